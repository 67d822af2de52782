/*
 * Deprecated FragmentActivity base that binds ButterKnife after each setContentView overload, as
 * BaseActivity does, and exposes the application cast to AgendaApplication.
 */
package com.ixredex.base.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixredex.base.AgendaApplication;

@Deprecated
public abstract class LegacyBaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * The cast throws ClassCastException if the application object is not an AgendaApplication.
     */
    protected AgendaApplication getBaseApplication() {
        return (AgendaApplication) getApplication();
    }
}
