/*
 * Collects the statistics of one widget as a map from statistic name to a Statlet, each built by
 * StatletFactory when it is enabled. The simulation drives it through the hooks, which forward
 * each call to every enabled statlet. The event hooks pass on only events at or after the model's
 * warmup time, while onStart and onEnd always pass on. Calls need the order onStart, event hooks,
 * then onEnd before results are read, because the rate and average statlets return NaN while their
 * end time is still zero.
 */
package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Statistics {

    /**
     * A null widget is refused here because every event hook reads the warmup time through the
     * widget's model.
     */
    public Statistics(Widget widget) {
	if (widget == null) {
	    throw new IllegalArgumentException("Widget cannot be null");
	}
	m_widget = widget;
    }

    /**
     * The copy enables the same names and shares the widget, but each statlet is a fresh instance
     * from the factory, so no counts or sums carry over.
     */
    public Statistics(Statistics copy) {
	m_widget = copy.m_widget;
	for (Iterator iter = copy.m_statlets.keySet().iterator(); iter.hasNext(); ) {
	    String name = (String)iter.next();
	    enableStatlet(name);
	}
    }

    public boolean
    isEnabled(String name) {
	return m_statlets.containsKey(name);
    }

    public void
    enableStatlet(String name) {
	// One statlet per name; for an unknown name the factory throws before put, so the map stays
	// unchanged.
	if (m_statlets.containsKey(name)) {
	    throw new IllegalArgumentException("Statistic '" + name + "' already enabled");
	}
	m_statlets.put(name, StatletFactory.createStatlet(name));
    }

    public void
    disableStatistic(String name) {
	if (!m_statlets.containsKey(name)) {
	    throw new IllegalArgumentException("Statistic '" + name + "' not enabled");
	}
	m_statlets.remove(name);
    }

    public void
    onStart() {
	// Clears the state each statlet gathered, so one object can serve several runs.
	for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
	    Statlet statlet = (Statlet)iter.next();
	    statlet.onStart();
	}
    }

    public void
    onCreate(Event event) {
	// Events before the warmup time are dropped from every statistic. This applies to every
	// event hook below.
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onCreate(event);
	    }
	}
    }

    public void
    onArrive(Event event) {
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onArrive(event);
	    }
	}
    }

    public void
    onLeave(Event event) {
	// A job that arrived before warmup and leaves after it reaches the statlets with no recorded
	// arrival; for example, with warmup 5, an arrival at 3 is dropped and a leave at 7 is passed
	// on.
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onLeave(event);
	    }
	}
    }

    public void
    onEnqueue(Event event) {
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onEnqueue(event);
	    }
	}
    }

    public void
    onDequeue(Event event) {
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onDequeue(event);
	    }
	}
    }

    public void
    onWork(Event event, double length) {
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onWork(event, length);
	    }
	}
    }

    public void
    onDestroy(Event event) {
	if (event.getTime() >= m_widget.getModel().getWarmupTime()) {
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		statlet.onDestroy(event);
	    }
	}
    }

    public void
    onEnd(double time) {
	// The time given here is what the rate and average statlets divide by.
	for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
	    Statlet statlet = (Statlet)iter.next();
	    statlet.onEnd(time);
	}
    }

    public int
    getStatletCount() {
	return m_statlets.size();
    }

    public Map
    getStatlets() {
	// This is the live map, so changes made through it change which statlets receive events.
	return m_statlets;
    }

    public String
    toString() {
	StringBuffer result = new StringBuffer();
	// With no statlets enabled the result is an empty string, and HashMap order leaves the line
	// order of statlets unfixed.
	if (m_statlets.size() > 0) {
	    result.append("Statistics for widget '").append(m_widget.getName()).append("':").append(System.getProperty("line.separator"));
	    for (Iterator iter = m_statlets.values().iterator(); iter.hasNext(); ) {
		Statlet statlet = (Statlet)iter.next();
		result.append(statlet.toString()).append(System.getProperty("line.separator"));
	    }
	}
	return result.toString();
    }

    private Widget m_widget;
    private Map m_statlets = new HashMap();
}
