/*
 * Injects the three tab CheckBox views (calendar, birthdays, Facebook) into fields of the target
 * fragment, and nulls them on unbind. A second unbind throws IllegalStateException because the
 * target reference has already been cleared.
 */
package com.ixredex.base.view.fragment;

import android.widget.CheckBox;

import butterknife.Unbinder;

import com.ixredex.R;

public class ConfigurationTabsFragmentBinding<T extends ConfigurationTabsFragment> implements Unbinder {
  protected T target;

  public ConfigurationTabsFragmentBinding(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and typed as CheckBox, so a missing id or a different view type
    // fails the bind instead of leaving a field null.
    target.calendar = finder.findRequiredViewAsType(source, R.id.fragment_configuration_tabs_calendar, "field 'calendar'", CheckBox.class);
    target.birthdays = finder.findRequiredViewAsType(source, R.id.fragment_configuration_tabs_birthdays, "field 'birthdays'", CheckBox.class);
    target.facebook = finder.findRequiredViewAsType(source, R.id.fragment_configuration_tabs_facebook, "field 'facebook'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.calendar = null;
    target.birthdays = null;
    target.facebook = null;

    this.target = null;
  }
}
