/*
 * Writes a Model to an XML file as a DOM tree that LoadVisitor reads back. The constructor starts
 * an empty document, and visitModel adds the root model element. Each typed widget visit appends a
 * widget element with attributes and one child element per setting. Each connector visit appends
 * under the latest widget element, and each arc visit under the latest connector element. Because
 * of these current-element fields, visits must come in tree order: the model first, then each
 * widget followed by its connectors, each connector followed by its arcs. save writes the finished
 * document to the file.
 */
package edu.gardevia.cs.surdules.pipes.model.io;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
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
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SaveVisitor implements Visitor {

  /**
   * The document is created here, so one instance builds one document.
   */
  public SaveVisitor(String fileName) {
    if (fileName == null) throw new IllegalArgumentException("File name cannot be null");
    m_fileName = fileName;
    m_document = XMLFactory.createDocument();
  }

  /**
   * Must run once and before every other visit, because each widget element is appended to m_root,
   * which is null until here.
   */
  public void visitModel(Model model) {
    m_root = m_document.createElement("model");
    m_document.appendChild(m_root);

    m_root.setAttribute("name", model.getName());
    // Double text written by String.valueOf parses back to the same value with Double.parseDouble
    // in LoadVisitor.
    m_root.setAttribute("warmup", String.valueOf(model.getWarmupTime()));
    m_root.setAttribute("simulation", String.valueOf(model.getSimulationTime()));
  }

  /**
   * Starts a new widget element and makes it current, so the connector visits that follow attach
   * to this widget.
   */
  private void visitWidget(Widget widget) {
    m_currentWidgetElement = m_document.createElement("widget");
    m_root.appendChild(m_currentWidgetElement);

    // LoadVisitor passes this type string back to XMLFactory to create the same widget class.
    m_currentWidgetElement.setAttribute("type", XMLFactory.createXMLTypeForWidget(widget));
    m_currentWidgetElement.setAttribute("name", widget.getName());
    m_currentWidgetElement.setAttribute("x", String.valueOf(widget.getX()));
    m_currentWidgetElement.setAttribute("y", String.valueOf(widget.getY()));
    // Written as "true" or "false", which LoadVisitor reads with Boolean.valueOf.
    m_currentWidgetElement.setAttribute("flip", String.valueOf(widget.isFlipped()));

    String key;
    // One statlet element for each key of the statlet map, holding the key as text; LoadVisitor
    // enables each statlet by that text.
    Iterator iter = widget.getStatistics().getStatlets().keySet().iterator();
    Element statletElement;
    Text statletText;
    while (iter.hasNext()) {
      key = (String)iter.next();
      statletElement = m_document.createElement("statlet");
      m_currentWidgetElement.appendChild(statletElement);
      statletText = m_document.createTextNode(key);
      statletElement.appendChild(statletText);
    }
  }

  public void visitWidgetAllocate(WidgetAllocate widget) {
    visitWidget(widget);

    WidgetResource resource = widget.getResource();
    // No resource is written as an empty element, which LoadVisitor reads as "" and then leaves
    // the resource unset.
    writeChild(m_currentWidgetElement, "resource", String.valueOf(resource == null ? "" : resource.getName()));
    writeChild(m_currentWidgetElement, "distribution-name", String.valueOf(widget.getDistributionName()));
    writeChild(m_currentWidgetElement, "distribution-value-a", String.valueOf(widget.getDistributionValueA()));
    writeChild(m_currentWidgetElement, "distribution-value-b", String.valueOf(widget.getDistributionValueB()));
    writeChild(m_currentWidgetElement, "time-rule", widget.getTimeRuleName());
    writeChild(m_currentWidgetElement, "queueing-priority", widget.getQueueingPriorityName());
  }

  public void visitWidgetDelay(WidgetDelay widget) {
    visitWidget(widget);

    writeChild(m_currentWidgetElement, "distribution-name", String.valueOf(widget.getDistributionName()));
    writeChild(m_currentWidgetElement, "distribution-value-a", String.valueOf(widget.getDistributionValueA()));
    writeChild(m_currentWidgetElement, "distribution-value-b", String.valueOf(widget.getDistributionValueB()));
  }

  public void visitWidgetRelease(WidgetRelease widget) {
    visitWidget(widget);

    WidgetResource resource = widget.getResource();
    writeChild(m_currentWidgetElement, "resource", String.valueOf(resource == null ? "" : resource.getName()));
    writeChild(m_currentWidgetElement, "distribution-name", String.valueOf(widget.getDistributionName()));
    writeChild(m_currentWidgetElement, "distribution-value-a", String.valueOf(widget.getDistributionValueA()));
    writeChild(m_currentWidgetElement, "distribution-value-b", String.valueOf(widget.getDistributionValueB()));
  }

  /**
   * The token count is stored as decimal text for LoadVisitor to parse back with Integer.parseInt.
   */
  public void visitWidgetResource(WidgetResource widget) {
    visitWidget(widget);

    writeChild(m_currentWidgetElement, "tokens", String.valueOf(widget.getNumberOfTokens()));
  }

  public void visitWidgetService(WidgetService widget) {
    visitWidget(widget);

    writeChild(m_currentWidgetElement, "distribution-name", String.valueOf(widget.getDistributionName()));
    writeChild(m_currentWidgetElement, "distribution-value-a", String.valueOf(widget.getDistributionValueA()));
    writeChild(m_currentWidgetElement, "distribution-value-b", String.valueOf(widget.getDistributionValueB()));
    writeChild(m_currentWidgetElement, "time-rule", widget.getTimeRuleName());
    writeChild(m_currentWidgetElement, "queueing-priority", widget.getQueueingPriorityName());
  }

  /**
   * Sinks save only the common widget data.
   */
  public void visitWidgetSink(WidgetSink widget) {
    visitWidget(widget);
  }

  public void visitWidgetSource(WidgetSource widget) {
    visitWidget(widget);

    writeChild(m_currentWidgetElement, "distribution-name", String.valueOf(widget.getDistributionName()));
    writeChild(m_currentWidgetElement, "distribution-value-a", String.valueOf(widget.getDistributionValueA()));
    writeChild(m_currentWidgetElement, "distribution-value-b", String.valueOf(widget.getDistributionValueB()));
    writeChild(m_currentWidgetElement, "transactions", String.valueOf(widget.getNumberOfTransactions()));
    // A null category becomes an empty element, which LoadVisitor treats as no category.
    writeChild(m_currentWidgetElement, "category", String.valueOf(widget.getTransactionCategory() == null ? "" : widget.getTransactionCategory()));
    writeChild(m_currentWidgetElement, "priority", String.valueOf(widget.getTransactionPriority()));
  }

  /**
   * Appended to the most recent widget element, so it lands under the wrong widget if it is
   * visited out of tree order.
   */
  public void visitConnector(Connector connector) {
    m_currentConnectorElement = m_document.createElement("connector");
    m_currentWidgetElement.appendChild(m_currentConnectorElement);

    m_currentConnectorElement.setAttribute("uid", connector.getUID());
    m_currentConnectorElement.setAttribute("direction", String.valueOf(connector.getDirection()));
    m_currentConnectorElement.setAttribute("size", String.valueOf(connector.getSize()));
    m_currentConnectorElement.setAttribute("position", String.valueOf(connector.getPosition()));
  }

  public void visitArc(Arc arc) {
    // Arcs whose start connector is INCOMING are not saved. LoadVisitor skips the same arcs, so
    // the two checks must stay in step.
    if (arc.getStart().getDirection() == Connector.INCOMING) return;
    // Only the end uid is stored because the enclosing connector gives the start; LoadVisitor
    // joins the two as its lookup key.
    Element arcElement = m_document.createElement("arc");
    m_currentConnectorElement.appendChild(arcElement);
    arcElement.setAttribute("end", arc.getEnd().getUID());
    arcElement.setAttribute("probability", String.valueOf(arc.getSelectProbability()));
    arcElement.setAttribute("category", arc.getSelectCategory() == null ? "" : arc.getSelectCategory());
  }

  /**
   * Call after all visits; the document is written as it stands.
   */
  public void save() throws IOException {
    XMLFactory.saveDocument(m_document, new File(m_fileName));
  }

  /**
   * Refuses a second element of the same name anywhere under the parent, keeping the exactly-one
   * rule that LoadVisitor's readChild enforces.
   */
  private void writeChild(Element parent, String name, String value) {
    NodeList children = parent.getElementsByTagName(name);
    if (children.getLength() != 0)
      throw new RuntimeException("Corrupted model: more than one child of type '" + name + "'");
    Element child = m_document.createElement(name);
    parent.appendChild(child);
    Text childText = m_document.createTextNode(value);
    child.appendChild(childText);
  }

  private String m_fileName;

  private Document m_document;

  private Element m_root;

  /**
   * Latest widget element; connector visits append here.
   */
  private Element m_currentWidgetElement;

  /**
   * Latest connector element; arc visits append here.
   */
  private Element m_currentConnectorElement;
}
