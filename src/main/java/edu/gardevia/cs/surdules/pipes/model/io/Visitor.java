/*
 * Declares one callback for each kind of model part (the model, seven widget types, connectors and
 * arcs), which LoadVisitor and SaveVisitor implement to read or write each part.
 */
package edu.gardevia.cs.surdules.pipes.model.io;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

public interface Visitor {
  /**
   * Both shown implementations depend on this being called before any other method.
   */
  public void visitModel(Model model);

  /**
   * One method per concrete widget class gives each implementation the exact type without casting.
   */
  public void visitWidgetAllocate(WidgetAllocate widget);
  public void visitWidgetDelay(WidgetDelay widget);
  public void visitWidgetRelease(WidgetRelease widget);
  public void visitWidgetResource(WidgetResource widget);
  public void visitWidgetService(WidgetService widget);
  public void visitWidgetSink(WidgetSink widget);
  public void visitWidgetSource(WidgetSource widget);

  public void visitConnector(Connector connector);

  /**
   * Both shown implementations skip arcs whose start connector is INCOMING.
   */
  public void visitArc(Arc arc);
}
