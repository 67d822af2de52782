/*
 * Injects the chooser container LinearLayout into the target fragment's chooserParent field, and
 * clears it again on unbind. The binding holds the target until unbind. A second unbind throws
 * IllegalStateException because the target has already been set to null.
 */
package com.ixredex.base.view.fragment;

import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.ixredex.R;

public class ConfigurationPassedTodaysEventFragmentBinding<T extends ConfigurationPassedTodaysEventFragment> implements Unbinder {
  protected T target;

  public ConfigurationPassedTodaysEventFragmentBinding(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // The required lookup fails instead of leaving the field null when the id is missing or has
    // the wrong type. The quoted text names the field in that error.
    target.chooserParent = finder.findRequiredViewAsType(source, R.id.fragment_configuration_chooser_content, "field 'chooserParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chooserParent = null;

    this.target = null;
  }
}
