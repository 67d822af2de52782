/*
 * A LinearLayout that inflates category_view into itself and shows an image with a primary and a
 * secondary text. Both constructors go through initViews: the layout constructor reads image and
 * texts from the CategoryView styled attributes, while the direct constructor sets the image from
 * a resource id. Click listeners go to the inner root view rather than to this view.
 */
package com.ixredex.base.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

public class CategoryView extends LinearLayout {

    private static final Logger log = Logs.getLogger(CategoryView.class);
    private TextView primaryText;
    private TextView secondaryText;
    private LinearLayout root;

    // Used in layout
    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null image means the image is read from the categoryImage attribute.
        initViews(attrs, null, context);
    }

    // Used directly
    public CategoryView(Context context, int image) {
        super(context);
        initViews(null, image, context);
    }

    /**
     * Exactly one image source is used: a non-null image id skips the categoryImage attribute.
     * Texts are set only when their attribute is present, so existing layout text stays otherwise.
     */
    private void initViews(AttributeSet attrs, Integer image, Context context) {
        // layout inflater
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, the layout's views become children of this view, so the findViewById
        // calls below search inside it.
        inflater.inflate(R.layout.category_view, this);

        root = findViewById(R.id.category_view_root);

        // elements
        primaryText = findViewById(R.id.category_view_primary_text);
        secondaryText = findViewById(R.id.category_view_secondary_text);

        // attribute
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CategoryView);

        // image
        if (image != null) {
            ImageView imageView = findViewById(R.id.category_view_image);
            imageView.setImageResource(image);
        } else {
            Drawable drawable = a.getDrawable(R.styleable.CategoryView_categoryImage);
            if (drawable != null) {
                ImageView imageView = findViewById(R.id.category_view_image);
                imageView.setImageDrawable(drawable);
            } else {
                // A missing image is not an error here; it is only logged with a stack trace and
                // the ImageView keeps its layout content.
                log.debug("init() ", new RuntimeException("no image"));
            }
        }

        // Text elements
        CharSequence primaryString = a.getString(R.styleable.CategoryView_categoryPrimaryText);
        if (primaryString != null) {
            primaryText.setText(primaryString);
        }
        CharSequence secondaryString = a.getString(R.styleable.CategoryView_categorySecondaryText);
        if (secondaryString != null) {
            secondaryText.setText(secondaryString);
        }
        // Recycled only after every attribute read, since reads after recycle are not allowed.
        a.recycle();
    }

    public void setPrimaryText(CharSequence text) {
        this.primaryText.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        this.secondaryText.setText(text);
    }

    /**
     * Clicks are attached to the inflated root, so the whole inner layout responds.
     * PaidCategoryView calls this through super to add its own handler.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        root.setOnClickListener(l);
    }
}
