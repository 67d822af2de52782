/*
 * A vertical or horizontal strip of selectable badges, one per key of a LinkedHashMap in insertion
 * order. Each badge view is wrapped in a clickable LinearLayout tagged with its key. The
 * constructor checks the map and the initial selection before building the wrappers, and
 * updateBackgrounds needs those wrappers. A click or setSelectedBadge checks the key, repaints the
 * frames and notifies the optional listener.
 */
package com.ixredex.base.view.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixredex.R;

import java.util.LinkedHashMap;
import java.util.Set;

public class ChooserView<T> extends LinearLayout {

    /**
     * Always a key of badges: the constructor and setSelectedBadge both run checkAvailable first.
     * Keys are checked to be non-null, so updateBackgrounds can call equals on it.
     */
    private T selected;
    private LinkedHashMap<T, View> badges;
    /**
     * One wrapper per key, in key order, each tagged with its key.
     */
    private LinearLayout[] layouts;
    private SelectionChangeListener selectionListener = null;

    /**
     * @param badges key ~> value is for tag of parent view for the specified value
     */
    public ChooserView(final LinkedHashMap<T, View> badges, T selected,
                       boolean verticalOrientation, Context context) {
        super(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // validate badges (not null)
        validateBadges(badges);
        // select
        checkAvailable(selected, badges.keySet());
        this.selected = selected;
        // badges map
        this.badges = badges;
        // create
        createBadges(verticalOrientation, context);
        // selection
        updateBackgrounds();
    }

    /**
     * FIT_XY stretches the image to the view's bounds, so the aspect ratio is not kept.
     */
    public static ImageView createBadgeImage(int src, Context context) {
        ImageView result = new ImageView(context);
        result.setImageResource(src);
        result.setScaleType(ImageView.ScaleType.FIT_XY);
        return result;
    }

    /**
     * An unknown key throws IllegalArgumentException before any state changes. Picking the current
     * badge again still repaints and notifies.
     */
    public void setSelectedBadge(T newSelected) {
        checkAvailable(newSelected, this.badges.keySet());
        this.selected = newSelected;
        updateBackgrounds();
        if (selectionListener != null) {
            notifySelected(selected);
        }
    }

    public T getSelectedBadge() {
        return selected;
    }

    /**
     * Creates badges container inside this view (always).
     * This view layout does not matter
     */
    private void createBadges(boolean vertical, Context context) {
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        layouts = new LinearLayout[badges.size()];
        int i = 0;
        for (final T badge : badges.keySet()) {
            LinearLayout layout = new LinearLayout(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only top and bottom margins are set, both from the same category padding dimension.
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.category_view_vertical_padding),
                    0, getResources().getDimensionPixelOffset(R.dimen.category_view_vertical_padding));

            // layout props
            layout.setTag(badge);

            // badge view
            layout.addView(badges.get(badge),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Each listener captures its own key, so a click selects that wrapper's badge.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedBadge(badge);
                }
            });
            addView(layout, layoutParams);

            layouts[i] = layout;

            ++i;
        }
    }

    private void updateBackgrounds() {
        for (LinearLayout l : layouts) {
            // Matches by equals against the wrapper's tag; exactly one frame gets the selected
            // drawable because keys are unique.
            if (selected.equals(l.getTag())) {
                l.setBackgroundResource(R.drawable.chooser_view_frame_selected);
            } else {
                l.setBackgroundResource(R.drawable.chooser_view_frame_normal);
            }
        }
    }

    /**
     * The message gives the zero-based position of a null key in iteration order.
     */
    private void validateBadges(LinkedHashMap<T, View> badges) {
        int i = 0;
        for (T badge : badges.keySet()) {
            if (badge == null) {
                throw new IllegalArgumentException("Badge #" + i + " is null.");
            }
            if (badges.get(badge) == null) {
                throw new IllegalArgumentException("View is null for badge '" + badge + "'");
            }
            ++i;
        }
    }

    private void checkAvailable(T badge, Set<T> set) {
        if (!set.contains(badge)) {
            throw new IllegalArgumentException("Badge '" + badge + "' is not available in the map");
        }
    }

    /**
     * Passing null turns notification off, since setSelectedBadge checks for null first.
     */
    public void setSelectionChangeListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private void notifySelected(T selected) {
        selectionListener.onSelected(selected);
    }

    /**
     * The type parameter is independent of T, so any listener is accepted without a compile-time
     * check.
     */
    public interface SelectionChangeListener<B> {
        void onSelected(B value);
    }
}
