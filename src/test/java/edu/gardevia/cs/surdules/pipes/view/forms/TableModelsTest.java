/*
 * Exercises PropertiesTableModel and StatisticsTableModel on a WidgetSource the way the dialogs
 * use them. Property edits go in through setValueAt as text, are converted to each item's type,
 * and reach the widget only when the list is passed back through setPropertiesList. Statistics
 * checkboxes change only the copy that was handed to the table.
 */
package edu.gardevia.cs.surdules.pipes.view.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.statistics.Statistics;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import org.junit.Test;

/**
 * The table models of the Properties and Statistics dialogs, used as the dialogs use them.
 */
public class TableModelsTest {

  private Model m_model = new Model();
  private WidgetSource m_source = new WidgetSource(m_model);

  @Test
  public void editedPropertiesTakeTheItemsTypeAndAreApplied() throws Exception {
    m_model.addWidget(m_source);
    PropertiesList list = m_source.getPropertiesList();
    PropertiesTableModel table = new PropertiesTableModel(list);
    assertEquals("Name", table.getValueAt(0, 0));
    assertFalse(table.isCellEditable(0, 0));

    table.setValueAt("Cars", 0, 1);
    table.setValueAt("Negative Exponential(a)", 1, 1);
    table.setValueAt(" 11.5", 2, 1);
    table.setValueAt("40", 4, 1);
    assertEquals(new Double(11.5), table.getValueAt(2, 1));
    // Until the list is applied here, the edits live only in the PropertiesList and the widget
    // keeps its old values.
    m_source.setPropertiesList(list);

    assertEquals("Cars", m_source.getName());
    assertEquals("Negative Exponential(a)", m_source.getDistributionName());
    assertEquals(11.5, m_source.getDistributionValueA(), 0.0);
    assertEquals(40, m_source.getNumberOfTransactions());
  }

  @Test
  public void textThatIsNotANumberIsRejectedAndTheOldValueStays() {
    PropertiesTableModel table = new PropertiesTableModel(m_source.getPropertiesList());
    // Rows 2 and 4 hold value A and the number of transactions, both numbers.
    int[] numberRows = { 2, 4 };
    for (int i = 0; i < numberRows.length; i++) {
      Object old = table.getValueAt(numberRows[i], 1);
      try {
        table.setValueAt("ten", numberRows[i], 1);
        fail("accepted text in " + table.getValueAt(numberRows[i], 0));
      }
      catch (IllegalArgumentException iae) {
        // After the rejection the row still holds its old value, so a bad entry leaves nothing
        // half-written.
        assertEquals(old, table.getValueAt(numberRows[i], 1));
      }
    }
  }

  @Test
  public void checkBoxesEnableAndDisableStatistics() {
    Statistics statistics = m_source.getStatisticsCopy();
    StatisticsTableModel table = new StatisticsTableModel(statistics);
    // The table has one row per statlet, six in all, with Response Time last at row 5 and a
    // Boolean checkbox in column 1.
    assertEquals(6, table.getRowCount());
    assertEquals(Boolean.class, table.getColumnClass(1));
    assertEquals("Response Time", table.getValueAt(5, 0));

    table.setValueAt(Boolean.TRUE, 5, 1);
    // Row 0 is turned on and then off again, so only Response Time stays enabled and the count is
    // 1.
    table.setValueAt(Boolean.TRUE, 0, 1);
    table.setValueAt(Boolean.FALSE, 0, 1);

    assertTrue(statistics.isEnabled("Response Time"));
    assertEquals(Boolean.TRUE, table.getValueAt(5, 1));
    assertFalse(statistics.isEnabled("Arrival Rate"));
    assertEquals(1, statistics.getStatletCount());
    // The widget's own Statistics stays at 0 statlets because the table edited the copy from
    // getStatisticsCopy.
    assertEquals(0, m_source.getStatistics().getStatletCount());
  }
}
