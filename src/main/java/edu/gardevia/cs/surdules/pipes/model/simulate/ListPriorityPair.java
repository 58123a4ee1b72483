/*
 * Pairs a widget's waiting events with the priority of its last dequeued event.
 */
package edu.gardevia.cs.surdules.pipes.model.simulate;

import java.util.List;

public class ListPriorityPair
{
	public List list;
	public int priority;
	
	public ListPriorityPair(List l)
	{
		this(l, 0);
	}
	
	public ListPriorityPair(List l, int p)
	{
		list = l;				
		priority = p;
	}
}
