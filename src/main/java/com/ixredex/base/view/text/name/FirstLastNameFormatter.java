/*
 * Renders "First Last", e.g. "Ann Lee"; when either part is null it falls back to the inherited
 * full-name or "(No name)" formatting.
 */
package com.ixredex.base.view.text.name;

import com.ixredex.base.model.ContactName;

public class FirstLastNameFormatter extends DefaultNameFormatter
{
	@Override
	public String formatName(ContactName contactName)
	{
		String ret;
		if (contactName.getFirstName() != null && contactName.getLastName() != null) {
			ret = contactName.getFirstName() + ' ' + contactName.getLastName();
		} else {
			ret = super.formatName(contactName);
		}
		return ret;
	}
}
