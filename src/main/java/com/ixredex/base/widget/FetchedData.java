/*
 * Holds a widget's latest events, per-tab view models, current weather fact and calendar colours.
 * Each accessor is synchronized on the instance, so a reference set on one thread is seen by the
 * next getter on any thread. The getters return the held collections themselves, not copies.
 */
package com.ixredex.base.widget;

import com.ixredex.base.model.fae.AbstractEvent;
import com.ixredex.base.model.fae.CurrentWeatherFact;
import com.ixredex.base.view.model.ViewModel;
import com.ixredex.base.view.settings.WidgetTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchedData {

	private List<AbstractEvent> events;
	
	private Map<WidgetTab, ViewModel> viewModels;
	
	private CurrentWeatherFact weatherFact;
	
	private Map<String, Integer> colors;
	
	/**
	 * Starts with an empty list and empty maps, so getters return empty collections before the
	 * first set. The weather fact starts as null.
	 */
	public FetchedData() {
		events = new ArrayList<AbstractEvent>();
		viewModels = new HashMap<WidgetTab, ViewModel>();
		colors = new HashMap<String, Integer>();
		weatherFact = null;
	}

	synchronized void setEvents(List<AbstractEvent> events) {
		this.events = events;
	}

	synchronized List<AbstractEvent> getEvents() {
		return events;
	}

	/**
	 * Returns null for a tab that has no model yet.
	 */
	public synchronized ViewModel getViewModel(WidgetTab tab) {
		return viewModels.get(tab);
	}

	/**
	 * True once any tab has a model.
	 */
	synchronized boolean hasViewModels() {
		return !viewModels.isEmpty();
	}

	synchronized Map<WidgetTab, ViewModel> getViewModels() {
		return viewModels;
	}

	synchronized void setViewModels(Map<WidgetTab, ViewModel> viewModels) {
		this.viewModels = viewModels;
	}

	synchronized CurrentWeatherFact getWeatherFact() {
		return weatherFact;
	}

	synchronized void setWeatherFact(CurrentWeatherFact weatherFact) {
		this.weatherFact = weatherFact;
	}

	public synchronized Map<String, Integer> getColors() {
		return colors;
	}

	synchronized void setColors(Map<String, Integer> colors) {
		this.colors = colors;
	}
}
