/*
 * Draws the bitmaps used by the widget UI: coloured list-item marker dots with a soft drop shadow,
 * the rounded two-part controls frame background, tab icons decoded from resources, and popup tab
 * icons with a triangle badge. Sizes and colours come from the application's resources. The
 * calendar tab icon is stamped with the day of month taken from the application's current date.
 * Each call decodes or draws a new bitmap and keeps nothing between calls.
 */
package com.ixredex.base.util.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.view.settings.WidgetTab;
import com.ixredex.base.view.widget.WidgetViewBuilder;

class IconBitmapFactory {
	private final AgendaApplication app;

	IconBitmapFactory(AgendaApplication app) {
		super();
		this.app = app;
	}

	/**
	 * A size of "small" or "large" selects that dimension set; any other value, including null,
	 * gets the medium one.
	 */
	Bitmap createMarkerIcon(String size, int color) {
		Resources resources = app.getResources();
		int side;
		int circleSize;
		if ("small".equals(size)) {
			side = resources.getDimensionPixelSize(R.dimen.list_item_icon_small_size_small);
			circleSize = resources.getDimensionPixelSize(R.dimen.list_item_marker_radius_small);
		} else if ("large".equals(size)) {
			side = resources.getDimensionPixelSize(R.dimen.list_item_icon_small_size_large);
			circleSize = resources.getDimensionPixelSize(R.dimen.list_item_marker_radius_large);
		} else {
			side = resources.getDimensionPixelSize(R.dimen.list_item_icon_small_size_medium);
			circleSize = resources.getDimensionPixelSize(R.dimen.list_item_marker_radius_medium);
		}
		int paddingtop = resources.getDimensionPixelSize(R.dimen.list_item_marker_padding_top);

		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		// The marker centre sits in the horizontal middle and is shifted down by the top padding
		// minus 2 px; for example, side 20 and padding 4 put the centre at (10, 12).
		int xpos = side / 2;
		int ypos = side / 2 + paddingtop - 2;

		// Two translucent black circles offset down and left form the shadow, with the darker one
		// nearest; drawing the coloured circle last keeps it on top.
		p.setColor(Color.argb(80, 0, 0, 0));
		c.drawCircle(xpos - 1, ypos + 1, circleSize, p);
		p.setColor(Color.argb(45, 0, 0, 0));
		c.drawCircle(xpos - 2, ypos + 2, circleSize, p);
		p.setColor(color);
		c.drawCircle(xpos, ypos, circleSize, p);
		return b;
	}

	Bitmap createControlsFrameBackground() {
		Resources resources = app.getResources();
		int containerHeight = (int) resources.getDimension(R.dimen.controls_frame_container_height);
		int containerWidth = (int) resources.getDimension(R.dimen.controls_frame_container_width);
		// An even width is raised to odd so the divider at width / 2 has the same number of
		// columns on each side; for example, 100 becomes 101, with the line at x = 50 and 50
		// columns on either side.
		containerWidth = containerWidth % 2 == 0 ? containerWidth + 1 : containerWidth;
		int backgroundColor = resources.getColor(R.color.controls_frame_container_background);
		int borderColor = resources.getColor(R.color.controls_frame_container_border);
		Paint backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		Paint borderPaint = new Paint();
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);

