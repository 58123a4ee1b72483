package edu.gardevia.cs.surdules.pipes.model;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.view.ModelUI;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A container for a set of widgets.
 * @see edu.gardevia.cs.surdules.pipes.model.Widget
 * @see edu.gardevia.cs.surdules.pipes.view.ModelUI
 */
public class Model {
  /**
   * Counts every Model created in this JVM; the third Model constructed gets the default name
   * "Model3".
   */
  private static int             s_globalCount = 0;
  private        ModelUI         m_modelUI;
  private        Connector       m_startArc;
  private        Point           m_drawArc;
  private        Connector       m_endArc;
  private        Arc             m_selectedArc;
  private        String          m_name;
  private        double          m_warmupTime;
  private        double          m_simulationTime;
  /**
   * Holds Widget objects in insertion order; accept() and the statistics methods walk them in this
   * order.
   */
  private        List            m_widgets = new ArrayList();
  
  /**
   * Create a new model
   */
  public Model() {
    s_globalCount++;
    m_name = "Model" + s_globalCount;
  }
  
  /**
   * Add widget to this model
   * @param widget the Widget to add
   */
  public void addWidget(Widget widget) throws InvalidModelException {
    // Duplicates are found with equals(), so the same widget cannot be added twice. The view is
    // touched only after the list has changed.
    if (m_widgets.contains(widget))
      throw new InvalidModelException("Widget already exists");
    m_widgets.add(widget);
    if (m_modelUI != null)
      m_modelUI.touch();
  }
  
  /**
   * Get all the widgets in the model
   * @return a List of Widget objects
   */
  public List getWidgets() {
    // Returns the live list, not a copy. Changes made through it skip the duplicate check and do
    // not touch the view.
    return m_widgets;
  }
  
  /**
   * Get all the widgets in the model of the given type
   * @return a List of Widget objects
   */
  public List getWidgets(Class type) {
    List widgets = new ArrayList();

    for (Iterator iter = m_widgets.iterator(); iter.hasNext();) {
      Widget widget = (Widget)iter.next();
      if (type.isAssignableFrom(widget.getClass()))
        widgets.add(widget);
    }

    return widgets;
  }

  /**
   * Get the widget with a given name
   * @param name the name of the Widget to retrieve
   * @return the Widget with the given name, or null if none
   */
  public Widget getWidget(String name) {
    // Linear scan that returns the first match. A null name matches nothing and yields null.
    for (Iterator iter = m_widgets.iterator(); iter.hasNext();) {
      Widget widget = (Widget)iter.next();
      if (widget.getName().equals(name))
        return widget;
    }
    return null;
  }

  /**
   * Set the start point of the Arc to draw
   * @param startArc the start connector
   */
  public void setStartArc(Connector startArc) {
    m_startArc = startArc;
  }

  /**
   * Get the start connector of the arc being drawn
   * @return the start connector
   */
  public Connector getStartArc() {
    return m_startArc;
  }

  /**
   * Update the end point of the arc being drawn
   * @param drawArc the new end point of the arc being drawn
   */
  public void setDrawArc(Point drawArc) {
    m_drawArc = drawArc;
    if (m_modelUI != null)
      m_modelUI.repaint();
  }

  /**
   * Get the end of the arc being drawn
   * @return the arc's end point
   */
  public Point getDrawArc() {
    return m_drawArc;
  }

  /**
   * Set the final end point of the arc being drawn
   * @param endArc end connector
   */
  public void setEndArc(Connector endArc) {
    m_endArc = endArc;
  }

  /**
   * Get the final end point of the arc being drawn
   */
  public Connector getEndArc() {
    return m_endArc;
  }

  /**
   * Finish the arc by connecting the start and end connectors
   */
  public void finishArc() throws InvalidModelException {
    // The finally block clears the drawing state whether connect() succeeds or throws, so a
    // rejected arc never leaves a half-drawn line. The exception still reaches the caller.
    try {
      if (m_startArc == null || m_endArc == null)
        throw new InvalidModelException("Invalid start or end point");

      m_startArc.connect(m_endArc);
    }
    finally {
      m_startArc = null;
      m_drawArc = null;
      m_endArc = null;
      if (m_modelUI != null)
        m_modelUI.repaint();
    }
  }

  /**
   * Delete a widget from the model
   * @param widget the widget to delete
   */
  public void deleteWidget(Widget widget) throws InvalidModelException {
    // Deleting a widget that is not in the model is an error, not a no-op.
    if (!m_widgets.contains(widget))
      throw new InvalidModelException("Widget not found");
    m_widgets.remove(widget);
    if (m_modelUI != null)
      m_modelUI.touch();
  }

