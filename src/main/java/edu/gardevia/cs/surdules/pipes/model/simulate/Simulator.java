/*
 * Runs a discrete-event simulation of a Model. start seeds one ENTER event per source transaction,
 * callers then repeat step until isFinished, and finally call end. step removes the earliest
 * event, lets its widget produce the next one and queues that, while tracking the latest time seen
 * as the end time. Widgets keep per-run state in the shared maps: token counts for resources, last
 * departure times for sources, and wait lists for queueing widgets, which dequeueEvent turns back
 * into scheduled events.
 */
package edu.gardevia.cs.surdules.pipes.model.simulate;

import edu.gardevia.cs.surdules.pipes.model.Distributions;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.QueueingWidget;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;
import edu.gardevia.cs.surdules.pipes.view.simulate.SimulatorUI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Simulator
{
	private Model m_model;
	private double m_end;
	
	private Distributions m_distributions = new Distributions(5L);
	
	private SimulatorUI	m_simulatorUI;
	
	/**
	 * Ordered by time, then by transaction ID, so events at equal times are processed in ID order.
	 */
	private Set m_events = new TreeSet(new Comparator() {
		public int compare(Object o1, Object o2)
		{
			Event t1 = (Event)o1;
			Event t2 = (Event)o2;
			if (t1.getTime() < t2.getTime())
				return -1;
			else if (t1.getTime() == t2.getTime())
				return t1.getTransactionID() - t2.getTransactionID();
			else
				return 1;
		}
	});
	
	private Map m_resources = new HashMap();
	private Map m_sources = new HashMap();
	private Map m_queues = new HashMap();
	
	public Simulator(Model m)
	{
		m_model = m;
	}
	
	public Model getModel()
	{
		return m_model;
	}
	
	public Distributions getDistributions()
	{
		return m_distributions;
	}
	
	public boolean isFinished()
	{
		return m_events.isEmpty();
	}
	
	public void start()
	{
		List sources = m_model.getWidgets(WidgetSource.class);
		// Without sources nothing is scheduled and statistics are not started, so isFinished is
		// true at once.
		if (sources.size() == 0)
			return;
			
		m_model.startStatistics();
		
		// IDs run on across sources: sources with 3 and 2 transactions get IDs 0-2 and 3-4.
		int transactionCount = 0;
		Iterator iter = sources.iterator();
		while (iter.hasNext())
		{
			WidgetSource widgetSource = (WidgetSource)iter.next();
			for (int i=0; i<widgetSource.getNumberOfTransactions(); i++)
			{
				Event current = 
					new Event(this, widgetSource, transactionCount++, widgetSource.getTransactionCategory(), widgetSource.getTransactionPriority());
					
				m_events.add(current);
			}
		}
	}
		
	private Event pop()
	{
		TreeSet events = (TreeSet)m_events;
		Event first = (Event)events.first();
		events.remove(first);
		return first;
	}
	
	public void step()
	{
		if (m_events.isEmpty())
			throw new IllegalStateException("Empty queue");
			
		Event current = pop();
		
		// A positive simulation time is a cut-off: the first event past it ends the run, setting
		// the end time to the cut-off and dropping all pending events; zero or less means run
		// until the queue empties.
		if (m_model.getSimulationTime() > 0.0 && current.getTime() > m_model.getSimulationTime())
		{
			m_end = m_model.getSimulationTime();
			m_events.clear();
			return;
		}

		// if showing updates, and time >= warm-up time, show it
		if (m_simulatorUI != null && current.getTime() >= m_model.getWarmupTime())
			m_simulatorUI.onEvent(current);
			
		// Events before the warm-up time are still advanced, only not shown. Either way m_end
		// grows to the latest time seen, which end passes to the statistics.
		Event next = current.advance();
		if (next != null)
		{
			// put this event on the event queue
			m_events.add(next);
			// update end counter
			m_end = Math.max(m_end, next.getTime());
		}
		else
		{
			// current event has reached its end, there is no next event
			// update end counter
			m_end = Math.max(m_end, current.getTime());
		}
	}
	
	public void end()
	{
		m_model.endStatistics(m_end);
		
		if (m_simulatorUI != null)
			m_simulatorUI.onEnd();
	}
		
	public int getQueueLength(Widget w)
	{
		if (!m_queues.containsKey(w))
			return 0;

		ListPriorityPair lpp = (ListPriorityPair)m_queues.get(w);
		return lpp.list.size();
	}
	
	public void enqueueEvent(Event e)
	{
		Widget w = e.getWidget();
		List l;
		if (!m_queues.containsKey(w))
		{
			l = new ArrayList();
			m_queues.put(w, new ListPriorityPair(l));
		}
		else
		{
			ListPriorityPair lpp = (ListPriorityPair)m_queues.get(w);
			l = lpp.list;
		}

		l.add(e);
		
		if (m_simulatorUI != null && e.getTime() >= m_model.getWarmupTime())
			m_simulatorUI.onSuspendEvent(e);
	}
		
	public void dequeueEvent(QueueingWidget w, double t)
	{
		ListPriorityPair lpp = (ListPriorityPair)m_queues.get(w);
		if (lpp == null)
			return;
		
		// The widget picks from its wait list, given the priority of the last event it released;
		// the pick's priority is kept for the next call, and the pick is rescheduled as a DEQUEUE
		// event at time t.
		Event selected = 
			w.selectQueuedEvent(lpp.list, lpp.priority);
			
		if (selected == null)
			return;
					
		lpp.priority = selected.getTransactionPriority();
		lpp.list.remove(selected);

		m_events.add(new Event(selected, t, Event.DEQUEUE));
	}
	
	public void destroyEvent(Event e)
	{
		if (m_simulatorUI != null && e.getTime() >= m_model.getWarmupTime())
			m_simulatorUI.onDestroyEvent(e);
	}
	
	public int getTokens(WidgetResource w)
	{
		Integer value;
		if (!m_resources.containsKey(w))
		{
			// The first lookup per resource starts from the widget's configured token count; later
			// values come from setTokens.
			value = new Integer(w.getNumberOfTokens());
			m_resources.put(w, value);
		}
		else
		{
			value = (Integer)m_resources.get(w);
		}
		
		return value.intValue();
	}
		
	public void setTokens(WidgetResource w, int n)
	{
		m_resources.put(w, new Integer(n));
	}
		
	public double getLastDepartureTime(WidgetSource w)
	{
		// Sources that have not departed yet report 0.0.
		if (!m_sources.containsKey(w))
			return 0.0;
			
		Double value = (Double)m_sources.get(w);
		return value.doubleValue();
	}
	
	public void setLastDepartureTime(WidgetSource w, double t)
	{
		m_sources.put(w, new Double(t));
	}
	
	public void setSimulatorUI(SimulatorUI simulatorUI)
	{
		m_simulatorUI = simulatorUI;
	}
	
	public SimulatorUI getSimulatorUI()
	{
		return m_simulatorUI;
	}
}
