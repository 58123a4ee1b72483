/*
 * Bridges the pipes model and XML storage: it creates, loads and saves DOM documents backed by the
 * electric.xml implementation, and maps each widget class to a short type name and back.
 * createXMLTypeForWidget and createWidgetForXMLType use the same seven names, so a type written
 * for a widget can be read back into a new widget of that kind for a given model.
 */
package edu.gardevia.cs.surdules.pipes.model.io;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.WidgetFactory;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import electric.xml.ParseException;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;

public final class XMLFactory
{
	/**
	 * Private constructor; all members are static.
	 */
	private XMLFactory()
	{
	}
	
	public static Document createDocument()
	{
		return new electric.xml.Document();
	}
	
	public static Document loadDocument(File file) throws IOException
	{
		try 
		{
			return new electric.xml.Document(file);
		}
		catch (ParseException pe)
		{
			// Only the parse message is kept; the ParseException itself is not attached as a
			// cause.
			throw new IOException(pe.getMessage());
		}
	}

	/**
	 * The document must be an electric.xml.Document, such as one from createDocument or
	 * loadDocument, or the cast throws ClassCastException.
	 */
	public static void saveDocument(Document document, File file) throws IOException
	{
		((electric.xml.Document)document).write(file);
	}
	
	public static String createXMLTypeForWidget(Widget widget)
	{
		// Tests run in this order and the first match wins.
		if (widget instanceof WidgetService)
			return "service";
		if (widget instanceof WidgetDelay)
			return "delay";
		if (widget instanceof WidgetAllocate)
			return "allocate";
		if (widget instanceof WidgetRelease)
			return "release";
		if (widget instanceof WidgetSource)
			return "source";
		if (widget instanceof WidgetSink)
			return "sink";
		if (widget instanceof WidgetResource)
			return "resource";
			
		throw new IllegalArgumentException("Invalid Widget type: "+widget.getClass().getName());
	}
	
	public static Widget createWidgetForXMLType(String xmltype, Model model)
	{
			// Matching is exact and case-sensitive; a null name throws NullPointerException from
			// equals, and an unknown name such as 'Service' throws IllegalArgumentException.
			if (xmltype.equals("service"))
				return WidgetFactory.createWidgetService(model);
			if (xmltype.equals("delay"))
				return WidgetFactory.createWidgetDelay(model);
			if (xmltype.equals("allocate"))
				return WidgetFactory.createWidgetAllocate(model);
			if (xmltype.equals("release"))
				return WidgetFactory.createWidgetRelease(model);
			if (xmltype.equals("source"))
				return WidgetFactory.createWidgetSource(model);
			if (xmltype.equals("sink"))
				return WidgetFactory.createWidgetSink(model);
			if (xmltype.equals("resource"))
				return WidgetFactory.createWidgetResource(model);
			
			throw new IllegalArgumentException("Invalid Widget type: '"+xmltype+"'");
	}
}
