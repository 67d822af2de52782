/*
 * Renders "Last, First", e.g. "Lee, Ann"; when either part is null it falls back to the inherited
 * full-name or "(No name)" formatting.
 */
package com.ixredex.base.view.text.name;

import com.ixredex.base.model.ContactName;

public class LastFirstNameFormatter extends DefaultNameFormatter
{
	@Override
	public String formatName(ContactName prefixedName)
	{
		String ret;
		if (prefixedName.getFirstName() != null && prefixedName.getLastName() != null) {
			ret = prefixedName.getLastName() + ", " + prefixedName.getFirstName();
		} else {
			ret = super.formatName(prefixedName);
		}
		return ret;
	}
}
