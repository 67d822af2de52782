/*
 * Names five areas of the widget view, including tabs, content and top bar.
 */
package com.ixredex.base.widget;

public enum ViewArea {
	ACTIVE_TAB,
	CALENDAR_TAB_DAY,
	CONTENT,
	ACTIVE_CONTENT,
	TOP_BAR
}
