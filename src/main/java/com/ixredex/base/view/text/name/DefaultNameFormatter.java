/*
 * Formats a contact name as its full name, or as the literal "(No name)" when the full name is
 * null.
 */
package com.ixredex.base.view.text.name;

import com.ixredex.base.model.ContactName;

public class DefaultNameFormatter implements NameFormatter
{
	@Override
	public String formatName(ContactName contactName)
	{
		String ret = null;
		String fullName = contactName.getFullName();
		if (fullName == null) {
			ret = "(No name)";
		} else {
			ret = fullName;
		}
		return ret;
	}
}
