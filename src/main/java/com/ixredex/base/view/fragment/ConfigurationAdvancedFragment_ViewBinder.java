/*
 * bind builds the binding from the target, finder and source each time it is called, and returns
 * it as the Unbinder that releases those views.
 */
package com.ixredex.base.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to ConfigurationAdvancedFragmentBinding.
 */
public class ConfigurationAdvancedFragment_ViewBinder implements ViewBinder<ConfigurationAdvancedFragment> {

  @Override
  public Unbinder bind(Finder finder, ConfigurationAdvancedFragment target, Object source) {
    return new ConfigurationAdvancedFragmentBinding<ConfigurationAdvancedFragment>(target, finder, source);
  }
}
