/*
 * Lets configuration screens ask the host activity to show another fragment.
 */
package com.ixredex.base.view.fragment;

import android.support.v4.app.Fragment;

public interface FragmentNavigator {

    void openFragment(Fragment fragment);

}
