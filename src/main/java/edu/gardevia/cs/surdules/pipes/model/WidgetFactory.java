package edu.gardevia.cs.surdules.pipes.model;

import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

/**
 * Factory of widgets that are available to the UI
 */
public final class WidgetFactory {

  /**
   * Holds static factory methods only, so it is never instantiated.
   */
  private WidgetFactory() {
    // this class is not instantiated
  }

  /**
   * Create a service widget
   * @param model the model that will be the container of this widget
   * @return the new service widget
   */
  public static Widget createWidgetService(Model model) {
    // Each method builds a widget that refers to the model but is not added to the model's widget
    // list; the caller must still call Model.addWidget. Every call also advances the shared Widget
    // counter used for default names.
    return new WidgetService(model);
  }

  /**
   * Create a delay widget
   * @param model the model that will be the container of this widget
   * @return the new delay widget
   */
  public static Widget createWidgetDelay(Model model) {
    return new WidgetDelay(model);
  }

  /**
   * Create an allocate widget
   * @param model the model that will be the container of this widget
   * @return the new widget
   */
  public static Widget createWidgetAllocate(Model model) {
    return new WidgetAllocate(model);
  }

  /**
   * Create a release widget
   * @param model the model that will be the container of this widget
   * @return the new widget
   */
  public static Widget createWidgetRelease(Model model) {
    return new WidgetRelease(model);
  }

  /**
   * Create a source widget
   * @param model the model that will be the container of this widget
   * @return the new source widget
   */
  public static Widget createWidgetSource(Model model) {
    return new WidgetSource(model);
  }

  /**
   * Create a sink widget
   * @param model the model that will be the container of this widget
   * @return the new sink widget
   */
  public static Widget createWidgetSink(Model model) {
    return new WidgetSink(model);
  }

  /**
   * Create a resource widget
   * @param model the model that will be the container of this widget
   * @return the new resource
   */
  public static Widget createWidgetResource(Model model) {
    // Same contract as the other methods: the new resource is not yet part of the model.
    return new WidgetResource(model);
  }
}
