/*
 * Rebuilds a Model from an XML file in the format SaveVisitor writes. load parses the file and
 * keeps its root element. visitModel then reads the model attributes, creates and adds a widget
 * for each widget element, and indexes the widget, connector and arc elements in three maps. The
 * other visit methods look up their element in those maps and copy attributes and child text into
 * the matching model object, so load must come before visitModel and visitModel before every other
 * visit. Malformed content ends in unchecked exceptions, either a RuntimeException with a
 * "Corrupted model" message or a NumberFormatException from parsing.
 */
package edu.gardevia.cs.surdules.pipes.model.io;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.InvalidModelException;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * One instance serves one file: the maps and m_currentModel keep their contents between calls and
 * are never cleared.
 */
public class LoadVisitor implements Visitor {

  /**
   * Only stores the name; nothing is read until load is called.
   */
  public LoadVisitor(String fileName) {
    if (fileName == null) throw new IllegalArgumentException("File name cannot be null");
    m_fileName = fileName;
  }

  /**
   * Walks three levels of direct element children, skipping text and other node types: root, then
   * widget elements, then connector elements, then arc elements.
   */
  public void visitModel(Model model) {
    m_currentModel = model;

    model.setName(m_root.getAttribute("name"));
    // getAttribute gives an empty string for a missing attribute, so a missing warmup or
    // simulation makes parseDouble throw NumberFormatException.
    model.setWarmupTime(Double.parseDouble(m_root.getAttribute("warmup")));
    model.setSimulationTime(Double.parseDouble(m_root.getAttribute("simulation")));

    NodeList widgetNodes = m_root.getChildNodes();
    Element widgetElement, connectorElement, arcElement;
    Node widgetNode, connectorNode, arcNode;
    for (int i = 0; i < widgetNodes.getLength(); i++) {
      widgetNode = widgetNodes.item(i);
      if (widgetNode.getNodeType() == Node.ELEMENT_NODE) {

        widgetElement = (Element)widgetNode;
        // Any element name starting with "widget" is accepted; other root children are ignored.
        if (widgetElement.getNodeName().startsWith("widget")) {

          // The type attribute picks the concrete Widget class through XMLFactory. Every widget is
          // added here, before any typed visit, so a later lookup of a resource by name can find
          // it.
          Widget widget = XMLFactory.createWidgetForXMLType(widgetElement.getAttribute("type"), model);
          widget.setUniqueName(widgetElement.getAttribute("name"));
          // Visitor methods declare no checked exceptions, so an InvalidModelException from
          // addWidget is rethrown unchecked.
          try {
            model.addWidget(widget);
          }catch (InvalidModelException ime) {
            throw new RuntimeException("Corrupted model: " + ime.getMessage());
          }

          // Keyed by the name attribute; the typed visit methods look the element up again by
          // widget.getName(), so the two must give the same string.
          m_widgetElements.put(widgetElement.getAttribute("name"), widgetElement);

          NodeList connectorNodes = widgetElement.getChildNodes();
          for (int j = 0; j < connectorNodes.getLength(); j++) {
            connectorNode = connectorNodes.item(j);
            if (connectorNode.getNodeType() == Node.ELEMENT_NODE) {

              connectorElement = (Element)connectorNode;
              if (connectorElement.getNodeName().equals("connector")) {
                // Keyed by uid, which visitConnector looks up with connector.getUID(); if a uid is
                // repeated, put keeps only the last element.
                m_connectorElements.put(connectorElement.getAttribute("uid"), connectorElement);

                NodeList arcNodes = connectorElement.getChildNodes();
                for (int k = 0; k < arcNodes.getLength(); k++) {
                  arcNode = arcNodes.item(k);
                  if (arcNode.getNodeType() == Node.ELEMENT_NODE) {
                    arcElement = (Element)arcNode;
                    // For a start uid "a" and an end "b" the key is "ab", the same string visitArc
                    // builds from the Arc's two connectors.
                    if (arcElement.getNodeName().equals("arc")) {
                      // arcs are keyed by start connector UID followed by end connector UID
                      m_arcElements.put(connectorElement.getAttribute("uid") + arcElement.getAttribute("end"), arcElement);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Shared by every typed visit method. It restores the position, flips the widget and enables the
   * saved statlets.
   */
  private void visitWidget(Widget widget) {
    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    widget.setX(Integer.parseInt(currentWidgetElement.getAttribute("x")));
    widget.setY(Integer.parseInt(currentWidgetElement.getAttribute("y")));
    // Boolean.valueOf is true only for "true" in any letter case, so a missing or other flip value
    // leaves the widget unflipped.
    if (Boolean.valueOf(currentWidgetElement.getAttribute("flip")).booleanValue()) widget.flip();

    NodeList children;
    Node childNode, textNode;
    Element childElement;
    // getElementsByTagName searches all descendants, not only direct children.
    children = currentWidgetElement.getElementsByTagName("statlet");
    for (int i=0; i<children.getLength(); i++) {
      childNode = children.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE) {
        childElement = (Element)childNode;
        textNode = childElement.getFirstChild();
        // Only a statlet whose first child is text is enabled, by that text; for example, a
        // statlet element containing X enables statlet "X".
        if (textNode.getNodeType() == Node.TEXT_NODE) {
          widget.getStatistics().enableStatlet(((Text)textNode).getData());
        }
      }
    }
  }

  /**
   * Each setting comes from readChild, so each named child must occur exactly once under the
   * widget element.
   */
  public void visitWidgetAllocate(WidgetAllocate widget) {
    visitWidget(widget);

    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    String resourceName = readChild(currentWidgetElement, "resource");
    // An empty resource element means no resource was saved. The name lookup works because
    // visitModel has already added every widget, and the cast requires the named widget to be a
    // WidgetResource.
    if (!resourceName.equals(""))
      widget.setResource((WidgetResource)m_currentModel.getWidget(resourceName));
    widget.setDistributionName(readChild(currentWidgetElement, "distribution-name"));
    widget.setDistributionValueA(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-a")));
    widget.setDistributionValueB(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-b")));
    widget.setTimeRuleName(readChild(currentWidgetElement, "time-rule"));
    widget.setQueueingPriorityName(readChild(currentWidgetElement, "queueing-priority"));
  }

  /**
   * Reads only the distribution settings; the delay has no resource, time rule or queueing
   * priority.
   */
  public void visitWidgetDelay(WidgetDelay widget) {
    visitWidget(widget);

    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    widget.setDistributionName(readChild(currentWidgetElement, "distribution-name"));
    widget.setDistributionValueA(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-a")));
    widget.setDistributionValueB(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-b")));
  }

  /**
   * Like the allocate case but without a time rule or queueing priority.
   */
  public void visitWidgetRelease(WidgetRelease widget) {
    visitWidget(widget);

    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    String resourceName = readChild(currentWidgetElement, "resource");
    if (!resourceName.equals(""))
      widget.setResource((WidgetResource)m_currentModel.getWidget(resourceName));
    widget.setDistributionName(readChild(currentWidgetElement, "distribution-name"));
    widget.setDistributionValueA(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-a")));
    widget.setDistributionValueB(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-b")));
  }

  public void visitWidgetResource(WidgetResource widget) {
    visitWidget(widget);

    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    // The tokens text must parse as an int, so an empty tokens element throws
    // NumberFormatException.
    widget.setNumberOfTokens(Integer.parseInt(readChild(currentWidgetElement, "tokens")));
  }

  public void visitWidgetService(WidgetService widget) {
    visitWidget(widget);

    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    widget.setDistributionName(readChild(currentWidgetElement, "distribution-name"));
    widget.setDistributionValueA(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-a")));
    widget.setDistributionValueB(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-b")));
    widget.setTimeRuleName(readChild(currentWidgetElement, "time-rule"));
    widget.setQueueingPriorityName(readChild(currentWidgetElement, "queueing-priority"));
  }

  /**
   * A sink has no settings beyond the common ones read by visitWidget.
   */
  public void visitWidgetSink(WidgetSink widget) {
    visitWidget(widget);
  }

  public void visitWidgetSource(WidgetSource widget) {
    visitWidget(widget);

    Element currentWidgetElement = (Element)m_widgetElements.get(widget.getName());
    widget.setDistributionName(readChild(currentWidgetElement, "distribution-name"));
    widget.setDistributionValueA(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-a")));
    widget.setDistributionValueB(Double.parseDouble(readChild(currentWidgetElement, "distribution-value-b")));
    widget.setNumberOfTransactions(Integer.parseInt(readChild(currentWidgetElement, "transactions")));
    String category = readChild(currentWidgetElement, "category");
    // An empty category leaves the widget's category untouched instead of setting an empty one.
    if (!category.equals(""))
      widget.setTransactionCategory(category);
    widget.setTransactionPriority(Integer.parseInt(readChild(currentWidgetElement, "priority")));
  }

  /**
   * Restores the connector's geometry, then links it to the connector named by each arc child's
   * end uid, searching all widgets in the model.
   */
  public void visitConnector(Connector connector) {
    Element currentConnectorElement = (Element)m_connectorElements.get(connector.getUID());
    connector.setDirection(Integer.parseInt(currentConnectorElement.getAttribute("direction")));
    connector.setSize(Integer.parseInt(currentConnectorElement.getAttribute("size")));
    connector.setPosition(Integer.parseInt(currentConnectorElement.getAttribute("position")));

    boolean done;
    String endUID;
    NodeList arcNodes = currentConnectorElement.getChildNodes();
    Node arcNode;
    Element arcElement;
    for (int i=0; i<arcNodes.getLength(); i++) {
      arcNode = arcNodes.item(i);
      if (arcNode.getNodeType() == Node.ELEMENT_NODE) {
        arcElement = (Element)arcNode;
        if (arcElement.getNodeName().equals("arc")) {
          endUID = arcElement.getAttribute("end");

          // find the connector with the arc's end UID anywhere in the model
          done = false;
          Widget widget;
          // The search cost grows with the number of widgets times connectors for each arc. An end
          // uid that matches nothing leaves that arc element without a connect call and raises no
          // error.
          Iterator widgets = connector.getWidget().getModel().getWidgets().iterator();
          while (widgets.hasNext() && !done) {
            widget = (Widget)widgets.next();
            Iterator connectors = widget.getConnectors().iterator();
            Connector end;
            // done stops both loops after the first match, so each arc element leads to at most
            // one connect call.
            while (connectors.hasNext() && !done) {
              end = (Connector)connectors.next();
              if (end.getUID().equals(endUID)) {
                try {
                  connector.connect(end);
                  done = true;
                }catch (InvalidModelException ime) {
                  throw new RuntimeException("Corrupted model: " + ime.getMessage());
                }
              }
            }
          }
        }
      }
    }
  }

  public void visitArc(Arc arc) {
    // SaveVisitor writes no arc element when the start connector is INCOMING, so there is nothing
    // to read. Without this return the lookup below would give null.
    if (arc.getStart().getDirection() == Connector.INCOMING) return;
    // Uses the same start-plus-end uid key that visitModel stored, then copies the probability and
    // category.
    Element arcElement = (Element)m_arcElements.get(arc.getStart().getUID() + arc.getEnd().getUID());
    arc.setSelectProbability(Double.parseDouble(arcElement.getAttribute("probability")));
    String category = arcElement.getAttribute("category");
    // An empty category, which is what SaveVisitor writes for none, leaves the arc's category
    // unset.
    if (!category.equals("")) arc.setSelectCategory(category);
  }

  /**
   * Parses the whole file and keeps the root element that visitModel reads; IOException and
   * SAXException from parsing go to the caller.
   */
  public void load() throws IOException, SAXException {
    m_document = XMLFactory.loadDocument(new File(m_fileName));
    m_root = m_document.getDocumentElement();
  }

  private String readAttribute(Element element, String name) {
    return element.getAttribute(name);
  }

  /**
   * Returns the text of the single descendant element with this name, so zero or several matches
   * throw. An element with no child returns an empty string: tokens containing 4 gives "4", and an
   * empty category element gives "". A first child that is not text throws.
   */
  private String readChild(Element parent, String name) {
    NodeList children = parent.getElementsByTagName(name);
    if (children.getLength() != 1)
      throw new RuntimeException("Corrupted model: invalid number of elements of type '" + name + "'");
    Node childNode = children.item(0);
    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
      Element childElement = (Element)childNode;
      Node textNode = childElement.getFirstChild();
      if (textNode == null) return "";
      if (textNode.getNodeType() == Node.TEXT_NODE) {
        return ((Text)textNode).getData();
      }
    }
    throw new RuntimeException("Corrupted model: no TEXT node found under '" + parent.getNodeName() + "." + name + "'");
  }

  private String m_fileName;

  private Document m_document;

  private Element m_root;

  /**
   * Set by visitModel and used to resolve resource names into widgets.
   */
  private Model m_currentModel;

  /**
   * Maps widget name to widget element, filled by visitModel.
   */
  private Map m_widgetElements = new HashMap();

  /**
   * Maps connector uid to connector element.
   */
  private Map m_connectorElements = new HashMap();

  /**
   * Maps start uid concatenated with end uid to arc element.
   */
  private Map m_arcElements = new HashMap();
}
