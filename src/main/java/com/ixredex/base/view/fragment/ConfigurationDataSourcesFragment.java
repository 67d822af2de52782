/*
 * Lists data sources: one entry per account name found in the device calendars, plus a Facebook
 * entry when that feature is available. createContentView reads the calendars through
 * AndroidCalendarReader, groups them by account into calendarsBySource, and adds a CategoryView
 * per account. Tapping an account opens CalendarListFragment with that account's calendars.
 * calendarsBySource is shared by createContentView and openCalendars, so the view must be created
 * before any account is opened.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixredex.R;
import com.ixredex.base.connector.android.AndroidCalendarReader;
import com.ixredex.base.connector.android.CalendarInfo;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.base.view.view.CategoryView;
import com.ixredex.base.view.view.PaidCategoryView;

import java.util.List;
import java.util.Map;

public class ConfigurationDataSourcesFragment extends BaseConfigurationFragment {
	private static final Logger LOG = Logs.getLogger(ConfigurationDataSourcesFragment.class);
	
	private PaidCategoryView facebookView = null;
	/**
	 * Filled in createContentView; each key is an account name and its value is the list handed to
	 * CalendarListFragment.
	 */
	private Map<String, List<CalendarInfo>> calendarsBySource = null;

	@Override
	protected int getTitleRes() {
		return R.string.f_configuration_data_sources_title;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		LOG.debug("onCreateView()");
		
		View view = inflater.inflate(R.layout.fragment_configuration_empty, container, false);

		// The root of the inflated layout is cast to LinearLayout, so that layout's root element
		// must be one or the cast throws.
		LinearLayout layout = (LinearLayout) view;

		AndroidCalendarReader reader = new AndroidCalendarReader(getActivity());
		List<CalendarInfo> calendars = reader.readCalendars();
		calendarsBySource = ViewSettingsHelper.groupByAccountName(calendars);
		// One entry per map key, so each account appears once, in the map's iteration order.
		for (Map.Entry<String, List<CalendarInfo>> entry : calendarsBySource.entrySet()) {
			layout.addView(createSourceView(entry.getKey()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// facebookView stays null unless this flag is available; updateViews tests the same flag
		// before using it.
		if (getFeatureFlags().isAvailable("FACEBOOK")) {
			facebookView = createFacebookView();
			layout.addView(facebookView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		return view;
	}

	@Override
	protected void updateViews() {
		if (getFeatureFlags().isAvailable("FACEBOOK")) {
			facebookView.updateSecondaryText();
		}
	}

	private CategoryView createSourceView(final String sourceName) {
		CategoryView view = new CategoryView(getActivity(), R.drawable.tmp_configure);
		// Account entries show only the account name, with no secondary text.
		view.setSecondaryText(null);
		view.setPrimaryText(sourceName);
		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            		// sourceName is captured in the listener and later used as the key into
            		// calendarsBySource.
            		openCalendars(sourceName);
            }
        });
		return view;
	}

	private PaidCategoryView createFacebookView() {
		PaidCategoryView view = new PaidCategoryView(getActivity(), R.drawable.tmp_configure);
		view.setSecondaryText(null);
		view.setPrimaryText(getResources().getString(R.string.f_configuration_data_sources_facebook));
		view.addRequiredFeature("FACEBOOK");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFacebookClick(v);
			}
		});
		return view;
	}
	
	/**
	 * accountName must be a key of calendarsBySource.
	 */
	public void openCalendars(String accountName) {
	    CalendarListFragment fragment = new CalendarListFragment();
	    fragment.setAccountName(accountName);
        // The stored list is passed as the same reference Map.get returns, so the new fragment
        // lists exactly the calendars grouped here.
        fragment.setCalendars(calendarsBySource.get(accountName));
        getNavigator().openFragment(fragment);
	}

	private void onFacebookClick(View v) {
		getNavigator().openFragment(new ConfigurationFacebookFragment());
	}
}
