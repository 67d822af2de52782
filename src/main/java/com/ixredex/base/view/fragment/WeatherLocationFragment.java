/*
 * Weather location screen with an "auto" check box and an autocomplete text field backed by a
 * LocationSearchService. As the user types, LocationFilter asks the service for suggestions and
 * hands them to LocationSuggestionAdapter, which notifies the field's observers. LocationValidator
 * lets the field correct text that the service rejects. On resume the box is checked when no
 * location is stored, and the field shows the stored location; on pause the text is resolved to a
 * Location and saved, or null is saved while auto is checked.
 */
package com.ixredex.base.view.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixredex.R;
import com.ixredex.base.weather.LocationSearchService;
import com.ixredex.base.weather.LocationSearcher;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.MutableWidgetSettings;
import com.ixredex.common.location.Location;
import com.ixredex.common.location.LocationCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeatherLocationFragment extends BaseConfigurationFragment {
    private static final Logger log = Logs.getLogger(WeatherLocationFragment.class);

    /**
     * Created in createContentView and shared by the validator, the adapter's filter and
     * resolveLocation, so saveSettings relies on the view having been created.
     */
    private LocationSearchService locationService;

    private CheckBox autoCheckBox;
    private AutoCompleteTextView locationInput;

    @Override
    protected int getTitleRes() {
	return R.string.category_description_weather_location;
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	locationService = new LocationSearcher();
	final LocationValidator locationValidator = new LocationValidator(locationService);

	final View rootView = inflater.inflate(R.layout.fragment_configuration_weather_location, container, false);

	autoCheckBox = rootView.findViewById(R.id.fragment_configuration_weather_location_auto);
	autoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Keeps the text field disabled while auto is checked.
		updateInputEnabled();
	    }
	});
	locationInput = rootView.findViewById(R.id.fragment_configuration_weather_location_location);
	locationInput.setValidator(locationValidator);
	locationInput.setAdapter(new LocationSuggestionAdapter(locationService, getActivity()));

	return rootView;
    }

    @Override
    protected void updateViews() {
	final Location weatherLocation = getSettings().getWeatherLocation();
	// A null stored location means auto. setChecked fires the listener only when the state
	// changes, so updateInputEnabled is also called directly below.
	autoCheckBox.setChecked(weatherLocation == null);
	autoCheckBox.setText(getString(R.string.auto));

	updateInputEnabled();

	// Empty text when auto is on; otherwise the codec's display string, which resolveLocation
	// later compares against to reuse the stored location.
	final String locationDisplayString = weatherLocation == null ? "" : LocationCodec.toDisplayString(weatherLocation);
	locationInput.setText(locationDisplayString);
    }

    @Override
    protected void saveSettings() {
	// The text is resolved even when auto is checked; the result is then dropped and null is saved
	// instead.
	final Location weatherLocation = resolveLocation(locationInput.getText().toString());
	final Location configLocation = autoCheckBox.isChecked() ? null : weatherLocation;
	getSettings().setWeatherLocation(configLocation);
    }

    private Location resolveLocation(final String locationText) {
	final MutableWidgetSettings weatherSettings = getSettings();
	// If the text still equals the stored location's display string, as in an unedited field, the
	// stored object is returned without a search.
	if (weatherSettings.getWeatherLocation() != null
		&& LocationCodec.toDisplayString(weatherSettings.getWeatherLocation()).equals(locationText)) {
	    return weatherSettings.getWeatherLocation();
	} else if (locationService.isValid(locationText)) {
	    final Location location = locationService.findValidLocation(locationText);
	    // A null from findValidLocation after isValid accepted the text is logged as an error and
	    // then returned as null.
	    if (location == null) {
		log.error("getWeatherLocation() ", new RuntimeException("null location for valid text '" + locationText + "'"));
	    }
	    return location;
	} else {
	    return null;
	}
    }

    private void updateInputEnabled() {
	final boolean autodetect = autoCheckBox.isChecked();
	locationInput.setEnabled(!autodetect);
    }

    /**
     * ListAdapter for the suggestion dropdown. It holds the latest suggestion strings, builds
     * plain TextViews for them and keeps its own observer list, which notifyObservers calls after
     * LocationFilter replaces the list.
     */
    private static class LocationSuggestionAdapter implements Filterable, ListAdapter {
	private static final Logger log = Logs.getLogger(LocationSuggestionAdapter.class);

	private final LocationFilter filter;
	private final Context context;

	/**
	 * Starts empty, so the dropdown has nothing to show until the first filtering result is
	 * published.
	 */
	private List<String> suggestions = new ArrayList<String>();

        private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	private LocationSuggestionAdapter(final LocationSearchService locationService, final Context context) {
	    this.context = context;
	    filter = new LocationFilter(this, locationService);
	}

	@Override
	public boolean areAllItemsEnabled() {
	    log.debug("areAllItemsEnabled() ");
	    return true;
	}

	@Override
	public boolean isEnabled(final int position) {
	    log.debug("isEnabled() i: {}", position);
            // Bounds check: with 3 suggestions, positions 0 to 2 are enabled and position 3 is
            // not.
            return position > -1 && position < suggestions.size();
	}

	@Override
	public void registerDataSetObserver(final DataSetObserver arg0) {
	    log.debug("registerDataSetObserver() {}", arg0);
	    observers.add(arg0);
	}

	@Override
	public void unregisterDataSetObserver(final DataSetObserver arg0) {
	    log.debug("unregisterDataSetObserver() {}", arg0);
	    observers.remove(arg0);
	}

	@Override
	public int getCount() {
	    log.debug("getCount() ");
            return suggestions.size();
	}

	@Override
	public Object getItem(final int i) {
	    return suggestions.get(i);
	}

	@Override
	public long getItemId(final int i) {
	    log.debug("getItemId() i: {}", i);
	    // The position serves as the id, so ids change whenever the list is replaced, which is why
	    // hasStableIds returns false.
	    return i;
	}

	@Override
	public boolean hasStableIds() {
	    log.debug("hasStableIds() ");
	    return false;
	}

	@Override
	public View getView(final int i, final View view, final ViewGroup viewGroup) {
	    log.debug("getView() i: {}, view: {}, viewGroup: {}", i, view, viewGroup);
	    // Reuses the recycled view when it is a TextView; otherwise builds a new one.
	    final TextView itemView = (view instanceof TextView ? (TextView) view : createItemView());

	    itemView.setText(suggestions.get(i));
	    return itemView;
	}

	@Override
	public int getItemViewType(final int i) {
	    log.debug("getItemViewType() i: {}", i);
	    return 0;
	}

	@Override
	public int getViewTypeCount() {
	    log.debug("getViewTypeCount() ");
	    return 1;
	}

	@Override
	public boolean isEmpty() {
	    log.debug("isEmpty() ");
	    return suggestions.isEmpty();
	}

	@Override
	public Filter getFilter() {
	    log.debug("getFilter() ");
	    return filter;
	}

        public void setSuggestions(final List<String> args) {
	    log.debug("setSuggestions() {}", args);
            // Null is rejected; passing an empty list is the way to clear the suggestions.
            if (args == null) {
                throw new IllegalArgumentException("null suggestions");
            }

            // The list is kept by reference; LocationFilter passes an unmodifiable view of it.
            this.suggestions = args;

        }

        void notifyObservers() {
            for (final DataSetObserver o : observers) {
                o.onChanged();
            }
        }

        private TextView createItemView() {
	    final TextView itemView = new TextView(context);
	    itemView.setEllipsize(TextUtils.TruncateAt.END);
	    itemView.setTextSize(context.getResources().getDimension(R.dimen.autocomplete_suggestion_view_text_size));
	    return itemView;
	}
    }

    /**
     * Filter that turns typed text into suggestions. As with any Filter, performFiltering runs on
     * a worker thread and queries the service, and publishResults runs on the UI thread and pushes
     * the list into the adapter.
     */
    private static class LocationFilter extends Filter {
	private static final Logger log = Logs.getLogger(LocationFilter.class);

	private final LocationSuggestionAdapter adapter;
	private final LocationSearchService service;

	private LocationFilter(final LocationSuggestionAdapter adapter, final LocationSearchService service) {
	    this.adapter = adapter;
	    this.service = service;
	}

	@Override
	protected FilterResults performFiltering(final CharSequence constraint) {
	    log.debug("performFiltering() {}", constraint);
	    final List<String> suggestions;
            // At least two characters are needed: "L" gives an empty list without a query, while
            // "Lo" asks the service.
            if (constraint != null && constraint.length() > 1) {
                suggestions = service.getSuggestions(constraint.toString());
            } else {
                suggestions = Collections.emptyList();
            }
            // Wrapped so the adapter cannot change the list that the filter produced.
            final List<String> unmodifiableSuggestions = Collections.unmodifiableList(suggestions);
            log.debug("performFiltering() fetched {} results", unmodifiableSuggestions.size());
	    final FilterResults result = new FilterResults();
            result.count = unmodifiableSuggestions.size();
            result.values = unmodifiableSuggestions;
	    return result;
	}

	@Override
	protected void publishResults(final CharSequence constraint, final FilterResults results) {
	    log.debug("publishResults() {}, {}", constraint, results);
            // performFiltering sets values to a List<String>, which is what makes this unchecked
            // cast hold.
            adapter.setSuggestions((List<String>) results.values);
            adapter.notifyObservers();
	}
    }

    /**
     * AutoCompleteTextView.Validator used when the field validates its text. Valid text is kept;
     * otherwise the service's first suggestion replaces it, or the text is emptied when there are
     * no suggestions.
     */
    private static class LocationValidator implements AutoCompleteTextView.Validator {
	private final LocationSearchService service;

	public LocationValidator(final LocationSearchService service) {
	    this.service = service;
	}

	@Override
	public boolean isValid(final CharSequence text) {
	    // log here is WeatherLocationFragment's static logger, because this class declares none of
	    // its own.
	    log.debug("isValid() {}", text);
	    return service.isValid(text.toString());
	}

	@Override
	public CharSequence fixText(final CharSequence invalidText) {
	    log.debug("fixText() {}", invalidText);
	    final CharSequence validText;
	    if (service.isValid(invalidText.toString())) {
		validText = invalidText;
	    } else {
		// For example, suggestions ["A", "B"] turn the text into "A", and an empty suggestion list
		// clears the field.
		final List<String> suggestions = service.getSuggestions(invalidText.toString());
		if (suggestions.isEmpty()) {
		    validText = "";
		} else {
		    validText = suggestions.get(0);
		}
	    }
	    return validText;
	}
    }

}
