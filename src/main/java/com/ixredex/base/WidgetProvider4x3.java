package com.ixredex.base;

/**
 * The 4x3 widget; its size is set by its appwidget-provider XML.
 */
public class WidgetProvider4x3 extends ExceptionReportingWidgetProvider {
}
