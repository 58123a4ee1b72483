package edu.gardevia.cs.surdules.pipes.model.simulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.QueueingWidget;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import java.util.Arrays;

import org.junit.Test;

/**
 * Simulation runs of small models, checked through the statistics they collect.
 */
public class SimulatorTest {

  /**
   * Add a widget to its model
   */
  static Widget add(Widget widget) throws Exception {
    widget.getModel().addWidget(widget);
    return widget;
  }

  /**
   * Join the last (outgoing) connector of one widget to the first (incoming) one of another
   */
  public static void connect(Widget from, Widget to) throws Exception {
    Connector out = (Connector)from.getConnectors().get(from.getConnectors().size() - 1);
    out.connect((Connector)to.getConnectors().get(0));
  }

  /**
   * Run a simulation to its end, as the car-wash demo does
   */
  static Simulator run(Model model) {
    Simulator simulator = new Simulator(model);
    simulator.start();
    while (!simulator.isFinished())
      simulator.step();
    simulator.end();
    return simulator;
  }

  /**
   * Three transactions from a source, at the given interval, through an allocate of the one token
   * of a resource, a delay of 5 and a release to a sink; returns the allocate
   */
  public static WidgetAllocate oneTokenModel(Model model, double interval) throws Exception {
    WidgetSource source = (WidgetSource)add(new WidgetSource(model));
    source.setNumberOfTransactions(3);
    source.setDistributionValueA(interval);
    WidgetResource resource = (WidgetResource)add(new WidgetResource(model));
    resource.setNumberOfTokens(1);
    WidgetAllocate allocate = (WidgetAllocate)add(new WidgetAllocate(model));
    allocate.setDistributionValueA(1.0);
    allocate.setResource(resource);
    WidgetDelay delay = (WidgetDelay)add(new WidgetDelay(model));
    delay.setDistributionValueA(5.0);
    WidgetRelease release = (WidgetRelease)add(new WidgetRelease(model));
    release.setDistributionValueA(1.0);
    release.setResource(resource);
    Widget sink = add(new WidgetSink(model));
    connect(source, allocate);
    connect(allocate, delay);
    connect(delay, release);
    connect(release, sink);
    return allocate;
  }

  @Test
  public void allocateQueuesTransactionsUntilReleaseReturnsTheToken() throws Exception {
    Model model = new Model();
    WidgetAllocate allocate = oneTokenModel(model, 0.0);
    allocate.getStatistics().enableStatlet("Response Time");
    allocate.getStatistics().enableStatlet("Queue Population");

    Simulator simulator = run(model);

    // all three arrive at 0 and take the single token in turn: waits of 0, 5 and 10
    String statistics = allocate.getStatistics().toString();
    assertTrue(statistics, statistics.contains("count=3,think=15.0,average=5.0"));
    // two wait from 0 to 5 and one from 5 to 10, over a run that ends at 15
    assertTrue(statistics, statistics.contains("QueuePopulationStatlet: sum=15.0,end=15.0"));
    assertEquals(1, simulator.getTokens(allocate.getResource()));
    assertEquals(0, simulator.getQueueLength(allocate));
  }

  @Test
  public void jobsThatArriveBeforeTheWarmupTimeAreNotCounted() throws Exception {
    Model model = new Model();
    model.setWarmupTime(2.5);
    WidgetAllocate allocate = oneTokenModel(model, 1.0);
    allocate.getStatistics().enableStatlet("Response Time");
    allocate.getStatistics().enableStatlet("Population");
    allocate.getStatistics().enableStatlet("Queue Population");

    run(model);

    // arrivals at 1, 2 and 3: the one queued at 2 leaves at 6, after the warmup; only the one
    // that arrives at 3 and waits until 11 counts
    String statistics = allocate.getStatistics().toString();
    assertTrue(statistics, statistics.contains("ResponseTimeStatlet: count=1,think=8.0"));
    assertTrue(statistics, statistics.contains("PopulationStatlet: sum=8.0,end=16.0"));
    assertTrue(statistics, statistics.contains("QueuePopulationStatlet: sum=8.0,end=16.0"));
  }

  @Test
  public void eventsAtTheWarmupTimeCount() throws Exception {
    Model model = new Model();
    Widget source = add(new WidgetSource(model));
    WidgetDelay delay = (WidgetDelay)add(new WidgetDelay(model));
    delay.setDistributionValueA(5.0);
    delay.getStatistics().enableStatlet("Response Time");
    delay.getStatistics().enableStatlet("Arrival Rate");
    Widget sink = add(new WidgetSink(model));
    connect(source, delay);
    connect(delay, sink);

    run(model);

    String statistics = delay.getStatistics().toString();
    assertTrue(statistics, statistics.contains("ResponseTimeStatlet: count=1,think=5.0,average=5.0"));
    assertTrue(statistics, statistics.contains("ArrivalRateStatlet: count=1,end=5.0"));
  }

  @Test
  public void theSimulationTimeEndsTheRun() throws Exception {
    Model model = new Model();
    model.setSimulationTime(15.0);
    WidgetSource source = (WidgetSource)add(new WidgetSource(model));
    source.setNumberOfTransactions(3);
    source.setDistributionValueA(10.0);
    Widget sink = add(new WidgetSink(model));
    sink.getStatistics().enableStatlet("Arrival Rate");
    sink.getStatistics().enableStatlet("Population");
    connect(source, sink);

    run(model);

    // departures at 10, 20 and 30: only the first is inside the run, and stays until its end
    String statistics = sink.getStatistics().toString();
    assertTrue(statistics, statistics.contains("count=1,end=15.0"));
    assertTrue(statistics, statistics.contains("PopulationStatlet: sum=5.0,end=15.0"));
  }

  @Test
  public void widgetsOfABaseTypeIncludeItsSubclasses() throws Exception {
    Model model = new Model();
    add(new WidgetSource(model));
    Widget service = add(new WidgetService(model));
    Widget allocate = add(new WidgetAllocate(model));

    assertEquals(model.getWidgets(), model.getWidgets(Widget.class));
    assertEquals(Arrays.asList(new Widget[] { service, allocate }),
                 model.getWidgets(QueueingWidget.class));
  }

  @Test
  public void anAllocateWithoutResourceStopsTheRun() throws Exception {
    Model model = new Model();
    Widget source = add(new WidgetSource(model));
    Widget allocate = add(new WidgetAllocate(model));
    allocate.setName("Gate");
    connect(source, allocate);
    try {
      run(model);
      fail("ran without a resource");
    }
    catch (IllegalStateException ise) {
      assertEquals("Allocate widget 'Gate' has null Resource!", ise.getMessage());
    }
  }
}
