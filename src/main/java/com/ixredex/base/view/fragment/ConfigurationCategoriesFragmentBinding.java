/*
 * Connects seven entries of the ConfigurationCategoriesFragment layout to click handlers:
 * appearance, data sources, all-in-one, paid features, advanced, support and rate. No fields of
 * the target are set; the binding only attaches listeners. The constructor finds each view by id,
 * keeps it, and attaches a debounced listener that calls the matching method on the target. unbind
 * removes every listener and clears the references, and a second call throws.
 */
package com.ixredex.base.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ixredex.R;

public class ConfigurationCategoriesFragmentBinding<T extends ConfigurationCategoriesFragment> implements Unbinder {
  /**
   * Non-null only while bound; unbind uses it to detect a repeated call.
   */
  protected T target;

  private View appearanceView;

  private View dataSourcesView;

  private View allInOneView;

  private View paidFeaturesView;

  private View advancedView;

  private View supportView;

  private View rateView;

  public ConfigurationCategoriesFragmentBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView fails and the description names the handler in the
    // error.
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_appearance, "method 'onAppearanceClick'");
    appearanceView = view;
    // The listener captures the final constructor parameter, not the field, so it keeps calling
    // the same fragment until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAppearanceClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_data_sources, "method 'onDataSourcesClick'");
    dataSourcesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDataSourcesClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_all_in_one, "method 'onAllInOneClick'");
    allInOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAllInOneClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_paid_features, "method 'onPaidFeaturesClick'");
    paidFeaturesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPaidFeaturesClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_advanced, "method 'onAdvancedClick'");
    advancedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAdvancedClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_support, "method 'onSupportClick'");
    supportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSupportClick(view);
      }
    });
    // The rate entry is a button id but is bound the same way as the other entries.
    view = finder.findRequiredView(source, R.id.fragment_configuration_categories_rate_button, "method 'onRateClick'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRateClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws here before touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    appearanceView.setOnClickListener(null);
    appearanceView = null;
    dataSourcesView.setOnClickListener(null);
    dataSourcesView = null;
    allInOneView.setOnClickListener(null);
    allInOneView = null;
    paidFeaturesView.setOnClickListener(null);
    paidFeaturesView = null;
    advancedView.setOnClickListener(null);
    advancedView = null;
    supportView.setOnClickListener(null);
    supportView = null;
    rateView.setOnClickListener(null);
    rateView = null;

    // Cleared only after all listeners are removed.
    target = null;
  }
}
