/*
 * Turns a contact name into a single display string.
 */
package com.ixredex.base.view.text.name;

import com.ixredex.base.model.ContactName;

public interface NameFormatter
{
	public String formatName(ContactName prefixedName);
}
