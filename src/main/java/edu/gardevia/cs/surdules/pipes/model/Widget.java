package edu.gardevia.cs.surdules.pipes.model;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.model.simulate.Event;
import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;
import edu.gardevia.cs.surdules.pipes.model.statistics.Statistics;
import edu.gardevia.cs.surdules.pipes.view.WidgetUI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A Widget is a building block for a model. An entity arrives at a widget,
 * the simulator calls advance() which determines the next event, and the
 * entity departs from the widgets. The Widget class is the base class for
 * all building blocks.
 * @see edu.gardevia.cs.surdules.pipes.model.Model
 * @see edu.gardevia.cs.surdules.pipes.model.simulate.Simulator
 * @see edu.gardevia.cs.surdules.pipes.view.WidgetUI
 */
public abstract class Widget {
  /**
   * Shared by all widget types and models, so the suffixes are not per type. If getDefaultName()
   * returns "X" for the fifth widget ever created, its name is "X5".
   */
  private static long      s_globalCount = 0;
  protected      Model     m_model;
  private        int       m_x;
  private        int       m_y;
  private        int       m_width;
  private        int       m_height;
  private        String    m_name;
  private        boolean   m_flip;
  protected      List      m_connectors = new ArrayList();
  /**
   * Initialised before the constructor body runs, so it already exists when createConnectors() is
   * called.
   */
  protected      Statistics m_statistics = new Statistics(this);
  private WidgetUI m_widgetUI;

  /**
   * Create a new widget
   * @param model a model that contains this widget
   */
  public Widget(Model model) {
    this(model, 0, 0);
  }

  /**
   * Create a new widget
   * @param model a model that contains this widget
   * @param x the starting X coordinate of the widget in the model
   * @param y the starting Y coordinate of the widget in the model
   */
  public Widget(Model model, int x, int y) {
    m_model = model;
    m_x = x;
    m_y = y;

    s_globalCount++;
    if (s_globalCount == 0)
      throw new Error("Widget global count rolled over");
    // Both abstract calls run from this base constructor, before subclass field initialisers and
    // constructor bodies. Implementations must not rely on subclass fields.
    m_name = getDefaultName() + s_globalCount;

    createConnectors();
  }

  protected abstract void createConnectors();

  protected abstract String getDefaultName();

  public abstract Event advance(Event event, Simulator context);

  /**
   * Get the properties list for this widget
   * @return the properties list
   */
  public PropertiesList getPropertiesList() {
    PropertiesList propertiesList = new PropertiesList();
    propertiesList.addItem(new PropertiesItem("Name", String.class, m_name));
    return propertiesList;
  }

  /**
   * Set the properties list for this widget
   * @param properties the property list
   */
  public void setPropertiesList(PropertiesList properties) {
    setName((String)properties.getItem("Name").getValue());
  }

  /**
   * Return a copy of the statistics for this widget
   * @return a copy of the statistics
   */
  public Statistics getStatisticsCopy() {
    // Callers get a snapshot. getStatistics() returns the live object that onStart and onEnd
    // update.
    return new Statistics(m_statistics);
  }

  public Statistics getStatistics() {
    return m_statistics;
  }
  
  public void setStatistics(Statistics statistics) {
    m_statistics = statistics;
  }

  /**
   * Get the model containing this widget
   * @return the model
   */
  public Model getModel() {
    return m_model;
  }

  /**
   * Set the X and Y coordinates of this widget in the model
   * @param x the X coordinate
   * @param y the Y coordinate
   */
  public void setCoordinates(int x, int y) {
    m_x = x;
    m_y = y;
    if (m_widgetUI != null)
      m_widgetUI.touch();
  }

  /**
   * Set the X coordinate of this widget in the model
   * @param x the X coordinate
   */
  public void setX(int x) {
    m_x = x;
    if (m_widgetUI != null)
      m_widgetUI.touch();
  }

  /**
   * Set the Y coordinate of this widget in the model
   * @param y the Y coordinate
   */
  public void setY(int y) {
    m_y = y;
    if (m_widgetUI != null)
      m_widgetUI.touch();
  }

  /**
   * Get the X coordinate of this widget in the model
   * @return the X coordinate
   */
  public int getX() {
    return m_x;
  }

  /**
   * Get the Y coordinate of this widget in the model
   * @return the Y coordinate
   */
  public int getY() {
    return m_y;
  }

  /**
   * Set the dimensions of this widget and update its connectors
   * @param width the width
   * @param height the height
   */
  public void setDimensions(int width, int height) {
    m_width = width;
    m_height = height;

    // Connectors are updated after the new size is stored, so they see the new size.
    for (Iterator connectors = m_connectors.iterator(); connectors.hasNext();) {
      Connector connector = (Connector)connectors.next();
      connector.update();
    }
    if (m_widgetUI != null)
      m_widgetUI.touch();
  }

