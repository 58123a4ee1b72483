/*
 * Represents one transaction's step through the model: the widget it is at, its time, and whether
 * it is entering, dequeued from a wait, or leaving. Fields never change after construction; the
 * two copy constructors derive a successor either at a new time on the same widget or at the same
 * time on another widget, and advance asks the current widget for the next event, which the
 * Simulator then queues.
 */
package edu.gardevia.cs.surdules.pipes.model.simulate;

import edu.gardevia.cs.surdules.pipes.model.Widget;

public class Event
{
	/**
	 * Event states; only these three values pass the constructor checks.
	 */
	public final static int ENTER = 0;
	public final static int DEQUEUE = 1;
	public final static int LEAVE = 2;
	
	private	Simulator	m_context;
	private Widget	m_widget;
	private int	m_transactionID;
	private String 	m_transactionCategory;
	private int		m_transactionPriority;
	private double	m_time;
	private int m_state;
	
	public Event(Simulator context, Widget widget, int transactionID, String transactionCategory, int transactionPriority)
	{
		m_context = context;
		m_widget = widget;
		m_transactionID = transactionID;
		m_transactionCategory = transactionCategory;
		m_transactionPriority = transactionPriority;
		m_time = 0d;
		// New transactions start at time zero in the ENTER state.
		m_state = ENTER;
	}
	
	public Event(Event event, double time, int state)
	{
		m_context = event.getContext();
		m_widget = event.getWidget();
		m_transactionID = event.getTransactionID();
		m_transactionCategory = event.getTransactionCategory();
		m_transactionPriority = event.getTransactionPriority();
		m_time = time;
		// Rejecting any other value keeps stateToString able to name every state.
		if (state != ENTER && state != DEQUEUE && state != LEAVE)
			throw new IllegalArgumentException("Invalid state: "+state);
		m_state = state;
	}
	
	public Event(Event event, Widget widget, int state)
	{
		m_context = event.getContext();
		m_widget = widget;
		m_transactionID = event.getTransactionID();
		m_transactionCategory = event.getTransactionCategory();
		m_transactionPriority = event.getTransactionPriority();
		// Moving to another widget keeps the current time; only the widget and state change.
		m_time = event.getTime();
		if (state != ENTER && state != DEQUEUE && state != LEAVE)
			throw new IllegalArgumentException("Invalid state: "+state);
		m_state = state;
	}
		
	public Widget getWidget()
	{
		return m_widget;
	}
	
	public int getTransactionID()
	{
		return m_transactionID;
	}
		
	public String getTransactionCategory()
	{
		return m_transactionCategory;
	}
	
	public int getTransactionPriority()
	{
		return m_transactionPriority;
	}
	
	public double getTime()
	{
		return m_time;
	}
	
	public Simulator getContext()
	{
		return m_context;
	}
	
	public int getState()
	{
		return m_state;
	}
	
	public Event advance()
	{
		// The widget returns the next event, or null when the transaction is done; Simulator.step
		// treats that null as the end of the transaction.
		return m_widget.advance(this, m_context);
	}
	
	private String stateToString()
	{
		switch (m_state)
		{
		 	case ENTER: return "E";
		 	case DEQUEUE: return "D";
			case LEAVE: return "L";
		} 
		// Not reached while every constructor sets one of the three states.
		throw new Error("Unrecognized state: "+m_state);
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("Event: ");
		result.append("[widget:");result.append(m_widget.getName());
		result.append("][transaction id:");result.append(m_transactionID);
		result.append("][transaction category:");result.append(m_transactionCategory);
		result.append("][transaction priority:");result.append(m_transactionPriority);
		result.append("][time:");result.append(m_time);
		result.append("][state:");result.append(stateToString());
		result.append("]");
		return result.toString();
	}
}
