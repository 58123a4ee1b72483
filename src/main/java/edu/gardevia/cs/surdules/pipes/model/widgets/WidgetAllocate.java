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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Allocates tokens from a Resource before passing Events to the outgoing Arc.
 * Output priority is ignored.
 * The number of tokens allocated is sampled from a Distribution.
 * Events that cannot be satisfied are queued.
 */
public class WidgetAllocate extends Widget implements QueueingWidget {
	//---------- Constants and static members ----------
	/**
	 * Allocate requests are processed in the sequence they were received (first in, first out).
	 */
	public static final String TIMERULE_FIFO = "FIFO";
	/**
	 * Allocate requests are processed in the reverse of the sequence they were received (last in, first out).
	 */
	public static final String TIMERULE_LIFO = "LIFO";
	/** an array of possible time rules */
	private static final String[] s_timeRuleNames = { TIMERULE_FIFO, TIMERULE_LIFO };

	/** Allocate requests are processed without consideration for priority. */
	public static final String QUEUEINGPRIORITY_NOPRIORITY = "No Priority";
	/** Allocate requests are processed in priority order, preferring priorities below the cutoff priority. */
	public static final String QUEUEINGPRIORITY_NEXTPRIORITY = "Next Priority";
	/** Allocate requests are processed in priority order, starting with the highest priority. */
	public static final String QUEUEINGPRIORITY_HIGHESTPRIORITY = "Highest Priority";
	/** an array of possible queue priority rules */
	private static final String[] s_queueingPriorityNames = {
		QUEUEINGPRIORITY_NOPRIORITY, QUEUEINGPRIORITY_NEXTPRIORITY, QUEUEINGPRIORITY_HIGHESTPRIORITY };

	//---------- Instance members ----------
	/** The Resource to allocate from */
	private WidgetResource m_resource;
	/** The name of a Distribution */
	private String m_distributionName = (Distributions.getDistributionNames())[0];
	/** The first parameter to the Distribution */
	private double m_distributionValueA;
	/** The second parameter to the Distribution */
	private double m_distributionValueB;
	/** The Time Rule for processing outgoing Events in Queues */
	private String m_timeRuleName = s_timeRuleNames[0];
	/** The Queueing Priority Rule for processing outgoing Events in Queues */
	private String m_queueingPriorityName = s_queueingPriorityNames[0];

	//---------- Constructors ----------
	/** Create a new Allocate widget with default name, and zero system model coordinates. */
	public WidgetAllocate(Model model) { this(model, 0, 0); }
	/** Create a new Allocate widget with default name, and the given system model coordinates. */
	public WidgetAllocate(Model model, int x, int y)
	{
		super(model, x, y);
	}

	//---------- Runtime methods ----------
	/** Customize the Connectors. */
	protected void createConnectors()
	{
		// input connector
		Connector connector = new Connector(this, Connector.INCOMING, 10, Connector.WEST, 0);
		m_connectors.add(connector);
		// output connector
		connector = new Connector(this, Connector.OUTGOING, 10, Connector.EAST, 1);
		m_connectors.add(connector);
	}
	/** Get the default name for this Widget. */
	protected String getDefaultName() { return "Allocate"; }


	//---------- Accessors & Mutators ----------
	/** Generate the properties a GUI would display or modify for this object. */
	public PropertiesList getPropertiesList()
	{
		PropertiesList pl = super.getPropertiesList();
		
		// build a list of resource names, starting with NONE
		List resourceNames = new ArrayList();
		// "[None]" is listed first, followed by every WidgetResource in the model at the time of
		// the call. setPropertiesList maps this same text back to a null resource, so the two
		// strings must stay identical.
		resourceNames.add("[None]");
		// find all WidgetResource widgets and put them in the list
		List resources = m_model.getWidgets(WidgetResource.class);
		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			Widget widget = (Widget)iter.next();
			resourceNames.add(widget.getName());
		}
		// While no resource is set, the current choice is shown as "[None]".
		pl.addItem(new PropertiesItem("Resource Name", String.class, (m_resource == null) ? "[None]" : m_resource.getName(), resourceNames));

