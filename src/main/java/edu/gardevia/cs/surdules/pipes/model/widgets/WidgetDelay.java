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

import java.util.Arrays;

/**
 * Accepts incoming Events, delays by a time sampled from a Distribution,
 * then advances to the next Event.
 * Output priority is ignored.
 */
public class WidgetDelay extends Widget {
	//---------- Instance members ----------
	/** The name of a Distribution */
	private String m_distributionName = (Distributions.getDistributionNames())[0];
	/** The first parameter to the Distribution */
	private double m_distributionValueA;
	/** The second parameter to the Distribution */
	private double m_distributionValueB;
	
	//---------- Constructors ----------
	/** Create a new Delay widget with default name, and zero system model coordinates. */
	public WidgetDelay(Model model) { this(model, 0, 0); }
	/** Create a new Delay widget with default name, and the given system model coordinates. */
	public WidgetDelay(Model model, int x, int y)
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
	protected String getDefaultName() { return "Delay"; }


	//---------- Accessors & Mutators ----------
	/** Generate the properties a GUI would display or modify for this object. */
	public PropertiesList getPropertiesList()
	{
		// The name defaults to the first of Distributions.getDistributionNames(), and both
		// parameters default to 0.0. The item names here must match those read back in
		// setPropertiesList.
		PropertiesList pl = super.getPropertiesList();
		pl.addItem(new PropertiesItem("Delay Time Distribution", String.class,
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
		
		// sample once to validate the distribution before storing it
		String distName = (String)pl.getItem("Delay Time Distribution").getValue();
		double distA = ((Double)pl.getItem("Distribution Parameter a").getValue()).doubleValue();
		double distB = ((Double)pl.getItem("Distribution Parameter b").getValue()).doubleValue();
		Distributions dist = new Distributions();
		// The sample is discarded. It only makes a bad name or bad parameters throw here, so the
		// stored distribution is left unchanged when that happens.
		dist.computeNamedDistribution(distName, distA, distB);
		// setup the (presumably valid) values
		m_distributionName = distName;
		m_distributionValueA = distA;
		m_distributionValueB = distB;
	}

	public String getDistributionName() { return m_distributionName; }
	public void setDistributionName(String distributionName) { m_distributionName = distributionName; }
	public double getDistributionValueA() { return m_distributionValueA; }
	public void setDistributionValueA(double distributionValueA) { m_distributionValueA = distributionValueA; }
	public double getDistributionValueB() { return m_distributionValueB; }
	public void setDistributionValueB(double distributionValueB) { m_distributionValueB = distributionValueB; }

	/** Accept the visitor, call visitWidgetDelay(), and then call super.accept(). */
	public void accept(Visitor visitor)
	{
		visitor.visitWidgetDelay(this);
		super.accept(visitor);
	}

	/**
	 * State 0 (arrival) schedules state 2 at a later time, and state 2 forwards along an outgoing
	 * arc. State 1 is rejected because this widget has no queue. Returns null when no arc is
	 * selected.
	 */
	public Event advance(Event event, Simulator simulator)
	{
		if (event.getWidget() != this) {
			throw new IllegalArgumentException("Cannot process Event belonging to another Widget");
		}

		// state 0: arrival
		if (event.getState() == Event.ENTER) {
			m_statistics.onArrive(event);
			// A new delay is sampled for every arrival from the simulator's Distributions. For
			// example, an arrival at 10.0 with a sample of 2.5 completes at 12.5.
			double timeUsed = simulator.getDistributions().computeNamedDistribution(getDistributionName(),
				getDistributionValueA(), getDistributionValueB());
			// state 2: delay complete, at the arrival time plus the sampled delay
			return new Event(event, event.getTime() + timeUsed, Event.LEAVE);
		}
		else if (event.getState() == Event.DEQUEUE) {
			// doesn't have queue, should never be here
			throw new IllegalArgumentException("Cannot handle dequeued event on a widget without a queue: "+event);
		}
		else if (event.getState() == Event.LEAVE) {
			// delay complete, advance to next Event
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
	}
}
