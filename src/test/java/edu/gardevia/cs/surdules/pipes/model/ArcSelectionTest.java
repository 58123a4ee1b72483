/*
 * Builds a model with one source whose output connector gets an arc to a new sink on each call. It
 * then checks which arc selectOutgoingArc returns for a transaction category. Each pick is
 * repeated twenty times so that a chance pick cannot pass by luck.
 */
package edu.gardevia.cs.surdules.pipes.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import org.junit.Test;

/**
 * How a widget picks the outgoing arc of a transaction: by the arcs' categories, then by their
 * probabilities.
 */
public class ArcSelectionTest {

  private Model m_model = new Model();
  private Simulator m_simulator = new Simulator(m_model);
  private Widget m_source = new WidgetSource(m_model);
  private Connector m_output = (Connector)m_source.getConnectors().get(0);

  /**
   * Join the source to a new sink and return the source's arc
   */
  private Arc arcToNewSink(String category, double probability) throws InvalidModelException {
    Widget sink = new WidgetSink(m_model);
    m_model.addWidget(sink);
    m_output.connect((Connector)sink.getConnectors().get(0));
    // The last arc in the connector's list is taken as the one that connect just made.
    Arc arc = (Arc)m_output.getArcs().get(m_output.getArcs().size() - 1);
    arc.setSelectCategory(category);
    arc.setSelectProbability(probability);
    return arc;
  }

  @Test
  public void onlyArcsOfTheTransactionsCategoryOrOfAnyCategoryAreTaken() throws Exception {
    Arc cars = arcToNewSink("cars", 1.0);
    // Both arcs have probability 1.0. A cars transaction must still take its own arc rather than
    // the null-category one, and a trucks transaction, which has no arc of its own, must take the
    // null-category one.
    Arc any = arcToNewSink(null, 1.0);
    for (int i = 0; i < 20; i++) {
      assertSame(cars, m_source.selectOutgoingArc("cars", m_simulator));
      assertSame(any, m_source.selectOutgoingArc("trucks", m_simulator));
    }
  }

  @Test
  public void probabilitiesShareTheDrawAndMayLeaveNoArc() throws Exception {
    Arc never = arcToNewSink(null, 0.0);
    Arc always = arcToNewSink(null, 1.0);
    for (int i = 0; i < 20; i++)
      assertSame(always, m_source.selectOutgoingArc(null, m_simulator));

    // Once every arc has probability 0.0, no arc is picked and the result is null.
    always.setSelectProbability(0.0);
    assertNull(m_source.selectOutgoingArc(null, m_simulator));
  }
}
