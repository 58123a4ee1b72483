package edu.gardevia.cs.surdules.pipes.model.widgets;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Distributions;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.QueueingWidget;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.model.simulate.Event;
import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Widget that simulates variable delay based on a distribution.
 */
public class WidgetService extends Widget implements QueueingWidget {

	/**
	 * Queueing time rule value.
	 * @see #getTimeRuleName()
	 * @see #setTimeRuleName(String)
	 */
	public static final String TIMERULE_FIFO = "FIFO";
	/**
	 * Queueing time rule value.
	 * @see #getTimeRuleName()
	 * @see #setTimeRuleName(String)
	 */
	public static final String TIMERULE_LIFO = "LIFO";

	/**
	 * Order matters: the constructor takes index 0 (FIFO) as the default time rule.
	 */
	private static final String[] s_timeRuleNames = { TIMERULE_FIFO, TIMERULE_LIFO };

	/**
	 * Queueing event priority rule value.
	 * @see #getQueueingPriorityName()
	 * @see #setQueueingPriorityName(String)
	 */
	public static final String QUEUEINGPRIORITY_NOPRIORITY = "No Priority";
	/**
	 * Queueing event priority rule value.
	 * @see #getQueueingPriorityName()
	 * @see #setQueueingPriorityName(String)
	 */
	public static final String QUEUEINGPRIORITY_NEXTPRIORITY = "Next Priority";
	/**
	 * Queueing event priority rule value.
	 * @see #getQueueingPriorityName()
	 * @see #setQueueingPriorityName(String)
	 */
	public static final String QUEUEINGPRIORITY_HIGHESTPRIORITY = "Highest Priority";
	/**
	 * Index 0 (No Priority) is the default; under it, the time rule decides queue order.
	 */
	private static final String[] s_queueingPriorityNames = { QUEUEINGPRIORITY_NOPRIORITY, 
		QUEUEINGPRIORITY_NEXTPRIORITY, QUEUEINGPRIORITY_HIGHESTPRIORITY };

	/**
	 * Defines the processing delay distribution name.
	 */
	private String m_distributionName;

	/**
	 * Defines the first parameter to the delay distribution.
	 */
	private double m_distributionValueA;

	/**
	 * Defines the second parameter to the delay distribution.
	 */
	private double m_distributionValueB;

	/**
	 * Defines the rule for ordering transactions in the queue.
	 * Must be one of the TIMERULE_ constant values.
	 * @see #getTimeRuleName()
	 * @see #setTimeRuleName(String)
	 */
	private String m_timeRuleName;

	/** 
	 * Defines the priority rule for ordering transactions in the queue.
	 * Must be one of the QUEUEINGPRIORITY_ constant values.
	 * @see #getQueueingPriorityName()
	 * @see #setQueueingPriorityName(String)
	 */
	private String m_queueingPriorityName;

	/**
	 * Constructs a new WidgetService with an associated model, and a default
	 * location.  Connectors are added in the default location.
	 *
	 * @param model The associated model.
	 */
	public WidgetService(Model model)
	{
		this (model, 0, 0);
	}

	/**
	 * Constructs a new WidgetService for an existing model with a specified
	 * initial bounds.  Connectors are added in the default location.
	 *
	 * @param model   The Model.
	 * @param x       Initial x-coordinate of the widget.
	 * @param y       Initial y-coordinate of the widget.
	 */
	public WidgetService(Model model, int x, int y)
	{
		super(model, x, y);

		// Each default is the first entry of its list, so reordering
		// Distributions.getDistributionNames() or the arrays above changes the defaults of new
		// widgets.
		m_distributionName = Distributions.getDistributionNames()[0];
		m_timeRuleName = s_timeRuleNames[0];
		m_queueingPriorityName = s_queueingPriorityNames[0];
	}

	/**
	 * The incoming connector is added first, the outgoing one second.
	 */
	protected void createConnectors()
	{
		Connector connector;

		// incoming connector
		connector = new Connector(this, Connector.INCOMING, 10, Connector.WEST, 0);
		m_connectors.add(connector);

		// outgoing connector
		connector = new Connector(this, Connector.OUTGOING, 10, Connector.EAST, 1);
		m_connectors.add(connector);
	}

	protected String getDefaultName()
	{
		return "Service";
	}

	public PropertiesList getPropertiesList()
	{
		PropertiesList propertiesList = super.getPropertiesList();

		// service time distribution
		propertiesList.addItem(new PropertiesItem("Service Time Distribution",
			String.class, 
			m_distributionName, Arrays.asList(Distributions.getDistributionNames())));

		// parameter a
		propertiesList.addItem(new PropertiesItem("Distribution Parameter a",
			Double.class,
			new Double(m_distributionValueA)));

		// parameter b
		propertiesList.addItem(new PropertiesItem("Distribution Parameter b",
			Double.class,
			new Double(m_distributionValueB)));

		// time rule name
		propertiesList.addItem(new PropertiesItem("Time Rule",
			String.class,
			m_timeRuleName, Arrays.asList(s_timeRuleNames)));

		// queueing priority name
		propertiesList.addItem(new PropertiesItem("Queueing Priority",
			String.class,
			m_queueingPriorityName, Arrays.asList(s_queueingPriorityNames)));

		return propertiesList;
	}

