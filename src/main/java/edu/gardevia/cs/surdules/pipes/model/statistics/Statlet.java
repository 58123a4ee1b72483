/*
 * Defines one statistic: onStart resets it, the event hooks accumulate, onEnd passes the end time,
 * and getResult derives the value from what was gathered.
 */
package edu.gardevia.cs.surdules.pipes.model.statistics;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

public interface Statlet {
    public String getName();
    
    public void onStart();
    public void onCreate(Event event);
    public void onArrive(Event event);
    public void onLeave(Event event);
    public void onEnqueue(Event event);
    public void onDequeue(Event event);
    public void onWork(Event event, double length);
    public void onDestroy(Event event);
    public void onEnd(double time);

    public double getResult();
}
