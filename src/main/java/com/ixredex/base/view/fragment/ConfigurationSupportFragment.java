/*
 * Gives two actions, and both open an e-mail to the support address taken from resources. One is a
 * plain message with emailTitle; the other is a debug report whose body joins the buffered log
 * lines with newlines. The subject strings are package-private so the binding can fill them in.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixredex.R;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.util.WebUtils;
import com.ixredex.util.Strings;

import java.util.Arrays;

/**
 * Support screen: an e-mail to support, and a debug report whose body is the buffered log. The
 * buttons and titles are bound by ConfigurationSupportFragmentBinding; WebUtils shows the toast
 * when no e-mail app is found.
 */
public class ConfigurationSupportFragment extends BaseConfigurationFragment {

    private static final Logger log = Logs.getLogger(ConfigurationSupportFragment.class);

    String emailTitle;
    String launcherCrashEmailTitle;

    @Override
    protected int getTitleRes() {
        return R.string.category_description_support;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView()");
        return inflater.inflate(R.layout.fragment_configuration_support, container, false);
    }

    void onEmailUs() {
        // Passes null as the body, unlike the debug report.
        WebUtils.sendEmail(getActivity(), getString(R.string.support_email_address), emailTitle, null);
    }

    void onSendDebugReport() {
        // Arrays.asList wraps the buffered array so that it can be joined with newline separators.
        String body = Strings.join(Arrays.asList(Logs.getBufferedLines()), "\n");
        WebUtils.sendEmail(getActivity(), getString(R.string.support_email_address), launcherCrashEmailTitle, body);
    }
}
