/*
 * Implements ButterKnife's ViewBinder for WelcomeActivity by creating a WelcomeActivityBinding
 * from the target, finder and source; that binding is the Unbinder returned.
 */
package com.ixredex.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife.bind through its name; hands the binding to WelcomeActivityBinding.
 */
public class WelcomeActivity_ViewBinder implements ViewBinder<WelcomeActivity> {

  @Override
  public Unbinder bind(Finder finder, WelcomeActivity target, Object source) {
    return new WelcomeActivityBinding<WelcomeActivity>(target, finder, source);
  }
}
