package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

// Response Rate: The response rate is here defined by the number
// of jobs leaving the module over the total time.
//
// Response Rate = total_departures / total_time
//

public class ResponseRateStatlet
    implements Statlet
{
    public String
    getName() { 
	return "Response Rate";
    }
    
    public void
    onStart() {
	m_end = 0.0;
	m_count = 0;
    }
    
    public void
    onCreate(Event event) {
	; // empty
    }

    public void
    onArrive(Event event) {
	; // empty
    }

    public void
    onLeave(Event event) {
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

    public void
    onEnd(double time) {
	m_end = time;
    }

    public double
    getResult() {
	return (m_end == 0.0) ? Double.NaN : m_count/m_end;
    }

    public String
    toString() {
	return "ResponseRateStatlet: count=" + m_count + ",end=" + m_end + ",average=" + getResult();
    }

    double m_end;
    int m_count;
}
