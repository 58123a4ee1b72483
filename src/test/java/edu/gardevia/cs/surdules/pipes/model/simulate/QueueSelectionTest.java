/*
 * Checks that the two queueing widgets pick the same event from a queue under each time rule and
 * queueing priority, and that both reject rule names they don't know. Every test runs one body
 * twice, once for a WidgetAllocate and once for a WidgetService. Both widgets share one Model and
 * one Simulator. Each pass builds events with event(), sets the rules with setRules(), and then
 * calls selectQueuedEvent with a queue and the priority that was served last.
 */
package edu.gardevia.cs.surdules.pipes.model.simulate;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.QueueingWidget;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The queue rules of both queueing widgets, Allocate and Service, which must agree.
 */
public class QueueSelectionTest {

  private Model m_model = new Model();
  private Simulator m_simulator = new Simulator(m_model);
  /**
   * Both widgets belong to the one m_model, so each test loop sees the same model for either
   * widget type.
   */
  private List m_widgets = Arrays.asList(new Widget[] {
    new WidgetAllocate(m_model), new WidgetService(m_model) });

  /**
   * A queued event of the given time and priority
   */
  private Event event(Widget widget, int id, double time, int priority) {
    // The inner Event carries the widget, id and priority, and its other argument is null. Only
    // the outer constructor gives the time that the time rules compare, along with Event.ENTER.
    return new Event(new Event(m_simulator, widget, id, null, priority), time, Event.ENTER);
  }

  /**
   * Set the time rule and queueing priority of a widget
   */
  private void setRules(Widget widget, String timeRule, String queueingPriority) {
    // Any widget that is not a WidgetAllocate is cast to WidgetService, so passing another Widget
    // type throws ClassCastException.
    if (widget instanceof WidgetAllocate) {
      ((WidgetAllocate)widget).setTimeRuleName(timeRule);
      ((WidgetAllocate)widget).setQueueingPriorityName(queueingPriority);
    }
    else {
      ((WidgetService)widget).setTimeRuleName(timeRule);
      ((WidgetService)widget).setQueueingPriorityName(queueingPriority);
    }
  }

  @Test
  public void timeRulesPickTheEarliestOrLatestEventWithoutPriority() {
    for (Iterator iter = m_widgets.iterator(); iter.hasNext(); ) {
      Widget widget = (Widget)iter.next();
      // Early and tie share time 1.0, and late has the highest priority, 9, which a No Priority
      // rule must ignore.
      Event early = event(widget, 1, 1.0, 0);
      Event late = event(widget, 2, 3.0, 9);
      Event tie = event(widget, 3, 1.0, 0);
      List queue = new ArrayList(Arrays.asList(new Event[] { late, early, tie }));

      setRules(widget, "FIFO", "No Priority");
      // FIFO gives early, not tie, although both are at 1.0. Early comes before tie in the list.
      assertSame(early, ((QueueingWidget)widget).selectQueuedEvent(queue, 0));
      setRules(widget, "LIFO", "No Priority");
      // LIFO gives late at 3.0 even though it is first in the list, so list order doesn't stand in
      // for time.
      assertSame(late, ((QueueingWidget)widget).selectQueuedEvent(queue, 0));
    }
  }

  @Test
  public void priorityRulesIgnoreTime() {
    for (Iterator iter = m_widgets.iterator(); iter.hasNext(); ) {
      Widget widget = (Widget)iter.next();
      Event three = event(widget, 1, 1.0, 3);
      Event seven = event(widget, 2, 2.0, 7);
      Event four = event(widget, 3, 3.0, 4);
      List queue = Arrays.asList(new Event[] { three, seven, four });
      QueueingWidget queueing = (QueueingWidget)widget;

      // By time alone LIFO would give four, at 3.0. Highest Priority overrides that and gives
      // seven.
      setRules(widget, "LIFO", "Highest Priority");
      assertSame(seven, queueing.selectQueuedEvent(queue, 5));
      // By time alone FIFO would give three, at 1.0, so each of the next results comes from
      // priority alone. With a last priority of 5, the values below it are 3 and 4, and 4 is the
      // highest of them.
      setRules(widget, "FIFO", "Next Priority");
      // the highest priority below the last one served
      assertSame(four, queueing.selectQueuedEvent(queue, 5));
      // none below: the highest at or above it
      assertSame(seven, queueing.selectQueuedEvent(queue, 3));
      // 0: no last priority, so no cutoff
      assertSame(seven, queueing.selectQueuedEvent(queue, 0));
    }
  }

  @Test
  public void unknownRulesAreRejected() {
    for (Iterator iter = m_widgets.iterator(); iter.hasNext(); ) {
      Widget widget = (Widget)iter.next();
      List queue = Arrays.asList(new Event[] { event(widget, 1, 1.0, 0) });
      // Each pair has one unknown name and one valid one: the time rule "Random" in the first
      // pair, and the priority "Lowest Priority" in the second.
      String[][] rules = { { "Random", "No Priority" }, { "FIFO", "Lowest Priority" } };
      for (int i = 0; i < rules.length; i++) {
        // The setters sit outside the try, so they must accept any name. Only selectQueuedEvent
        // may throw the IllegalArgumentException.
        setRules(widget, rules[i][0], rules[i][1]);
        try {
          ((QueueingWidget)widget).selectQueuedEvent(queue, 0);
          // The AssertionError from fail is not an IllegalArgumentException, so the catch below
          // doesn't swallow it.
          fail("accepted " + rules[i][0] + " / " + rules[i][1]);
        }
        catch (IllegalArgumentException iae) {
          // expected
        }
      }
    }
  }
}