  /**
   * Select the arc at the given coordinates
   * @param point the coordinate point of the item to select in the model
   * @return true if an arc is selected
   */
  public boolean selectArc(Point point) {
    // The first arc that contains the point wins. INCOMING connectors are skipped. When
    // nothing matches, the previous selection is kept.
    for (Iterator widgets = m_widgets.iterator(); widgets.hasNext();) {
      Widget widget = (Widget)widgets.next();

      for (Iterator connectors = widget.getConnectors().iterator(); connectors.hasNext();) {
        Connector connector = (Connector)connectors.next();
        if (connector.getDirection() == Connector.INCOMING)
          continue;

        for (Iterator arcs = connector.getArcs().iterator(); arcs.hasNext();) {
          Arc arc = (Arc)arcs.next();
          if (arc.contains(point)) {
            m_selectedArc = arc;
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Get the currently selected Arc
   * @return the selected arc or null if none
   */
  public Arc getSelectedArc() {
    return m_selectedArc;
  }

  /**
   * Delete the selected arc
   */
  public void deleteSelectedArc() throws InvalidModelException {
    if (m_selectedArc == null)
      throw new InvalidModelException("No arc selected");
    // Disconnects from the arc's start connector toward its end, then clears the selection so the
    // same arc cannot be deleted twice.
    m_selectedArc.getStart().disconnect(m_selectedArc.getEnd());
    m_selectedArc = null;
    if (m_modelUI != null)
      m_modelUI.repaint();
  }

  /////////////////////////////////////////////////////////////////////////////
  // Property management
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Get the properties list for this model
   * @return the properties list
   */
  public PropertiesList getPropertiesList() {
    // The item names here must match the keys that setPropertiesList reads back.
    PropertiesList propertiesList = new PropertiesList();
    propertiesList.addItem(new PropertiesItem("Name", String.class, m_name));

    propertiesList.addItem(new PropertiesItem("Warmup Time", Double.class,
        new Double(m_warmupTime)));

    propertiesList.addItem(new PropertiesItem("Simulation Time", Double.class,
        new Double(m_simulationTime)));

    return propertiesList;
  }

  /**
   * Set the properties list for this model
   * @param properties the property list
   */
  public void setPropertiesList(PropertiesList properties) {
    setName((String)properties.getItem("Name").getValue());
    setWarmupTime(((Double)properties.getItem("Warmup Time").getValue()).doubleValue());
    setSimulationTime(((Double)properties.getItem("Simulation Time").getValue()).doubleValue());
  }

  /**
   * Get the name of this model
   * @return the name of the model
   */
  public String getName() {
    return m_name;
  }

  /**
   * Set the name of this model
   * @param name the name of the model
   */
  public void setName(String name) {
    m_name = name;
    if (m_modelUI != null)
      m_modelUI.touch();
  }

  /**
   * Get the warmup time of the model
   * @return the warmup time
   */
  public double getWarmupTime() {
    return m_warmupTime;
  }

  /**
   * Set the warmup time of the model
   * @param warmupTime the warmup time
   */
  public void setWarmupTime(double warmupTime) {
    // Zero is accepted; only negative values are rejected.
    if (warmupTime < 0)
      throw new IllegalArgumentException("Warmup time must be positive: " + warmupTime);
    m_warmupTime = warmupTime;
  }

  /**
   * Get the simulation time of the model
   * @return the simulation time
   */
  public double getSimulationTime() {
    return m_simulationTime;
  }

  /**
   * Set the simulation time of the model
   * @param simulationTime the simulation time
   */
  public void setSimulationTime(double simulationTime) {
    // Zero is accepted; only negative values are rejected.
    if (simulationTime < 0)
      throw new IllegalArgumentException("Simulation time must be positive: " + simulationTime);
    m_simulationTime = simulationTime;
  }

  /**
   * Set the view that represents this model so the model can update the view
   * @param modelUI the user interface representing this model
   */
  public void setModelUI(ModelUI modelUI) {
    m_modelUI = modelUI;
  }

  /**
   * Get the user interface representing this model
   * @return the user interface representing this model
   */
  public ModelUI getModelUI() {
    return m_modelUI;
  }

  /**
   * Accept the given visitor for this model
   * @param visitor the visitor to accept
   */
  public void accept(Visitor visitor) {
    // The model is visited before any widget, and the widgets are visited in list order.
    visitor.visitModel(this);

    for (Iterator iter = m_widgets.iterator(); iter.hasNext();) {
      Widget widget = (Widget)iter.next();
      widget.accept(visitor);
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  // Simulation management
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Prepare widgets for the beginning of simulation
   */
  public void startStatistics() {
    // Every widget's statistics are started, whatever its type.
    for (Iterator iter = m_widgets.iterator(); iter.hasNext();) {
      Widget widget = (Widget)iter.next();
      widget.getStatistics().onStart();
    }
  }

  /**
   * Prepare widgets for the end of simulation
   * @param endTime the simulation time at which the simulation is ending
   */
  public void endStatistics(double endTime) {
    for (Iterator iter = m_widgets.iterator(); iter.hasNext();) {
      Widget widget = (Widget)iter.next();
      widget.getStatistics().onEnd(endTime);
    }
  }
}
