/*
 * Picks the concrete view class for a model widget by testing its runtime type and wrapping it in
 * the matching WidgetUI subclass.
 */
package edu.gardevia.cs.surdules.pipes.view;

import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetAllocateUI;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetDelayUI;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetReleaseUI;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetResourceUI;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetServiceUI;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetSinkUI;
import edu.gardevia.cs.surdules.pipes.view.widgets.WidgetSourceUI;

public final class WidgetUIFactory
{
   /**
    * Only the static method is used, so no instances are created.
    */
   private WidgetUIFactory() { }

   /**
    * The checks run in a fixed order and the first instanceof that matches wins. If one widget
    * class extends another, the subclass test must come first.
    */
   public static WidgetUI createWidgetUIFromWidget(Widget widget)
   {
      if (widget instanceof WidgetService)
         return new WidgetServiceUI(widget);
      else if (widget instanceof WidgetDelay)
         return new WidgetDelayUI(widget);
      else if (widget instanceof WidgetAllocate)
         return new WidgetAllocateUI(widget);
      else if (widget instanceof WidgetRelease)
         return new WidgetReleaseUI(widget);
      else if (widget instanceof WidgetSource)
         return new WidgetSourceUI(widget);
      else if (widget instanceof WidgetSink)
         return new WidgetSinkUI(widget);
      else if (widget instanceof WidgetResource)
         return new WidgetResourceUI(widget);
      // Any other widget type ends here. A null widget also reaches this point, because every
      // instanceof test is false for null, and then getClass() throws NullPointerException.
      throw new IllegalArgumentException(
            "Invalid Widget type: "+widget.getClass().getName());
   }
}
