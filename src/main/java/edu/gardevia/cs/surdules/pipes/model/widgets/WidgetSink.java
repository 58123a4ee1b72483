package edu.gardevia.cs.surdules.pipes.model.widgets;

import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.model.simulate.Event;
import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;

/**
 *  Represents the exit point of the path.  All incoming events are destroyed.
 */
public class WidgetSink extends Widget {

	/**
	 * Constructs a new WidgetSink with an associated model, and a default
	 * location.
	 *
	 * @param model The associated model.
	 */
	public WidgetSink(Model model)
	{
		this (model, 0, 0);
	}

	/**
	 * Constructs a new WidgetSink for an existing model with a specified
	 * initial bounds.
	 *
	 * @param model   The Model.
	 * @param x       Initial x-coordinate of the widget.
	 * @param y       Initial y-coordinate of the widget.
	 */
	public WidgetSink(Model model, int x, int y)
	{
		super(model, x, y);
	}

	/**
	 * One connector only; advance never routes an event onward.
	 */
	protected void createConnectors()
	{
		// only an incoming connector for a sink
		Connector inbound = new Connector(this, Connector.INCOMING, 10, Connector.WEST, 0);
		m_connectors.add(inbound);
	}

	protected String getDefaultName()
	{
		return "Sink";
	}

	public void accept(Visitor visitor)
	{
		visitor.visitWidgetSink(this);
		
		super.accept(visitor);
	}

	/**
	 * Accepts only state 0: the event is destroyed on arrival and null is always returned, so
	 * nothing leaves a sink. States 1 and 2 throw, as a sink has no queue and does not depart
	 * events.
	 */
	public Event advance(Event event, Simulator context)
	{
		if (event.getWidget() != this)
			throw new IllegalArgumentException("Cannot process Event belonging to another Widget");

		Event nextEvent = null;

		// states: 0 arriving, 1 dequeued, 2 departing
		if (event.getState() == Event.ENTER) {
		    // onArrive comes before destroyEvent and onDestroy after it, so each event counts as
		    // arrived, then destroyed.
		    m_statistics.onArrive(event);
			// nothing to do for the sink, just destroy it
			context.destroyEvent(event);

			// statistics updated about destruction
			m_statistics.onDestroy(event);
		} else if (event.getState() == Event.DEQUEUE)
			throw new IllegalArgumentException("Cannot handle dequeued event on a widget without a queue: " + event);
		else if (event.getState() == Event.LEAVE)
			throw new IllegalArgumentException("Cannot sink event: " + event);
		else
			throw new IllegalArgumentException("Unrecognized event state: " + event.getState());

		return nextEvent;
	}
}
