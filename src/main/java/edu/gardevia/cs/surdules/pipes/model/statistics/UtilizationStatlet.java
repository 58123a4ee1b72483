package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

// Utilization: The utilization here is defined as the total
// time spent in the work state divided by the total time.
// 
// Utilization = utilization_time / total_time
//

public class UtilizationStatlet
    implements Statlet
{
    public String
    getName() { 
	return "Utilization";
    }
    
    public void onStart() {
	m_busy = 0.0;
	m_end = 0.0;
    }
    
    public void onCreate(Event event) {
	; // empty
    }

    public void onArrive(Event event) {
	; // empty
    }

    public void onLeave(Event event) {
	; // empty
    }

    public void onEnqueue(Event event) {
	; // empty
    }

    public void onDequeue(Event event) {
	; // empty
    }

    /**
     * Adds each work length reported for the widget.
     */
    public void onWork(Event event, double length) {
	m_busy += length;
    }

    public void onDestroy(Event event) {
	; // empty
    }

    public void onEnd(double time) {
	m_end = time;
    }

    /**
     * Example: 15 time units of work over an end time of 60 give 0.25. It is NaN while the end
     * time is 0.
     */
    public double getResult() {
	return (m_end == 0.0) ? Double.NaN : m_busy/m_end;
    }

    public String toString() {
	return "UtilizationStatlet: busy=" + m_busy + ",end=" + m_end + ",average=" + getResult();
    }

    double m_busy;
    double m_end;
}
