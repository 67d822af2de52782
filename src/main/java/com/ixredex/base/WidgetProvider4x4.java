package com.ixredex.base;

/**
 * The 4x4 widget; its size is set by its appwidget-provider XML.
 */
public class WidgetProvider4x4 extends ExceptionReportingWidgetProvider {
}
