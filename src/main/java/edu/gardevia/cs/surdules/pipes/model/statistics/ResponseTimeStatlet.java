package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

import java.util.HashMap;
import java.util.Map;

// Response Time: The response time here is defined as the
// time taken from when a job arrives at a module until
// it leaves the module, averaged over all jobs that left.
// 
// Response Time = sum(departure_time - arrival_time) / count
//

public class ResponseTimeStatlet
    implements Statlet
{
    public String
    getName() { 
	return "Response Time";
    }
    
    public void
    onStart() {
	// m_intervals is cleared too, so jobs still inside from a previous run do not match later
	// leaves.
	m_count = 0;
	m_think = 0.0;
	m_intervals.clear();
    }
    
    public void
    onCreate(Event event) {
	; // empty
    }

    public void
    onArrive(Event event) {
	// Jobs are matched by transaction ID. A second arrival with the same ID before it leaves is
	// rejected.
	Integer key = new Integer(event.getTransactionID());
	if (m_intervals.containsKey(key)) {
	    throw new IllegalArgumentException("Event already seen: " + event);
	}
	// put the starting time in the hashtable/map
	m_intervals.put(key, new Double(event.getTime()));
    }

    public void
    onLeave(Event event) {
	// get the event arrival time out of hashtable/map
	Double arrive = (Double)m_intervals.remove(new Integer(event.getTransactionID()));
	// A leave needs a recorded arrival, unless the arrival came before the warmup time and was
	// left out; such a job is not counted. The map entry was removed above, so a job is counted
	// only once.
	if (arrive == null) {
	    if (event.getWidget().getModel().getWarmupTime() > 0.0) {
		return;
	    }
	    throw new IllegalStateException("Event not seen before: " + event);
	}
	// compute the interval of processing time
	m_think += event.getTime() - arrive.doubleValue();
	// increment counter
	++m_count;
    }

    public void
    onEnqueue(Event event) {
	; // empty
    }

    public void
    onDequeue(Event event) {
	; // empty
    }

    public void
    onWork(Event event, double length) {
	; // empty
    }

    public void
    onDestroy(Event event) {
	; // empty
    }

    /**
     * The end time is not used. The average is over jobs that left, and jobs still inside are not
     * counted.
     */
    public void
    onEnd(double time) {
	; // empty
    }

    public double
    getResult() {
	// Example: stays of 3 and 5 give 8/2 = 4. It is NaN until some job has left.
	return (m_count == 0) ? Double.NaN : m_think/m_count;
    }

    public String
    toString() {
	return "ResponseTimeStatlet: count=" + m_count + ",think=" + m_think + ",average=" + getResult();
    }

    private int m_count;
    private double m_think;
    private Map m_intervals = new HashMap();
}
