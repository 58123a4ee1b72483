package edu.gardevia.cs.surdules.pipes.model.statistics;

import java.util.Comparator;

public class TimePopulationPairComparator
    implements Comparator {
    
    public int
    compare(Object o1, Object o2) {
	TimePopulationPair p1 = (TimePopulationPair)o1;
	TimePopulationPair p2 = (TimePopulationPair)o2;
	if (p1.time < p2.time) {
	    return -1;
	} else if (p1.time == p2.time) {
	    // keep distinct pairs with equal times apart, a newly added pair after the ones already
	    // held, so the last change at a time gives the population from then on
	    return (p1 == p2) ? 0 : 1;
	} else {
	    return 1;
	}
    }
}
