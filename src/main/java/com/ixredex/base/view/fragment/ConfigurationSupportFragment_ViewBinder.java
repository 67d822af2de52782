/*
 * bind resolves the context of source through the finder and passes its Resources as a fourth
 * argument, which the other binders here don't. It returns a new binding on each call.
 */
package com.ixredex.base.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to ConfigurationSupportFragmentBinding, with the
 * resources of the view's context.
 */
public class ConfigurationSupportFragment_ViewBinder implements ViewBinder<ConfigurationSupportFragment> {

  @Override
  public Unbinder bind(Finder finder, ConfigurationSupportFragment target, Object source) {
    return new ConfigurationSupportFragmentBinding<ConfigurationSupportFragment>(target, finder, source, finder.getContext(source).getResources());
  }
}
