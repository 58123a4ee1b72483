/*
 * Checks that setting a properties list with one bad item throws IllegalArgumentException with an
 * exact message. It also checks that the widget's or model's values stay as they were afterwards.
 */
package edu.gardevia.cs.surdules.pipes.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;

import org.junit.Test;

/**
 * Property lists that a widget or a model refuses, leaving its values as they were.
 */
public class PropertiesTest {

  private Model m_model = new Model();

  /**
   * Apply a properties list whose one item was changed, and expect it refused
   */
  private void assertRefused(String message, PropertiesList list, String name, Object value,
                             Object target) {
    list.getItem(name).setValue(value);
    try {
      if (target instanceof Model)
        ((Model)target).setPropertiesList(list);
      else
        ((Widget)target).setPropertiesList(list);
      fail("accepted " + name + " = " + value);
    }
    catch (IllegalArgumentException iae) {
      // The message is compared exactly, so changing its wording in Model or a widget breaks these
      // tests.
      assertEquals(message, iae.getMessage());
    }
  }

  @Test
  public void aWidgetRefusesBadNamesAndDistributions() throws Exception {
    WidgetDelay delay = new WidgetDelay(m_model);
    m_model.addWidget(delay);
    delay.setName("Wash");
    delay.setDistributionValueA(4.0);
    // A second delay named Dry makes Dry a duplicate name for the first delay.
    m_model.addWidget(new WidgetDelay(m_model));
    ((Widget)m_model.getWidgets().get(1)).setName("Dry");

    assertRefused("Empty name", delay.getPropertiesList(), "Name", "", delay);
    assertRefused("Duplicate name: 'Dry'", delay.getPropertiesList(), "Name", "Dry", delay);
    assertRefused("Fixed value cannot be negative: -1.0", delay.getPropertiesList(),
                  "Distribution Parameter a", new Double(-1.0), delay);
    // After three refusals, the name and parameter a still hold Wash and 4.0.
    assertEquals("Wash", delay.getName());
    assertEquals(4.0, delay.getDistributionValueA(), 0.0);
  }

  @Test
  public void aModelRefusesNegativeTimes() {
    // Warmup time is set to 2.0 first, so the check after the refusal sees a value that differs
    // both from the refused one and from zero.
    m_model.setWarmupTime(2.0);
    assertRefused("Warmup time must be positive: -1.0", m_model.getPropertiesList(),
                  "Warmup Time", new Double(-1.0), m_model);
    assertRefused("Simulation time must be positive: -5.0", m_model.getPropertiesList(),
                  "Simulation Time", new Double(-5.0), m_model);
    assertEquals(2.0, m_model.getWarmupTime(), 0.0);
    // Simulation time was never set, so 0.0 here shows that the refused -5.0 did not stick.
    assertEquals(0.0, m_model.getSimulationTime(), 0.0);
  }
}
