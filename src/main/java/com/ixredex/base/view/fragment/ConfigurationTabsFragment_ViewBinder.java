/*
 * Binds a ConfigurationTabsFragment by creating a ConfigurationTabsFragmentBinding for it. The
 * returned Unbinder is the handle that releases those views again.
 */
package com.ixredex.base.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to ConfigurationTabsFragmentBinding.
 */
public class ConfigurationTabsFragment_ViewBinder implements ViewBinder<ConfigurationTabsFragment> {

  @Override
  public Unbinder bind(Finder finder, ConfigurationTabsFragment target, Object source) {
    return new ConfigurationTabsFragmentBinding<ConfigurationTabsFragment>(target, finder, source);
  }
}
