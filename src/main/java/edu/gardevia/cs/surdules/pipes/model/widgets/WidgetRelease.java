package edu.gardevia.cs.surdules.pipes.model.widgets;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Distributions;
import edu.gardevia.cs.surdules.pipes.model.Model;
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
 * Releases tokens back to a Resource, then passes the Event on.
 * Every Allocate widget using the same Resource is then given a chance to dequeue.
 * Output priority is ignored.
 * Number of tokens to be released is sampled from a Distribution.
 */
public class WidgetRelease extends Widget {
	//---------- Instance members ----------
	/** The Resource to release to */
	private WidgetResource m_resource;
	/** The name of a Distribution */
	private String m_distributionName = (Distributions.getDistributionNames())[0];
	/** The first parameter to the Distribution */
	private double m_distributionValueA;
	/** The second parameter to the Distribution */
	private double m_distributionValueB;
	
	//---------- Constructors ----------
	/** Create a new Release widget with default name, and zero system model coordinates. */
	public WidgetRelease(Model model) { this(model, 0, 0); }
	/** Create a new Release widget with default name, and the given system model coordinates. */
	public WidgetRelease(Model model, int x, int y)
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
	protected String getDefaultName() { return "Release"; }


	//---------- Accessors & Mutators ----------
	/** Generate the properties a GUI would display or modify for this object. */
	public PropertiesList getPropertiesList()
	{
		PropertiesList pl = super.getPropertiesList();

		// build a list of resource names, starting with NONE
		List resourceNames = new ArrayList();
		// This "[None]" must match the text checked in setPropertiesList, which maps it to a null
		// resource.
		resourceNames.add("[None]");
		// find all WidgetResource widgets and put them in the list
		List resources = m_model.getWidgets(WidgetResource.class);
		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			Widget widget = (Widget)iter.next();
			resourceNames.add(widget.getName());
		}
		pl.addItem(new PropertiesItem("Resource Name", String.class, (m_resource == null) ? "[None]" : m_resource.getName(), resourceNames));

		pl.addItem(new PropertiesItem("Release Number Distribution", String.class,
			m_distributionName, Arrays.asList(Distributions.getDistributionNames())));
		pl.addItem(new PropertiesItem("Distribution Parameter a", Double.class, new Double(m_distributionValueA)));
		pl.addItem(new PropertiesItem("Distribution Parameter b", Double.class, new Double(m_distributionValueB)));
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
		String distName = (String)pl.getItem("Release Number Distribution").getValue();
		double distA = ((Double)pl.getItem("Distribution Parameter a").getValue()).doubleValue();
		double distB = ((Double)pl.getItem("Distribution Parameter b").getValue()).doubleValue();
		Distributions dist = new Distributions();
		// The sample is discarded. It only makes a bad name or bad parameters throw before the
		// distribution fields change. The resource above is assigned first.
		dist.computeNamedDistribution(distName, distA, distB);
		// setup the (presumably valid) values
		m_distributionName = distName;
		m_distributionValueA = distA;
		m_distributionValueB = distB;
	}

	public WidgetResource getResource() { return m_resource; }
	public void setResource(WidgetResource resource) { m_resource = resource; }

	public String getDistributionName() { return m_distributionName; }
	public void setDistributionName(String distributionName) { m_distributionName = distributionName; }
	public double getDistributionValueA() { return m_distributionValueA; }
	public void setDistributionValueA(double distributionValueA) { m_distributionValueA = distributionValueA; }
	public double getDistributionValueB() { return m_distributionValueB; }
	public void setDistributionValueB(double distributionValueB) { m_distributionValueB = distributionValueB; }

	/** Accept the visitor, call visitWidgetRelease(), and then call super.accept(). */
	public void accept(Visitor visitor)
	{
		visitor.visitWidgetRelease(this);
		super.accept(visitor);
	}

	/**
	 * State 0 returns tokens and wakes queued Allocates, and state 2 forwards along an outgoing
	 * arc. State 1 is rejected because this widget has no queue. Returns null when no arc is
	 * selected.
	 */
	public Event advance(Event event, Simulator simulator)
	{
		if (event.getWidget() != this)
			throw new IllegalArgumentException("Cannot process Event belonging to another Widget");

		Event result = null;
		// state 0: arrival
		if (event.getState() == Event.ENTER) {
			m_statistics.onArrive(event);
			// "release" the resources
			if (m_resource == null)
				throw new IllegalStateException("Allocate widget '"+getName()+"' has null Resource!");
			int tokens = simulator.getTokens(m_resource);
			Distributions dists = simulator.getDistributions();
			// The sample is truncated toward zero, so 1.8 releases 1 token. No upper limit on the
			// pool is applied here.
			int releasing = (int)dists.computeNamedDistribution(getDistributionName(), getDistributionValueA(), getDistributionValueB());
			// give back the tokens
			simulator.setTokens(m_resource, tokens + releasing);
			// tell all of the Allocate widgets on this Resource that they can now dequeue
			List allocates = m_model.getWidgets(WidgetAllocate.class);
			// Tokens are restored before any Allocate is told to dequeue, so requests retried at
			// this time can draw on the released count.
			for (Iterator iter = allocates.iterator(); iter.hasNext(); ) {
				WidgetAllocate allocate = (WidgetAllocate)iter.next();
				// Only Allocates holding this same Resource instance are woken, since the test
				// compares references rather than names.
				if (allocate.getResource() == m_resource) {
					// dequeue at 'now', which equals release at 'now'
					simulator.dequeueEvent(allocate, event.getTime());
				}
			}
			// state 2: complete at the arrival time, because we don't "process time"
			result = new Event(event, event.getTime(), Event.LEAVE);
		}
		else if (event.getState() == Event.DEQUEUE) {
			// doesn't have queue, should never be here
			throw new IllegalArgumentException("Cannot handle dequeued event on a widget without a queue: "+event);
		}
		else if (event.getState() == Event.LEAVE) {
			// release complete, advance to next Event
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
			return new Event(event, arc.getEnd().getWidget(), Event.ENTER);
		}
		else {
			throw new IllegalArgumentException("Unrecognized event state: "+event.getState());
		}
		return result;
	}
}
