/*
 * bind builds the binding from the target, finder and source each time it is called, and returns
 * it as the Unbinder that releases those views.
 */
package com.ixredex.base.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to ConfigurationCategoriesFragmentBinding.
 */
public class ConfigurationCategoriesFragment_ViewBinder implements ViewBinder<ConfigurationCategoriesFragment> {

  @Override
  public Unbinder bind(Finder finder, ConfigurationCategoriesFragment target, Object source) {
    return new ConfigurationCategoriesFragmentBinding<ConfigurationCategoriesFragment>(target, finder, source);
  }
}
