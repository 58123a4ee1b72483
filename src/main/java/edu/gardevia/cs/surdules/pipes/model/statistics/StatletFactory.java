/*
 * Turns each of six known statistic names into a new Statlet of the matching class and rejects any
 * other name.
 */
package edu.gardevia.cs.surdules.pipes.model.statistics;

import java.util.Arrays;
import java.util.List;

public class StatletFactory {
    public static final String ARRIVALRATE = "Arrival Rate";
    public static final String POPULATION = "Population";
    public static final String QUEUEPOPULATION = "Queue Population";
    public static final String UTILIZATION = "Utilization";
    public static final String RESPONSERATE = "Response Rate";
    public static final String RESPONSETIME = "Response Time";

    private static final String[] STATLET_NAMES = {
	ARRIVALRATE, POPULATION, QUEUEPOPULATION, UTILIZATION, RESPONSERATE, RESPONSETIME
    };

    public static int getStatletCount() {
	return STATLET_NAMES.length;
    }

    /**
     * The list is fixed-size and keeps the array order.
     */
    public static List getStatletNames() {
	return Arrays.asList(STATLET_NAMES);
    }

    /**
     * Each call makes a new instance, so statlets never share state. Names must match exactly, and
     * a key need not equal the statlet's getName: Population yields one named Total Population
     * Count.
     */
    public static Statlet createStatlet(String name) {
	if (name.equals(ARRIVALRATE)) {
	    return new ArrivalRateStatlet();
	} else if (name.equals(POPULATION)) {
	    return new PopulationStatlet();
	} else if (name.equals(QUEUEPOPULATION)) {
	    return new QueuePopulationStatlet();
	} else if (name.equals(UTILIZATION)) {
	    return new UtilizationStatlet();
	} else if (name.equals(RESPONSERATE)) {
	    return new ResponseRateStatlet();
	} else if (name.equals(RESPONSETIME)) {
	    return new ResponseTimeStatlet();
	} else {
	    throw new IllegalArgumentException("Statistic '" + name + "' not recognized");
	}
    }

}
