/*
 * A CategoryView locked behind purchasable features, checked against the application's
 * FeatureFlags. While any required feature is not owned, the secondary text shows a purchase label
 * and a click starts the purchase intent for an unowned feature. Once all are owned, the caller's
 * pending text is shown and clicks go to the caller's listener. Both constructors install
 * onRootClick as the root's handler.
 */
package com.ixredex.base.view.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.ixredex.R;
import com.ixredex.base.AgendaApplication;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.view.widget.IntentFactory;

import java.util.HashSet;
import java.util.Set;

public class PaidCategoryView extends CategoryView {

    /**
     * An empty set counts as everything bought, so a view with no required features behaves like a
     * plain CategoryView.
     */
    protected final Set<String> requiredFeatures = new HashSet<String>();
    /**
     * Kept so the caller's text can be shown later; it is used only while every feature is owned.
     */
    private CharSequence pendingSecondaryText = null;
    private OnClickListener clickListener = null;

    // Used in layout
    public PaidCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super to reach the root view; this class's own setOnClickListener only
        // stores the caller's listener.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRootClick(view);
            }
        });
    }

    // Used directly
    public PaidCategoryView(Context context, int image) {
        super(context, image);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRootClick(view);
            }
        });
    }

    public void addRequiredFeature(String featureName) {
        requiredFeatures.add(featureName);
    }

    /**
     * Returns the first unowned feature in HashSet order, which is unspecified. It throws when all
     * are owned, so callers check areAllFeaturesBought first, as onRootClick does.
     */
    public String getUnboughtRequiredFeatureName() {
        for (String required : requiredFeatures) {
            if (!getFeatureManager().isOwned(required)) {
                return required;
            }
        }
        throw new IllegalStateException("All features are bought");
    }

    public boolean areAllFeaturesBought() {
        for (String required : requiredFeatures) {
            if (!getFeatureManager().isOwned(required)) {
                return false;
            }
        }
        return true;
    }

    // Overriding (to add pending)

    @Override
    public void setSecondaryText(CharSequence text) {
        pendingSecondaryText = text;
        updateSecondaryText();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // the click is handled inside this class
        this.clickListener = l;
    }

    /**
     * Adding a feature or completing a purchase does not refresh the text, so callers must call
     * this again. If no text was set yet, null is passed on.
     */
    public void updateSecondaryText() {
        CharSequence text;
        if (areAllFeaturesBought()) {
            text = pendingSecondaryText;
        } else {
            text = getContext().getResources()
                    .getString(R.string.v_paid_category_view_button);
        }
        super.setSecondaryText(text);
    }

    private void onRootClick(View view) {
        if (areAllFeaturesBought()) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        } else {
            IntentFactory builder = getIntentBuilder();
            String featureName = getUnboughtRequiredFeatureName();
            // The intent comes from the application's UI factory and is started from this view's
            // context.
            Intent intent = builder.createPurchaseIntent(getApp(), featureName);
            getContext().startActivity(intent);
        }
    }

    private IntentFactory getIntentBuilder() {
        return getApp().getUiFactory().createIntentFactory();
    }

    private FeatureFlags getFeatureManager() {
        return getApp().getFeatureManager();
    }

    private AgendaApplication getApp() {
        // Throws ClassCastException if the application object is not an AgendaApplication.
        return (AgendaApplication) getContext().getApplicationContext();
    }
}
