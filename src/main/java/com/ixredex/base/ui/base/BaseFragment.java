/*
 * Fragment base that fixes onCreateView so that any view returned by createContentView is bound
 * with ButterKnife and unbound again in onDestroyView, and gives subclasses the application, its
 * intent factory and its feature flags.
 */
package com.ixredex.base.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixredex.base.AgendaApplication;
import com.ixredex.base.feature.FeatureFlags;
import com.ixredex.base.view.widget.IntentFactory;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * Final, so subclasses supply their views through createContentView only, which keeps binding
     * tied to the returned view.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        // A null view, which is the default, skips binding and leaves unbinder null, so
        // onDestroyView has nothing to release.
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }

        return view;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Works only while the fragment is attached, as getActivity() returns null otherwise.
     */
    protected AgendaApplication getBaseApplication() {
        return (AgendaApplication) getActivity().getApplication();
    }

    protected IntentFactory getIntentFactory() {
        return getBaseApplication()
                .getUiFactory()
                .createIntentFactory();
    }

    protected FeatureFlags getFeatureFlags() {
        return getBaseApplication().getFeatureFlags();
    }
}
