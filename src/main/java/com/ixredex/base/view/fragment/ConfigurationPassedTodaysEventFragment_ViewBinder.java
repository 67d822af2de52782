/*
 * bind builds the binding from the target, finder and source each time it is called, and returns
 * it as the Unbinder that releases those views.
 */
package com.ixredex.base.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to ConfigurationPassedTodaysEventFragmentBinding.
 */
public class ConfigurationPassedTodaysEventFragment_ViewBinder implements ViewBinder<ConfigurationPassedTodaysEventFragment> {

  @Override
  public Unbinder bind(Finder finder, ConfigurationPassedTodaysEventFragment target, Object source) {
    return new ConfigurationPassedTodaysEventFragmentBinding<ConfigurationPassedTodaysEventFragment>(target, finder, source);
  }
}
