package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

// Arrival Rate: The arrival rate is here defined by the number
// of jobs arriving at the module over the total time.
// 
// ArrivalRate = total_arrivals / total_time
//

public class ArrivalRateStatlet
    implements Statlet
{
    /**
     * Registered in Statistics under StatletFactory.ARRIVALRATE, which has the same text as this
     * name.
     */
    public String
    getName() { 
	return "Arrival Rate";
    }
    
    public void
    onStart() {
	// Reset both fields so a rerun does not carry over counts from an earlier run.
	m_end = 0.0;
	m_count = 0;
    }
    
    public void
    onCreate(Event event) {
	; // empty
    }

    public void
    onArrive(Event event) {
	++m_count;
    }

    public void
    onLeave(Event event) {
	; // empty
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

    /**
     * The int count is promoted to double, so 30 arrivals over an end time of 60 give 0.5. It is
     * NaN while onEnd has not supplied a nonzero time.
     */
    public double
    getResult() {
	return (m_end == 0.0) ? Double.NaN : m_count/m_end;
    }

    public String
    toString() {
	return"ArrivalRateStatlet: count=" + m_count + ",end=" + m_end + ",average=" + getResult();
    }

    double m_end;
    int m_count;
}
