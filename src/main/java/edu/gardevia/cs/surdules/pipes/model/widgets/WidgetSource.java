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
 * Widget that creates all of the transactions for the simulation.  When
 * advancing the simulation, it accepts {@link edu.gardevia.cs.surdules.pipes.model.simulate.Event Events} with
 * location set to itself.  Every arriving event gets a departure time of the
 * previous departure time plus the event time plus the interdeparture time
 * given by the distribution.
 */
public class WidgetSource extends Widget {

	/**
	 * Defines the interdeparture time distribution name.
	 */
	private String m_distributionName;

	/**
	 * Defines the first parameter to the interdeparture distribution.
	 */
	private double m_distributionValueA;

	/**
	 * Defines the second parameter to the interdeparture distribution.
	 */
	private double m_distributionValueB;

	/**
	 * Defines the number of transactions to be generated at the source.
	 */
	private int m_numberOfTransactions;

	/**
	 * Defines the transaction category for Events emitted from this Source.
	 */
	private String m_transactionCategory;

	/**
	 * Defines the transaction priority for Events emitted from this Source.
	 */
	private int m_transactionPriority;

	/**
	 * Constructs a new WidgetSource with an associated model, and a default
	 * location.  Connectors are added in the default location.
	 *
	 * @param model The associated model.
	 */
	public WidgetSource(Model model)
	{
		this (model, 0, 0);
	}

	/**
	 * Constructs a new WidgetSource for an existing model with a specified
	 * initial bounds.  Connectors are added in the default location.
	 *
	 * @param model   The Model.
	 * @param x       Initial x-coordinate of the widget.
	 * @param y       Initial y-coordinate of the widget.
	 */
	public WidgetSource(Model model, int x, int y)
	{
		// Other defaults: parameters 0.0, a null category (shown as [None]) and priority 0.
		super(model, x, y);

		// default distribution name
		m_distributionName = Distributions.getDistributionNames()[0];

		// initial number of transactions
		m_numberOfTransactions = 1;
	}

	protected void createConnectors()
	{
		Connector connector;

		// only an outgoing connector for a source
		connector = new Connector(this, Connector.OUTGOING, 10, Connector.EAST, 0);
		m_connectors.add(connector);
	}

	protected String getDefaultName()
	{
		return "Source";
	}

