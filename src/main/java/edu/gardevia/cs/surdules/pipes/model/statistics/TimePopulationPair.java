/*
 * Holds a population count and the time from which it holds.
 */
package edu.gardevia.cs.surdules.pipes.model.statistics;

public class TimePopulationPair {
    public TimePopulationPair(double time, int population) {
	this.time = time; this.population = population;
    }
    public double time;
    public int population;
}