		pl.addItem(new PropertiesItem("Allocate Number Distribution", String.class,
			m_distributionName, Arrays.asList(Distributions.getDistributionNames())));
		pl.addItem(new PropertiesItem("Distribution Parameter a", Double.class, new Double(m_distributionValueA)));
		pl.addItem(new PropertiesItem("Distribution Parameter b", Double.class, new Double(m_distributionValueB)));
		pl.addItem(new PropertiesItem("Time Rule", String.class,
								m_timeRuleName, Arrays.asList(s_timeRuleNames)));
		pl.addItem(new PropertiesItem("Queueing Priority", String.class,
								m_queueingPriorityName,
								Arrays.asList(s_queueingPriorityNames)));
		return pl;
	}
	/** Configure the object using the given list. */
	public void setPropertiesList(PropertiesList pl)
	{
		// get the widget name first
		super.setPropertiesList(pl);
		// always ask for items by name
		String resourceName = (String)pl.getItem("Resource Name").getValue();
		if (resourceName.equals("[None]")) {
			m_resource = null;
		}
		else {
			m_resource = (WidgetResource)m_model.getWidget(resourceName);
		}
		
		// sample once to validate the distribution before storing it
		String distName = (String)pl.getItem("Allocate Number Distribution").getValue();
		double distA = ((Double)pl.getItem("Distribution Parameter a").getValue()).doubleValue();
		double distB = ((Double)pl.getItem("Distribution Parameter b").getValue()).doubleValue();
		Distributions dist = new Distributions();
		// The sample is discarded. It is taken only so that a bad name or bad parameters throw
		// before any distribution field changes. The resource above has already been assigned by
		// this point.
		dist.computeNamedDistribution(distName, distA, distB);
		// setup the (presumably valid) values
		m_distributionName = distName;
		m_distributionValueA = distA;
		m_distributionValueB = distB;

		// Rule names are stored as given. An unrecognized one surfaces only as an
		// IllegalArgumentException once selectQueuedEvent reaches that rule.
		m_timeRuleName = (String)pl.getItem("Time Rule").getValue();
		m_queueingPriorityName = (String)pl.getItem("Queueing Priority").getValue();
	}

	public WidgetResource getResource() { return m_resource; }
	public void setResource(WidgetResource resource) { m_resource = resource; }

	public String getDistributionName() { return m_distributionName; }
	public void setDistributionName(String distributionName) { m_distributionName = distributionName; }
	public double getDistributionValueA() { return m_distributionValueA; }
	public void setDistributionValueA(double distributionValueA) { m_distributionValueA = distributionValueA; }
	public double getDistributionValueB() { return m_distributionValueB; }
	public void setDistributionValueB(double distributionValueB) { m_distributionValueB = distributionValueB; }

	/** Get the name of the Time Rule for this queue. */
	public String getTimeRuleName() { return m_timeRuleName; }
	/** Set the name of the Time Rule for this queue. */
	public void setTimeRuleName(String timeRuleName) { m_timeRuleName = timeRuleName; }

	/** Get the name of the Queueing Priority Rule for this queue. */
	public String getQueueingPriorityName() { return m_queueingPriorityName; }
	/** Set the name of the Queueing Priority Rule for this queue. */
	public void setQueueingPriorityName(String queueingPriorityName) { m_queueingPriorityName = queueingPriorityName; }

	/** Accept the visitor, call visitWidgetAllocate(), and then call super.accept(). */
	public void accept(Visitor visitor)
	{
		visitor.visitWidgetAllocate(this);
		super.accept(visitor);
	}

	/**
	 * Moves an Event through its states. States 0 (arrival) and 1 (dequeued) both try to allocate,
	 * and state 2 forwards along an outgoing arc. Returns the next Event, or null when the Event
	 * was queued or destroyed.
	 */
	public Event advance(Event event, Simulator simulator)
	{
		if (event.getWidget() != this)
			throw new IllegalArgumentException("Cannot process Event belonging to another Widget");

		Event result = null;
		// state 0: arrival, state 1: dequeued
		if ((event.getState() == Event.ENTER) || (event.getState() == Event.DEQUEUE)) {
			if (event.getState() == Event.ENTER)
				m_statistics.onArrive(event);
			else
				m_statistics.onDequeue(event);
			// check our Resource -- if availability is at least the allocated number,
			// then allocate and advance
			if (m_resource == null)
				throw new IllegalStateException("Allocate widget '"+getName()+"' has null Resource!");
			// Every pass through state 0 or 1 samples a fresh request. An Event retried after
			// dequeue may therefore ask for a different count than it did when it was queued.
			int tokens = simulator.getTokens(m_resource);
			Distributions dists = simulator.getDistributions();
			// The sample is truncated toward zero, so 2.9 asks for 2 tokens and 0.7 asks for none.
			// A request of zero always succeeds.
			int number = (int)dists.computeNamedDistribution(getDistributionName(), getDistributionValueA(), getDistributionValueB());
			if (tokens >= number) {
				// The completion Event keeps the same time, so allocating takes no simulated time.
				simulator.setTokens(m_resource, tokens - number);
				// state 2: allocation complete
				result = new Event(event, event.getTime(), Event.LEAVE);
			}
			else {
				// insufficient resources, queue the Event
				simulator.enqueueEvent(event);
				m_statistics.onEnqueue(event);
				// result is null
			}
		}
		else if (event.getState() == Event.LEAVE) {
			// allocation is complete
			// select outgoing arc by the transaction category
			Arc arc = selectOutgoingArc(event.getTransactionCategory(), simulator);
			// With no arc selected, the Event is counted as destroyed rather than as leaving, and
			// it ends here.
			if (arc == null) {
				// there is no arc to follow, destroy the Event
				m_statistics.onDestroy(event);
				return null;
			}
			m_statistics.onLeave(event);

			// otherwise, create the arrival Event at the next Widget, and return it
			result = new Event(event, arc.getEnd().getWidget(), Event.ENTER);
		}
		else
			throw new IllegalArgumentException("Unrecognized event state: "+event.getState());
		return result;
	}

	/**
	 * Select a queued Event based on this Queue's rules.
	 */
	public Event selectQueuedEvent(List events, int cutoffPriority)
	{
		// Returns null for a null or empty list. Ties keep the earlier Event in list order,
		// because only a strictly better candidate replaces the current one.
		if (events == null) return null;
		Event result = null;
		// The time rule applies only under No Priority. The two priority rules ignore event time
		// completely.
		if (m_queueingPriorityName.equals(QUEUEINGPRIORITY_NOPRIORITY)) {
			// select based on time rule; ignore queue priority
			if (m_timeRuleName.equals(TIMERULE_FIFO)) {
				// select the Event with the earliest time
				for (Iterator iter = events.iterator(); iter.hasNext(); ) {
					Event test = (Event)iter.next();
					if (result == null)
						result = test;
					else if (test.getTime() < result.getTime())
						result = test;
				}
			}
			else if (m_timeRuleName.equals(TIMERULE_LIFO)) {
				// select the Event with the latest time
				for (Iterator iter = events.iterator(); iter.hasNext(); ) {
					Event test = (Event)iter.next();
					if (result == null)
						result = test;
					else if (test.getTime() > result.getTime())
						result = test;
				}
			}
			else
				throw new IllegalArgumentException("Unrecognized time rule name: "+m_timeRuleName);
		}
		else {
			if (m_queueingPriorityName.equals(QUEUEINGPRIORITY_NEXTPRIORITY)) {
				// Zero means no cutoff. With MAX_VALUE every priority except MAX_VALUE itself
				// falls below the cutoff, so this becomes a plain highest-priority pick.
				if (cutoffPriority == 0) {
					// no cutoff priority, use max
					cutoffPriority = Integer.MAX_VALUE;
				}
				// Example with cutoff 5 and priorities 3, 7, 4: 4 is chosen as the best below 5.
				// If only 7 and 9 are queued, 9 is chosen.
				Event testGreater = null;
				// select the highest priority below the cutoff, else the highest at or above it
				for (Iterator iter = events.iterator(); iter.hasNext(); ) {
					Event test = (Event)iter.next();
					if (test.getTransactionPriority() >= cutoffPriority) {
						// at or above the cutoff
						if (testGreater == null)
							testGreater = test;
						else if (test.getTransactionPriority() > testGreater.getTransactionPriority())
							testGreater = test;
					}
					else {
						// below the cutoff
						if (result == null)
							result = test;
						else if (test.getTransactionPriority() > result.getTransactionPriority())
							result = test;
					}
				}
				// prefer result over testGreater
				if (result == null)
					result = testGreater;
			}
			else if (m_queueingPriorityName.equals(QUEUEINGPRIORITY_HIGHESTPRIORITY)) {
				// highest priority
				for (Iterator iter = events.iterator(); iter.hasNext(); ) {
					Event test = (Event)iter.next();
					if (result == null)
						result = test;
					else if (test.getTransactionPriority() > result.getTransactionPriority())
						result = test;
				}
			}
			else {
				throw new IllegalArgumentException("Unrecognized queueing priority name: "+m_queueingPriorityName);
			}
		}
		return result;
	}
}
