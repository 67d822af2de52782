/*
 * Binds a ConfigurationAppearanceFragment to its layout through ButterKnife's Finder. The
 * constructor looks up five required views by id, stores four of them in the target's fields cast
 * to CategoryView or PaidCategoryView, and forwards each view's clicks to a handler on the target.
 * It keeps its own reference to each clickable view so that unbind can detach the listeners.
 * unbind clears the target's fields, removes every listener and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.ixredex.base.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixredex.R;
import com.ixredex.base.view.view.CategoryView;
import com.ixredex.base.view.view.PaidCategoryView;

public class ConfigurationAppearanceFragmentBinding<T extends ConfigurationAppearanceFragment> implements Unbinder {
  /**
   * Non-null only while bound; unbind checks it to refuse a second call.
   */
  protected T target;

  /**
   * This and the four view fields below are held only so that unbind can remove their listeners.
   */
  private View fontSizeClickView;

  private View topBarClickView;

  private View eventLocationClickView;

  private View passedEventClickView;

  private View tabsVisibilityClickView;

  public ConfigurationAppearanceFragmentBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout; the description string names the
    // field and method for that error message.
    view = finder.findRequiredView(source, R.id.fragment_configuration_appearance_font_size, "field 'fontSizeView' and method 'onFontSizeClick'");
    // castView checks the view's type; the top-bar entry below is cast to PaidCategoryView, the
    // others to CategoryView.
    target.fontSizeView = finder.castView(view, R.id.fragment_configuration_appearance_font_size, "field 'fontSizeView'", CategoryView.class);
    fontSizeClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFontSizeClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_appearance_top_bar, "field 'topBarView' and method 'onTopBarClick'");
    target.topBarView = finder.castView(view, R.id.fragment_configuration_appearance_top_bar, "field 'topBarView'", PaidCategoryView.class);
    topBarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTopBarClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_appearance_event_location, "field 'eventLocationView' and method 'onEventLocationClick'");
    target.eventLocationView = finder.castView(view, R.id.fragment_configuration_appearance_event_location, "field 'eventLocationView'", CategoryView.class);
    eventLocationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onEventLocationClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_appearance_passed_today_event, "field 'passedEventView' and method 'onPassedEventClick'");
    target.passedEventView = finder.castView(view, R.id.fragment_configuration_appearance_passed_today_event, "field 'passedEventView'", CategoryView.class);
    passedEventClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPassedEventClick(view);
      }
    });
    // The tabs-visibility view binds only a method, so no target field is set, and its handler
    // takes no argument.
    view = finder.findRequiredView(source, R.id.fragment_configuration_appearance_tabs_visibility, "method 'onTabsVisibilityClick'");
    tabsVisibilityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTabsVisibilityClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the field clearing below use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fontSizeView = null;
    target.topBarView = null;
    target.eventLocationView = null;
    target.passedEventView = null;

    // Each listener is removed before its reference is dropped, so the view no longer calls into
    // the fragment.
    fontSizeClickView.setOnClickListener(null);
    fontSizeClickView = null;
    topBarClickView.setOnClickListener(null);
    topBarClickView = null;
    eventLocationClickView.setOnClickListener(null);
    eventLocationClickView = null;
    passedEventClickView.setOnClickListener(null);
    passedEventClickView = null;
    tabsVisibilityClickView.setOnClickListener(null);
    tabsVisibilityClickView = null;

    // Cleared last, so any later unbind call hits the check at the top and throws.
    this.target = null;
  }
}