  /**
   * Get the width of this widget's view
   * @return the width of the widget's view
   */
  public int getWidth() {
    return m_width;
  }

  /**
   * Get the height of this widget's view
   * @return the height of the widget's view
   */
  public int getHeight() {
    return m_height;
  }

  /**
   * Whether the position of the connectors is flipped
   * @return true if flipped
   */
  public boolean isFlipped() {
    return m_flip;
  }

  /**
   * Flip the position of the connectors
   */
  public void flip() {
    // Toggles the flag and every connector together; flipping twice restores the original layout.
    m_flip = !m_flip;
    for (Iterator connectors = m_connectors.iterator(); connectors.hasNext();) {
      Connector connector = (Connector)connectors.next();
      connector.flip();
    }
    if (m_widgetUI != null)
      m_widgetUI.touch();
  }

  /**
   * Delete the widget
   */
  public void delete() {
    // Arcs are removed before the widget leaves the model. A widget missing from its model is
    // reported as an unchecked error instead of an InvalidModelException.
    try {
      // disconnect all connectors
      for (Iterator connectors = m_connectors.iterator(); connectors.hasNext();) {
        Connector connector = (Connector)connectors.next();
        // Iterates over a copy of the arcs, because disconnecting may change the connector's own
        // arc collection during the loop.
        HashSet set = new HashSet(connector.getArcs());
        for (Iterator arcs = set.iterator(); arcs.hasNext();) {
          Arc arc = (Arc)arcs.next();
          connector.disconnect(arc.getEnd());
        }
      }

      // delete me from model
      m_model.deleteWidget(this);
    }
    catch (InvalidModelException ime) {
      throw new RuntimeException("Corrupted model: " + ime.getMessage());
    }
  }

  /**
   * Get the connectors on this widget
   * @return the connectors on this widget
   */
  public List getConnectors() {
    return m_connectors;
  }

  /**
   * Randomly select an outgoing arc matching the given category, weighted
   * by the arcs' selection probabilities.
   * @param outgoingToken the category to match
   * @param context for accessing random distributions
   * @return the selected arc, or null if none
   */
  public Arc selectOutgoingArc(String outgoingToken, Simulator context) {
    for (Iterator connectors = m_connectors.iterator(); connectors.hasNext();) {
      Connector connector = (Connector)connectors.next();
      if (connector.getDirection() == Connector.INCOMING) continue;

      // One uniform draw between 0 and 1 per outgoing connector, and each matching arc claims the
      // next slice of that range. With matching probabilities 0.3 and 0.7 and d = 0.5, the first
      // arc covers [0, 0.3) and the second [0.3, 1.0), so the second is returned. If d falls past
      // the last slice, the next connector is tried with a fresh draw. The result is null when all
      // connectors are exhausted.
      double d = context.getDistributions().uniform(0.0, 1.0);
      double probability = 0.0;
      for (Iterator arcs = connector.getArcs().iterator(); arcs.hasNext();) {
        Arc arc = (Arc)arcs.next();
        // An arc with no category matches every token.
        if (arc.getSelectCategory() == null ||
            arc.getSelectCategory().equals(outgoingToken)) {
          if (probability <= d &&
              d < probability + arc.getSelectProbability())
            return arc;
          else
            probability += arc.getSelectProbability();
        }
      }
    }
    return null;
  }

  /**
   * Get the name of this widget
   * @return widget name
   */
  public String getName() {
    return m_name;
  }

  /**
   * Set the name of this widget
   * @param name the widget name
   */
  public void setName(String name) {
    // A null name fails here with a NullPointerException.
    if (name.equals("")) {
      throw new IllegalArgumentException("Empty name");
    }

    // Keeping its own current name is allowed; only another widget in the same model that holds
    // the name is rejected.
    Widget widget = m_model.getWidget(name);
    if (widget != null && widget != this) {
      throw new IllegalArgumentException("Duplicate name: '" + name + "'");
    }

    setUniqueName(name);
  }

  /**
   * Skips the empty and duplicate checks, so callers must guarantee that the name is unique in the
   * model.
   */
  public void setUniqueName(String name) {
    m_name = name;
    if (m_widgetUI != null)
      m_widgetUI.touch();
  }

  /**
   * Set the view that represents this widget so the widget can update the view
   * @param widgetUI the user interface representing this widget
   */
  public void setWidgetUI(WidgetUI widgetUI) {
    m_widgetUI = widgetUI;
  }

  /**
   * Get the user interface representing this widget
   * @return the user interface representing this widget
   */
  public WidgetUI getWidgetUI() {
    return m_widgetUI;
  }

  /**
   * Accept the given visitor for this widget
   * @param visitor the visitor to accept
   */
  public void accept(Visitor visitor) {
    // Only the connectors are handed to the visitor; no visit call is made for the widget itself.
    for (Iterator iter = m_connectors.iterator(); iter.hasNext();) {
      Connector connector = (Connector)iter.next();
      connector.accept(visitor);
    }
  }
}
