/*
 * Binds ButterKnife fields right after each setContentView overload installs a content view, so
 * subclasses get bound views without calling bind themselves.
 */
package com.ixredex.base.ui.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base activity that binds its views with ButterKnife whenever a content view is set.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        // The superclass call must come first: binding looks up views in the installed layout, so
        // binding earlier would find none.
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }
}