		Bitmap b = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The rectangle stops one pixel short of the right and bottom edges so the stroked border
		// is not clipped there. The corner radius is a tenth of the height using integer division,
		// so a height of 35 gives a radius of 3.
		RectF f = new RectF(0, 0, containerWidth-1, containerHeight-1);
		c.drawRoundRect(f, containerHeight/10, containerHeight/10, backgroundPaint);
		c.drawRoundRect(f, containerHeight/10, containerHeight/10, borderPaint);
		// The divider runs from y = 1 to height minus 2, staying inside the top and bottom border
		// lines.
		c.drawLine(containerWidth / 2, 1, containerWidth / 2, containerHeight-2, borderPaint);
		return b;
	}

	Bitmap createTabIcon(WidgetTab tab, boolean selected) {
		// Active and passive icon resources differ per tab; only the calendar tab is redrawn with
		// the current day.
		int icon = selected ? WidgetViewBuilder.getActiveTabIcon(tab) : WidgetViewBuilder.getPassiveTabIcon(tab);
		Bitmap result = BitmapFactory.decodeResource(app.getResources(), icon);
		if (tab == WidgetTab.CALENDAR) {
			int todaysDate = app.getCurrentDate().getDayOfMonth();
			result = overlayCalendarNumber(result, todaysDate, selected);
		}
		return result;
	}

	/**
	 * The popup variant always starts from the selected tab icon and paints the triangle into its
	 * bottom-right corner, keeping the icon's own size.
	 */
	Bitmap createPopupTabIcon(WidgetTab tab) {
		Bitmap tabIcon = createTabIcon(tab, true);
		Bitmap popup = BitmapFactory.decodeResource(app.getResources(), R.drawable.tab_icon_triangle);
		Bitmap.Config config = getBitmapConfig(tabIcon);
		Bitmap newBitmap = Bitmap.createBitmap(tabIcon.getWidth(), tabIcon.getHeight(), config);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(tabIcon, new Matrix(), null);
		newCanvas.drawBitmap(popup, tabIcon.getWidth() - popup.getWidth(), tabIcon.getHeight() - popup.getHeight(), null);
		return newBitmap;
	}

	/**
	 * Splits the day into tens and units, so 27 becomes 2 and 7; resourceTable is indexed by
	 * digit, so number must lie between 0 and 99. A single-digit day has no tens bitmap, and its
	 * unit digit is centred on its own.
	 */
	private Bitmap overlayCalendarNumber(Bitmap bitmap, int number, boolean selected) {
		int[] resourceTable = selected ? WidgetViewBuilder.calendarActiveDigitIcons : WidgetViewBuilder.calendarPassiveDigitIcons;
		int tenNumber = number / 10;
		int unitNumber = number - tenNumber * 10;
		Bitmap tenBitmap = null;
		if (tenNumber > 0)
			tenBitmap = BitmapFactory.decodeResource(app.getResources(), resourceTable[tenNumber]);
		Bitmap unitBitmap = BitmapFactory.decodeResource(app.getResources(), resourceTable[unitNumber]);
		Bitmap.Config config = getBitmapConfig(bitmap);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(width, height, config);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawBitmap(bitmap, new Matrix(), null);
		// Digits are centred vertically in the space below the icon's caption band: y = padding +
		// (height - padding - digit height) / 2.
		float verticalPadding = app.getResources().getDimension(R.dimen.calendar_tab_icon_red_caption_height);
		float remainingVerticalSpace = height - verticalPadding - unitBitmap.getHeight();
		float y = verticalPadding + remainingVerticalSpace / 2;
		if (null == tenBitmap) {
			newCanvas.drawBitmap(unitBitmap, (width - unitBitmap.getWidth()) / 2, y, null);
		} else {
			float numbersPadding = app.getResources().getDimension(R.dimen.control_tab_calendar_button_number_spacing);
			// The two digits and the spacing between them are centred as a group; for example,
			// width 48, digit widths 10 and 10 and spacing 2 give x1 = 13 and x2 = 25.
			float remainingHorizontalSpace = width - tenBitmap.getWidth() - unitBitmap.getWidth() - numbersPadding;
			float x1 = remainingHorizontalSpace / 2;
			newCanvas.drawBitmap(tenBitmap, x1, y, null);
			float x2 = x1 + tenBitmap.getWidth() + numbersPadding;
			newCanvas.drawBitmap(unitBitmap, x2, y, null);
		}
		return newBitmap;

	}

	/**
	 * Bitmap.getConfig returns null for bitmaps whose internal format is not a public config, and
	 * createBitmap needs a config, so ARGB_8888 is used in that case.
	 */
	private Bitmap.Config getBitmapConfig(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		return config;
	}

}
