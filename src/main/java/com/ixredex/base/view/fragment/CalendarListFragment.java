/*
 * Shows the calendars of one account as checkboxes, one per calendar, whose checked state mirrors
 * a per-calendar visibility setting. The opener must call setAccountName and setCalendars before
 * the fragment is shown. onSaveInstanceState serialises the list into a byte array and onCreate
 * rebuilds it, so the list survives the fragment being recreated. updateViews and saveSettings
 * walk the inherited checkBoxes map by key, reading and writing calendar visibility in the
 * settings.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.widget.CheckBox;

import com.ixredex.base.connector.android.CalendarInfo;
import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;
import com.ixredex.base.view.settings.ViewSettingsHelper;
import com.ixredex.util.Pair;
import com.ixredex.common.marshal.CollectionSerializer;
import com.ixredex.common.marshal.Input;
import com.ixredex.common.marshal.Output;
import com.ixredex.common.marshal.SerializationException;
import com.ixredex.common.marshal.Serializer;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CalendarListFragment extends BaseCategoryListFragment {
	private static final Logger LOG = Logs.getLogger(CalendarListFragment.class);

	/**
	 * Must be set, either by setCalendars or by the restore in onCreate, before getItemCount or
	 * createItem run, since both dereference it.
	 */
	private List<CalendarInfo> calendars;
	private String accountName;

	void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	void setCalendars(List<CalendarInfo> calendars) {
		this.calendars = calendars;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is the account name, which may come from the saved state rather than from
		// setAccountName.
		getActivity().setTitle(accountName);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Serializer serializer = new Serializer();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		Output output = new Output(outStream);
		try {
			// The list is written through Output into the in-memory stream, and the bytes are
			// taken only after output is closed.
			CollectionSerializer.writeList(calendars, serializer, output);
			output.close();
			byte[] bytes = outStream.toByteArray();

			LOG.debug("onSaveInstanceState() bytes: {}", bytes.length);
			// These keys must match the ones read in onCreate; if serialisation throws, neither
			// key is stored, not even the account name.
			outState.putByteArray("KEY_CALENDARS", bytes);
			outState.putString("KEY_ACCOUNT_NAME", accountName);

		} catch (SerializationException ex) {
			LOG.error("onSaveInstanceState() ", ex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null bundle means the fragment is being recreated, so the list and name come from
		// the state saved above.
		if (savedInstanceState != null) {

			byte[] bytes = savedInstanceState.getByteArray("KEY_CALENDARS");

			LOG.debug("onCreate() bytes: {}", bytes.length);

			Serializer serializer = new Serializer();
			Input input = new Input(bytes);
			try {
				calendars = CollectionSerializer.readList(serializer, input);
				// The account name is restored only when the list was read without error.
				accountName = savedInstanceState.getString("KEY_ACCOUNT_NAME");
			} catch (SerializationException ex) {
				LOG.error("onCreate() ", ex);
			}
		}
	}

	@Override
	protected void updateViews() {
		for (String key : checkBoxes.keySet()) {
			CheckBox check = checkBoxes.get(key);
			// Each checkbox takes its checked state from the visibility setting stored under its
			// key.
			check.setChecked(getSettings().isCalendarVisible(key));
		}
	}

	@Override
	protected void saveSettings() {
		for (String key : checkBoxes.keySet()) {
			CheckBox check = checkBoxes.get(key);
			getSettings().setCalendarVisible(key, check.isChecked());
		}
	}

	@Override
	protected int getItemCount() {
		return calendars.size();
	}

	@Override
	protected Pair<String, CheckBox> createItem(int position) {
		CalendarInfo calendar = calendars.get(position);
		CheckBox check = new CheckBox(getActivity());
		check.setText(calendar.getDisplayName());
		check.setChecked(false);
		// The key is built from the calendar's account name and id, so the same calendar maps to
		// the same setting across rebuilds; the box starts unchecked until updateViews applies the
		// setting.
		return new Pair<String, CheckBox>(ViewSettingsHelper.buildCalendarKey(getActivity(), calendar.getAccountName(), calendar.getCalendarId()),
				check);
	}

}
