/*
 * Butterknife view binding for WelcomeActivity. The constructor finds the required big image view
 * and routes its clicks, debounced, to onBigImageClick. unbind detaches that listener and drops
 * both references, and a second unbind throws IllegalStateException.
 */
package com.ixredex.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixredex.R;

public class WelcomeActivityBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;
  private View view;

  public WelcomeActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;
    View view;
    // findRequiredView fails when the id is missing from the layout; the text names the target
    // method in that error.
    view = finder.findRequiredView(source, R.id.activity_welcome_big_image, "method 'onBigImageClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBigImageClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    this.view.setOnClickListener(null);
    this.view = null;
    this.target = null;
  }
}