	public PropertiesList getPropertiesList()
	{
		PropertiesList propertiesList = super.getPropertiesList();

		// interdeparture time distribution
		propertiesList.addItem(new PropertiesItem("Interdeparture Time Distribution",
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

		// number of transactions
	    propertiesList.addItem(new PropertiesItem("Number of Transactions",
	        Integer.class,
	        new Integer(m_numberOfTransactions)));

		// transaction category
		List categoryNames = new ArrayList();
		// [None] is the sentinel that setPropertiesList turns back into a null category, so the
		// text must match there.
		categoryNames.add("[None]");

		// Each source with a non-null category adds one entry, so a category shared by two sources
		// is listed twice.
		for (Iterator iter = m_model.getWidgets(WidgetSource.class).iterator(); iter.hasNext();) {
			WidgetSource widget = (WidgetSource) iter.next();

			String transactionCategory = widget.getTransactionCategory();

			if (transactionCategory != null)
				categoryNames.add(transactionCategory);
		}
		// Only [None] is special in setPropertiesList; any other string returned, this one
		// included, is stored as the category.
		categoryNames.add("[Create New]");

		propertiesList.addItem(new PropertiesItem("Transaction Category",
			String.class,
			m_transactionCategory == null ? "[None]" : m_transactionCategory, categoryNames));

		// transaction priority
	    propertiesList.addItem(new PropertiesItem("Transaction Priority",
	        Integer.class,
	        new Integer(m_transactionPriority)));

		return propertiesList;
	}

	public void setPropertiesList(PropertiesList propertiesList)
	{
		super.setPropertiesList(propertiesList);

		// don't allow any partial failures
		// try to instantiate a distribution with the supplied parameters
		String distributionName = (String) propertiesList.getItem("Interdeparture Time Distribution").getValue();
		double distributionValueA = ((Double) propertiesList.getItem("Distribution Parameter a").getValue()).doubleValue();
		double distributionValueB = ((Double) propertiesList.getItem("Distribution Parameter b").getValue()).doubleValue();

		// The sample is discarded; the call only has to throw for a bad name or parameters. Only
		// the distribution fields are guarded this way: the number of transactions and the
		// priority below can still throw after these fields are stored.
		Distributions distributions = new Distributions();
		distributions.computeNamedDistribution(distributionName, distributionValueA, distributionValueB);

		// if still alive, update the distribution values
		m_distributionName = distributionName;
		m_distributionValueA = distributionValueA;
		m_distributionValueB = distributionValueB;

		// update the number of transactions
		setNumberOfTransactions(((Integer) propertiesList.getItem("Number of Transactions").getValue()).intValue());

		// update the transaction category
		String transactionCategory = (String) propertiesList.getItem("Transaction Category").getValue();

		// A null value here throws NullPointerException; [None] maps back to null.
		if (transactionCategory.equals("[None]"))
			m_transactionCategory = null;
		else
			m_transactionCategory = transactionCategory;

		// update the transaction priority
		setTransactionPriority(((Integer) propertiesList.getItem("Transaction Priority").getValue()).intValue());
	}

	/**
	 * Gets the interdeparture time distribution name.
	 *
	 * Distribution is the name of the distribution that drives the interarrival
	 * periods between transactions.
	 *
	 * @return The distribution name.
	 */
	public String getDistributionName()
	{
		return m_distributionName;
	}

	/**
	 * Sets the interdeparture time distribution name.  Must be one of the
	 * defined distributions.
	 *
	 * @param distributionName The new distribution name.
	 */
	public void setDistributionName(String distributionName)
	{
		// Not validated; only setPropertiesList checks the name, by sampling it.
		m_distributionName = distributionName;
	}

	/**
	 * Gets the interdeparture time distribution parameter a value.
	 *
	 * @return The parameter value.
	 */
	public double getDistributionValueA()
	{
		return m_distributionValueA;
	}

	/**
	 * Sets interdeparture time distribution parameter a.
	 *
	 * @param distributionValueA The new parameter value.
	 */
	public void setDistributionValueA(double distributionValueA)
	{
		m_distributionValueA = distributionValueA;
	}

	/**
	 * Gets interdeparture time distribution parameter b value.
	 *
	 * @return The parameter value.
	 */
	public double getDistributionValueB()
	{
		return m_distributionValueB;
	}

	/**
	 * Sets the interdeparture time distribution parameter b.
	 *
	 * @param distributionValueB The new parameter value.
	 */
	public void setDistributionValueB(double distributionValueB)
	{
		m_distributionValueB = distributionValueB;
	}

	/**
	 * Gets the number of transactions.
	 *
	 * A transaction is an event that is generated at this Source and passed
	 * down the model path from the Source to the Sink. Number of transactions
	 * defines the number of events that are generated at the source.
	 *
	 * @return The number of transactions.
	 */
	public int getNumberOfTransactions()
	{
		return m_numberOfTransactions;
	}

	/**
	 * Sets the number of transactions and can be any positive number greater
	 * than 0.
	 *
	 * @param numberOfTransactions The number of transactions.
	 * @exception IllegalArgumentException Number of transactions is less than
	 * 1.
	 */
	public void setNumberOfTransactions(int numberOfTransactions)
	{
		if (numberOfTransactions < 1)
			throw new IllegalArgumentException("Number of transactions must be at least 1: " + numberOfTransactions);

		m_numberOfTransactions = numberOfTransactions;
	}

	/**
	 * Gets the transaction category for Events emitted from this Source.
	 *
	 * @return The current transaction category.
	 */
	public String getTransactionCategory()
	{
		return m_transactionCategory;
	}

	/**
	 * Sets the transaction category.
	 *
	 * @param transactionCategory The transaction category.
	 */
	public void setTransactionCategory(String transactionCategory)
	{
		m_transactionCategory = transactionCategory;
	}

	/**
	 * Gets the transaction priority for Events emitted from this Source.
	 *
	 * @return The current transaction priority.
	 */
	public int getTransactionPriority()
	{
		return m_transactionPriority;
	}

	/**
	 * Sets the transaction priority.
	 *
	 * @param priority Must not be negative.
	 */
	public void setTransactionPriority(int priority)
	{
		// Zero is allowed and is the default.
		if (priority < 0)
			throw new IllegalArgumentException("Event priority cannot be negative: " + priority);

		m_transactionPriority = priority;
	}

	public void accept(Visitor visitor)
	{
		visitor.visitWidgetSource(this);
		
		super.accept(visitor);
	}

	/**
	 * State 0 creates the event and schedules its departure. State 2 routes it along an outgoing
	 * arc, or destroys it when selectOutgoingArc returns null. A source has no queue, so state 1
	 * throws.
	 */
	public Event advance(Event event, Simulator context)
	{
		if (event.getWidget() != this)
			throw new IllegalArgumentException("Cannot process Event belonging to another Widget");

		Event nextEvent;
		
		// states: 0 arriving, 1 dequeued, 2 departing
		if (event.getState() == Event.ENTER) {
			// update statistics about creation
			m_statistics.onCreate(event);

			// this is like an imaginary server for the source
			double generationDelay = context.getDistributions().computeNamedDistribution(getDistributionName(), 
				getDistributionValueA(), getDistributionValueB());

			// now that the work is done on the event, let's compute when work
			// is complete
			double time = context.getLastDepartureTime(this) + event.getTime() + generationDelay;
			// Departure is the last departure plus event time plus delay, e.g. 10.0 + 1.0 + 3.0 =
			// 14.0. Storing it makes departures accumulate: the next event's own time and delay
			// are added on top of this one.
			context.setLastDepartureTime(this, time);

			// the event departs at the computed time
			nextEvent = new Event(event, time, Event.LEAVE);
		} else if (event.getState() == Event.DEQUEUE)
			throw new IllegalArgumentException("Cannot handle dequeued event on a widget without a queue: " + event);
		else if (event.getState() == Event.LEAVE) {
			// find the arc and the next widget
			Arc arc = selectOutgoingArc(event.getTransactionCategory(), context);

			// As in WidgetService, the destruction is only recorded in statistics.
			if (arc == null) {
				// no eligible outgoing arc, the event is destroyed
				m_statistics.onDestroy(event);
				
				return null;
			}

			m_statistics.onLeave(event);

			// return the event at the next widget, which is ready for service
			nextEvent = new Event(event, arc.getEnd().getWidget(), Event.ENTER);
		} else
			throw new IllegalArgumentException("Unrecognized event state: " + event.getState());

		return nextEvent;
	}
}
