package com.ixredex.base;

/**
 * The 4x2 widget; its size is set by its appwidget-provider XML.
 */
public class WidgetProvider4x2 extends ExceptionReportingWidgetProvider {
}
