/*
 * Displays a Widget with the allocate icon by giving the WidgetUI base the resource path of its
 * image.
 */
package edu.gardevia.cs.surdules.pipes.view.widgets;

import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.view.WidgetUI;

public class WidgetAllocateUI extends WidgetUI {

  public WidgetAllocateUI(Widget widget) {
    super(widget);
  }

  protected String getIconResourceName() { 
    return "/media/widgets/allocate.gif";
  }
}
