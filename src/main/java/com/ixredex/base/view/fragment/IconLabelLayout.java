/*
 * Static helper that places a text label on top of a badge image inside a FrameLayout. FrameLayout
 * draws later children above earlier ones, so the text added second overlays the image.
 */
package com.ixredex.base.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.base.view.view.ChooserView;

public class IconLabelLayout {

    public static FrameLayout createIconLabel(int iconDrawableResId, int labelResId, Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // The frame wraps its content, so its size comes from the badge image.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        View imageView = ChooserView.createBadgeImage(iconDrawableResId, context);
        frameLayout.addView(imageView);

        TextView textView = new TextView(context);
        // The label fills the whole frame, so centred text sits over the middle of the image. The
        // parameters are FrameLayout ones, and LinearLayout supplies only the same MATCH_PARENT
        // constant.
        FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        textView.setText(labelResId);
        // The single-argument setTextSize uses scaled pixels, so the label follows the user's font
        // scale.
        textView.setTextSize(40);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        frameLayout.addView(textView, textViewLayoutParams);

        return frameLayout;
    }
}
