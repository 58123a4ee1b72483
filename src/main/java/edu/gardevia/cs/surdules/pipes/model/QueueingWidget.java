package edu.gardevia.cs.surdules.pipes.model;

import edu.gardevia.cs.surdules.pipes.model.simulate.Event;

import java.util.List;

/**
 * Defines the queuing action for a widget that queues entities. This is used
 * to determine the order in which queued events are transferred.
 * @see edu.gardevia.cs.surdules.pipes.model.Widget
 */
public interface QueueingWidget {

  /**
   * Select a queued event.
   * @param queue the queue as a List of Event objects
   * @param priority the priority
   * @return the queued event to be transferred or null if none
   */
  Event selectQueuedEvent(List queue, int priority);
}
