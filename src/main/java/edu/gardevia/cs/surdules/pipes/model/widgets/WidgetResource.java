package edu.gardevia.cs.surdules.pipes.model.widgets;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.model.simulate.Event;
import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;

/**
 * Represents a passive resource pool.
 */
public class WidgetResource extends Widget {

	/**
	 * Defines the initial number of tokens in the resource pool.
	 */
	private int m_numberOfTokens;

	/**
	 * Constructs a new WidgetResource with an associated model, and a default
	 * location.
	 *
	 * @param model The associated model.
	 */
	public WidgetResource(Model model)
	{
		this (model, 0, 0);
	}

	/**
	 * Constructs a new WidgetResource for an existing model with a specified
	 * initial bounds.
	 *
	 * @param model The Model.
	 * @param x Initial x-coordinate of the widget.
	 * @param y Initial y-coordinate of the widget.
	 */
	public WidgetResource(Model model, int x, int y)
	{
		super(model, x, y);
	}

	/**
	 * Adds nothing to m_connectors, so a resource has no connectors at all.
	 */
	protected void createConnectors()
	{
		// no connectors for resources
	}

	protected String getDefaultName()
	{
		return "Resource";
	}

	/**
	 * The property key "Number of Tokens" must match the one read in setPropertiesList.
	 */
	public PropertiesList getPropertiesList()
	{
		PropertiesList propertiesList = super.getPropertiesList();

		// number of tokens
		propertiesList.addItem(new PropertiesItem("Number of Tokens",
			Integer.class, 
			new Integer(m_numberOfTokens)));

		return propertiesList;
	}

	public void setPropertiesList(PropertiesList propertiesList)
	{
		super.setPropertiesList(propertiesList);
		
		// Runs after super.setPropertiesList, so a negative count throws only after the base
		// properties have been applied.
		setNumberOfTokens(((Integer) propertiesList.getItem("Number of Tokens").getValue()).intValue());
	}

	/**
	 * Gets the number of tokens.
	 *
	 * Number of tokens is the initial number of tokens in the resource pool at
	 * the beginning of simulation.
	 *
	 * @return The number of tokens.
	 */
	public int getNumberOfTokens()
	{
		return m_numberOfTokens;
	}

	/**
	 * Sets the number of tokens.  Must not be negative.
	 *
	 * @param numberOfTokens The new number of tokens.
	 * @throws IllegalArgumentException Number of tokens is less than zero.
	 */
	public void setNumberOfTokens(int numberOfTokens)
	{
		if (numberOfTokens < 0)
			throw new IllegalArgumentException("Number of tokens must be at least 0: " + numberOfTokens);
		
		m_numberOfTokens = numberOfTokens;
	}

	public void accept(Visitor visitor)
	{
		visitor.visitWidgetResource(this);
		
		super.accept(visitor);
	}

	/**
	 * A resource never advances events; every call throws IllegalStateException.
	 */
	public Event advance(Event event, Simulator context)
	{
		// WidgetResource does not handle events
		throw new IllegalStateException("Cannot handle events: " + event);
	}
}
