/*
 * Declares a single no-argument refresh hook that each implementer defines.
 */
package com.ixredex.base.view.settings;

public interface Refreshable {

	void refresh();
	
}
