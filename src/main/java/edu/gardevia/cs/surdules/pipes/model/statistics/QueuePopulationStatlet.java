package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

// Queue Population: The population of a module's job
// queue is here defined as the number of jobs the 
// queue contains.
// 
// Queue Population = time-weighted total_population / total_time
//

public class QueuePopulationStatlet
    implements Statlet
{
    public String
    getName() { 
	return "Queue Population Count";
    }
    
    public void
    onStart() {
	m_pairs.clear();
	m_queued.clear();
	m_population = 0;
	m_end = 0.0;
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
	; // empty
    }

    public void
    onEnqueue(Event event) {
	// Only queue events count here. Jobs being worked on are not included, unlike
	// PopulationStatlet.
	m_queued.add(new Integer(event.getTransactionID()));
	++m_population;
	m_pairs.add(new TimePopulationPair(event.getTime(),m_population));
    }

    public void
    onDequeue(Event event) {
	// A job queued before the warmup time was left out, and so is its dequeue.
	if (!m_queued.remove(new Integer(event.getTransactionID()))
	    && event.getWidget().getModel().getWarmupTime() > 0.0) {
	    return;
	}
	--m_population;
	// The count is already decremented when this throws, so it stays negative afterwards.
	if (m_population < 0) {
	    throw new IllegalStateException("No events previously enqueued: " + event);
	}
	m_pairs.add(new TimePopulationPair(event.getTime(),m_population));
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
     * Example: pairs (2,1), (5,0) with end 10 give 1*3 + 0*5 = 3 and a result of 0.3. An empty set
     * gives a sum of 0.
     */
    public double
    getResult() {
	// Sum each population count weighted by how long it lasted,
	// then average over the end time of the simulation.
	TimePopulationPair previous = null, current = null;
	double sum = 0.0;
	for (Iterator iter = m_pairs.iterator(); iter.hasNext(); ) {
	    previous = current;
	    current = (TimePopulationPair)iter.next();
	    if (previous == null) {
		// the first entry only marks the start of the first interval
		continue;
	    }
	    double duration = current.time - previous.time;
	    sum += previous.population * duration;
	}
	// the last count lasts until the end time
	if (current != null) {
	    sum += current.population * (m_end - current.time);
	}
	return (m_end == 0.0) ? Double.NaN : sum/m_end;
    }

    public String
    toString() {
	double result = getResult();
	// Multiplying back by the end time recovers the weighted sum. It prints NaN when the end time
	// is 0.
	return "QueuePopulationStatlet: sum=" + (m_end * result) + ",end=" + m_end + ",average=" + result;
    }

    /**
     * Sorted by time, so getResult can pair neighbouring entries into intervals.
     */
    private Set m_pairs = new TreeSet(new TimePopulationPairComparator());

    /**
     * Transaction IDs of the jobs counted in the queue.
     */
    private Set m_queued = new HashSet();

    private int m_population;
    private double m_end;
}
