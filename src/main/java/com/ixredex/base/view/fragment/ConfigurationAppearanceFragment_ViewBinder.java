/*
 * bind builds the binding from the target, finder and source each time it is called, and returns
 * it as the Unbinder that releases those views.
 */
package com.ixredex.base.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to ConfigurationAppearanceFragmentBinding.
 */
public class ConfigurationAppearanceFragment_ViewBinder implements ViewBinder<ConfigurationAppearanceFragment> {

  @Override
  public Unbinder bind(Finder finder, ConfigurationAppearanceFragment target, Object source) {
    return new ConfigurationAppearanceFragmentBinding<ConfigurationAppearanceFragment>(target, finder, source);
  }
}
