/*
 * Starts a simulation window the way the Simulate menu does, through ApplicationUI.simulate on the
 * event thread, and presses its buttons with doClick. The test thread then polls the window's text
 * area until "Simulation ended." appears, and checks the event lines and statistics there. One
 * test plays SimulatorTest's one-token model to the end; the other presses Stop before any Play
 * and expects no event lines.
 */
package edu.gardevia.cs.surdules.pipes.view.simulate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.simulate.SimulatorTest;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;
import edu.gardevia.cs.surdules.pipes.view.ApplicationUI;
import edu.gardevia.cs.surdules.pipes.view.ModelUI;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A simulation window started as the Simulate menu starts it, and run with Play.
 */
public class SimulatorUITest {

  private ApplicationUI m_application;
  private SimulatorUI m_simulatorUI;

  /**
   * Find a component of a class, and with the given text if it is a button
   */
  private static Component find(Container container, Class type, String text) {
    // The search is depth-first in component order, so the first match in the tree wins.
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      // A non-null text means the match is cast to AbstractButton, so text may only be given when
      // searching for buttons.
      if (type.isInstance(components[i]) &&
          (text == null || text.equals(((AbstractButton)components[i]).getText())))
        return components[i];
      if (components[i] instanceof Container) {
        Component found = find((Container)components[i], type, text);
        if (found != null)
          return found;
      }
    }
    // Null means nothing matched anywhere in the tree, and the callers would then fail on the cast
    // or on the doClick call.
    return null;
  }

  /**
   * Wait until the run has ended, close the main window and return the simulation window's text
   */
  private String waitForTheEnd() throws InterruptedException {
    JTextArea text = (JTextArea)find(m_simulatorUI, JTextArea.class, null);
    // The loop polls every 50 ms and gives up after 200 tries, about 10 seconds. It returns
    // whatever text there is, and the caller's asserts decide the result.
    for (int i = 0; i < 200 && !text.getText().contains("Simulation ended."); i++)
      Thread.sleep(50);
    // The main window is disposed even when the end never showed, so a stalled run doesn't leave
    // it open.
    m_application.dispose();
    return text.getText();
  }

  @Test
  public void playRunsToTheEndAndShowsEventsAndStatistics() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        m_application = new ApplicationUI("Pipes");
        m_application.setSize(800, 600);
        m_application.setVisible(true);
        ModelUI modelUI = m_application.newModel();
        Model model = modelUI.getModel();
        try {
          // An interval of 0 makes all three transactions arrive at 0, so two must queue for the
          // single token.
          WidgetAllocate allocate = SimulatorTest.oneTokenModel(model, 0.0);
          allocate.setName("Gate");
          allocate.getStatistics().enableStatlet("Response Time");
        }
        catch (Exception e) {
          // Runnable.run can't throw checked exceptions, so the Exception is wrapped in a
          // RuntimeException, and invokeAndWait passes it on as an InvocationTargetException.
          throw new RuntimeException(e);
        }
        // Response Time is enabled before simulate, so the window's statistics include it at the
        // end.
        m_simulatorUI = m_application.simulate(modelUI);
        ((AbstractButton)find(m_simulatorUI, AbstractButton.class, "Play")).doClick();
      }
    });

    String events = waitForTheEnd();

    assertTrue(events, events.contains("Simulation ended."));
    // the two that wait for the token are queued at time 0, the warmup time
    assertTrue(events, events.contains("Q Event: [widget:Gate][transaction id:2]"));
    // The sink was never renamed, so its event lines show its default name, which starts with
    // "Sink".
    assertTrue(events, events.contains("X Event: [widget:Sink"));
    assertTrue(events, events.contains("Statistics for widget 'Gate':"));
    // These are the same figures as SimulatorTest's run: waits of 0, 5 and 10 make 15 in total, an
    // average of 5.
    assertTrue(events, events.contains("ResponseTimeStatlet: count=3,think=15.0,average=5.0"));
  }

  @Test
  public void stopWhilePausedRunsNoMoreSteps() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        m_application = new ApplicationUI("Pipes");
        ModelUI modelUI = m_application.newModel();
        Model model = modelUI.getModel();
        try {
          Widget source = new WidgetSource(model);
          model.addWidget(source);
          Widget sink = new WidgetSink(model);
          model.addWidget(sink);
          SimulatorTest.connect(source, sink);
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
        // Play is never pressed in this test, so the run is only started and then waits.
        m_simulatorUI = m_application.simulate(modelUI);
      }
    });
    // let the run reach its pause before Stop
    Thread.sleep(500);
    // Stop is clicked on the event thread, like a real button press.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((AbstractButton)find(m_simulatorUI, AbstractButton.class, "Stop")).doClick();
      }
    });

    String events = waitForTheEnd();

    assertTrue(events, events.contains("Simulation ended."));
    // No "Event:" line means not a single step ran before the run ended.
    assertFalse(events, events.contains("Event:"));
  }
}
