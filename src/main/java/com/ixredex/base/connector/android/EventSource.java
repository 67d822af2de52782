/*
 * Common contract for the Android calendar and contact readers, each returning its events as one
 * list.
 */
package com.ixredex.base.connector.android;

import com.ixredex.base.model.fae.AbstractEvent;

import java.util.List;

interface EventSource {
    List<AbstractEvent> getEvents();
}