	public void setPropertiesList(PropertiesList propertiesList)
	{
		super.setPropertiesList(propertiesList);

		// don't allow any partial failures
		// try to instantiate a distribution with the supplied parameters
		String distributionName = (String) propertiesList.getItem("Service Time Distribution").getValue();
		double distributionValueA = ((Double) propertiesList.getItem("Distribution Parameter a").getValue()).doubleValue();
		double distributionValueB = ((Double) propertiesList.getItem("Distribution Parameter b").getValue()).doubleValue();

		// The sampled value is discarded. The call only has to throw for an unknown name or bad
		// parameters before any field below is overwritten.
		Distributions distributions = new Distributions();
		distributions.computeNamedDistribution(distributionName, distributionValueA, distributionValueB);

		// if still alive, update the distribution values
		m_distributionName = distributionName;
		m_distributionValueA = distributionValueA;
		m_distributionValueB = distributionValueB;

		// Time rule and priority are stored without checking; a value outside the constants fails
		// only later, in selectQueuedEvent.
		m_timeRuleName = (String) propertiesList.getItem("Time Rule").getValue();
		m_queueingPriorityName = (String) propertiesList.getItem("Queueing Priority").getValue();
	}

	/**
	 * Gets the service time distribution name.
	 *
	 * Distribution is the name of the distribution that drives the delay
	 * through the service.
	 *
	 * @return The distribution name.
	 */
	public String getDistributionName()
	{
		return m_distributionName;
	}

	/**
	 * Sets the service time distribution name.  Must be one of the defined
	 * distributions.
	 *
	 * @param distributionName The new distribution name.
	 */
	public void setDistributionName(String distributionName)
	{
		// Not validated; only setPropertiesList checks the name, by sampling it.
		m_distributionName = distributionName;
	}

	/**
	 * Gets the service time distribution parameter a value.
	 *
	 * @return The parameter value.
	 */
	public double getDistributionValueA()
	{
		return m_distributionValueA;
	}

	/**
	 * Sets service time distribution parameter a.
	 *
	 * @param distributionValueA The new parameter value.
	 */
	public void setDistributionValueA(double distributionValueA)
	{
		m_distributionValueA = distributionValueA;
	}

	/**
	 * Gets service time distribution parameter b value.
	 *
	 * @return The parameter value.
	 */
	public double getDistributionValueB()
	{
		return m_distributionValueB;
	}

	/**
	 * Sets the service time distribution parameter b.
	 *
	 * @param distributionValueB The new parameter value.
	 */
	public void setDistributionValueB(double distributionValueB)
	{
		m_distributionValueB = distributionValueB;
	}

	/**
	 * Gets the queueing time rule name.
	 * @return The name of the current time rule.
	 */
	public String getTimeRuleName()
	{
		return m_timeRuleName;
	}

	/**
	 * Sets the event queueing time rule.  Must be one of the defined rules.
	 *
	 * @param timeRuleName Must be one of the TIMERULE_ constants.
	 * @see #getTimeRuleName()
	 */
	public void setTimeRuleName(String timeRuleName)
	{
		// Not validated; an unknown rule throws IllegalArgumentException only when
		// selectQueuedEvent runs under No Priority, since the other priority rules never read it.
		m_timeRuleName = timeRuleName;
	}

	/**
	 * Gets the queueing priority name.
	 *
	 * @return The name of the queueing priority rule.
	 */
	public String getQueueingPriorityName()
	{
		return m_queueingPriorityName;
	}

	/**
	 * Sets the event queueing priority rule.  Must be one of the defined
	 * rules.
	 *
	 * @param queueingPriorityName Must be one of the QUEUEINGPRIORITY_ constants.
	 * @see #getQueueingPriorityName()
	 */
	public void setQueueingPriorityName(String queueingPriorityName)
	{
		m_queueingPriorityName = queueingPriorityName;
	}

	public void accept(Visitor visitor)
	{
		visitor.visitWidgetService(this);
		
		super.accept(visitor);
	}

