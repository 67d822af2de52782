/*
 * Binds and unbinds the Switch field of ConfigurationAdvancedFragment in ButterKnife style: the
 * constructor looks up the required view by id and stores it on the target, and unbind clears it.
 */
package com.ixredex.base.view.fragment;

import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ixredex.R;

public class ConfigurationAdvancedFragmentBinding<T extends ConfigurationAdvancedFragment> implements Unbinder {
	protected T target;

	public ConfigurationAdvancedFragmentBinding(final T target, final Finder finder, final Object source) {
		this.target = target;

		target.limitPartialUpdates = finder.findRequiredViewAsType(source, R.id.f_configuration_advanced_limit_partial_updates, "field 'limitPartialUpdates'",
				Switch.class);
	}

	@Override
	public void unbind() {
		// A second unbind finds target null and throws, so each binding can be unbound only once.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.limitPartialUpdates = null;

		this.target = null;
	}
}
