/*
 * Binds the support screen's two buttons so that clicks call the target's onEmailUs and
 * onSendDebugReport. It also fills two email-title string fields on the target from resources. The
 * button views are kept in fields so that unbind can detach their listeners. unbind can succeed
 * only once.
 */
package com.ixredex.base.view.fragment;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.ixredex.R;

public class ConfigurationSupportFragmentBinding<T extends ConfigurationSupportFragment> implements Unbinder {
  protected T target;

  private View emailButton;
  private View sendDebugReportButton;

  public ConfigurationSupportFragmentBinding(final T target, butterknife.internal.Finder finder, Object source, Resources resources) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.fragment_configuration_support_email_button, "method 'onEmailUs'");
    emailButton = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so one tap does not start two
    // email intents.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onEmailUs();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_configuration_support_send_debug_report_button, "method 'onSendDebugReport'");
    sendDebugReportButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendDebugReport();
      }
    });

    // The strings are resolved once, at bind time, from the Resources passed in.
    target.emailTitle = resources.getString(R.string.email_title_support);
    target.launcherCrashEmailTitle = resources.getString(R.string.f_support_email_title_launcher_crash);
  }

  @Override
  public void unbind() {
    // unbind clears only the listeners and the binding's own references. The two string fields on
    // the target keep their values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    emailButton.setOnClickListener(null);
    emailButton = null;
    sendDebugReportButton.setOnClickListener(null);
    sendDebugReportButton = null;

    target = null;
  }
}