	/**
	 * Handles states 0 (arriving), 1 (dequeued) and 2 (departing). Returns the next event to
	 * schedule, or null when the event was queued or destroyed. Any other state, or an event of
	 * another widget, throws.
	 */
	public Event advance(Event event, Simulator context)
	{
		if (event.getWidget() != this)
			throw new IllegalArgumentException("Cannot process Event belonging to another Widget");

		// arriving (0) and dequeued (1) events need to be treated the same
		if ((event.getState() == Event.ENTER) || (event.getState() == Event.DEQUEUE)) {
			// notify statistics about arrival
			if (event.getState() == Event.ENTER)
				m_statistics.onArrive(event);
			else
				m_statistics.onDequeue(event);

			// make sure service is idle
			if (context.getQueueLength(this) > 0) {
				// service is not idle, event must be queued
				context.enqueueEvent(event);
				// A queued event counts as a busy server, so an arrival never starts work ahead of
				// events already waiting.
				m_statistics.onEnqueue(event);

				// Null means nothing new is scheduled; the event waits in the simulator's queue.
				return null;
			}
			
			// compute the delay through the widget for this event
			double delay = context.getDistributions().computeNamedDistribution(getDistributionName(), 
				getDistributionValueA(), getDistributionValueB());

			// record statistics information for this delay
			m_statistics.onWork(event, delay);

			// completion time of the work on this event
			double time = event.getTime() + delay;
			// Completion is event time plus delay, e.g. 5.0 + 2.5 = 7.5. The same time goes to the
			// simulator's queue for this widget and becomes the departure time.
			context.dequeueEvent(this, time);

			// the event departs (2) at the completion time
			return new Event(event, time, Event.LEAVE);
		} else if (event.getState() == Event.LEAVE) {
			 // find the arc and the next widget
			Arc arc = selectOutgoingArc(event.getTransactionCategory(), context);
			
			// Only statistics record this destruction; context.destroyEvent is not called here,
			// unlike in WidgetSink.
			if (arc == null) {
				// no eligible outgoing arc, the event is destroyed
				m_statistics.onDestroy(event);
				
				return null;
			}

			m_statistics.onLeave(event);

			// return event for the next widget on the path, it arrives immediately
			return new Event(event, arc.getEnd().getWidget(), Event.ENTER);
		} else
			throw new IllegalArgumentException("Unrecognized event state: " + event.getState());
	}

	/**
	 * Picks the next event to serve from the waiting events. Returns null for a null or empty
	 * list. Comparisons are strict, so on a tie the event met first in the list wins.
	 */
	public Event selectQueuedEvent(List events, int priority)
	{
		// make sure there are waiting events
		if (events == null) return null;

		Event selectedEvent = null;

		// if there's no priority, do sorting by the given rule
		if (m_queueingPriorityName.equals(QUEUEINGPRIORITY_NOPRIORITY)) {
			// sort by time rule, priority is ignored
			if (m_timeRuleName.equals(TIMERULE_FIFO)) {
				// FIFO takes the smallest event time, LIFO the largest.
				for (Iterator iter = events.iterator(); iter.hasNext();) {
					Event event = (Event) iter.next();

					if (selectedEvent == null)
						selectedEvent = event;
					else if (event.getTime() < selectedEvent.getTime())
						selectedEvent = event;
				}

				return selectedEvent;
			} else if (m_timeRuleName.equals(TIMERULE_LIFO)) {
				// queueing is LIFO
				for (Iterator iter = events.iterator(); iter.hasNext();) {
					Event event = (Event) iter.next();

					if (selectedEvent == null)
						selectedEvent = event;
					else if (event.getTime() > selectedEvent.getTime())
						selectedEvent = event;
				}

				return selectedEvent;
			} else
				throw new IllegalArgumentException("Unrecognized time rule name: " + m_timeRuleName);
		}
		
		// event with the highest priority at or above the target priority
		Event nextPriorityEvent = null;
		
		// Example with priorities 1, 3 and 5: target 4 selects 3; target 1 finds nothing below and
		// selects 5; priority 0 becomes Integer.MAX_VALUE, so 5 is selected.
		if (m_queueingPriorityName.equals(QUEUEINGPRIORITY_NEXTPRIORITY)) {
			// find the event with the highest priority below the target
			// priority; a priority of 0 means no limit
			int targetPriority = priority == 0 ? Integer.MAX_VALUE : priority;

			// also track the event with max priority at or above the target
			for (Iterator iter = events.iterator(); iter.hasNext();) {
				Event event = (Event) iter.next();

				if (event.getTransactionPriority() >= targetPriority) {
					if (nextPriorityEvent == null)
						nextPriorityEvent = event;
					else if (event.getTransactionPriority() > nextPriorityEvent.getTransactionPriority())
						nextPriorityEvent = event;
				} else {
					if (selectedEvent == null)
						selectedEvent = event;
					else if (event.getTransactionPriority() > selectedEvent.getTransactionPriority())
						selectedEvent = event;
				}
			}

			// if nobody below the target priority, return the max
			if (selectedEvent == null)
				return nextPriorityEvent;

			return selectedEvent;
		} else if (m_queueingPriorityName.equals(QUEUEINGPRIORITY_HIGHESTPRIORITY)) {
			// choose the event with the highest priority, ignoring queue position
			for (Iterator iter = events.iterator(); iter.hasNext();) {
				Event event = (Event) iter.next();

				if (selectedEvent == null)
					selectedEvent = event;
				else if (event.getTransactionPriority() > selectedEvent.getTransactionPriority())
					selectedEvent = event;
			}

			// Priority alone decides; the time rule and the priority argument are ignored.
			return selectedEvent;
		} else
			throw new IllegalArgumentException("Unrecognized queueing priority name: " + m_queueingPriorityName);
	}
}
