package edu.gardevia.cs.surdules.pipes.view.forms;

import edu.gardevia.cs.surdules.pipes.model.statistics.Statistics;
import edu.gardevia.cs.surdules.pipes.model.statistics.StatletFactory;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with one row per statistic name: the name in column 0 and, in column 1, a check
 * box that enables or disables that statistic on the given Statistics.
 */
public class StatisticsTableModel extends AbstractTableModel
{
   private static final String[] s_columnNames = { "Statistic", "Enabled" };

   private Statistics m_statistics;

   public StatisticsTableModel(Statistics statistics)
   {
      m_statistics = statistics;
   }

   public int getRowCount() { return StatletFactory.getStatletCount(); }

   public int getColumnCount() { return s_columnNames.length; }

   public String getColumnName(int column) { return s_columnNames[column]; }

   /**
    * Column 1 holds Booleans, so the table draws and edits it as a check box.
    */
   public Class getColumnClass(int column)
   {
      return (column == 0) ? String.class : Boolean.class;
   }

   public Object getValueAt(int row, int column)
   {
      String name = (String)StatletFactory.getStatletNames().get(row);
      if (column == 0)
         return name;
      return Boolean.valueOf(m_statistics.isEnabled(name));
   }

   public boolean isCellEditable(int row, int column) { return column == 1; }

   /**
    * Enables the statistic when ticked and disables it when cleared. An unchanged value does
    * nothing.
    */
   public void setValueAt(Object aValue, int row, int column)
   {
      String name = (String)StatletFactory.getStatletNames().get(row);
      boolean enable = ((Boolean)aValue).booleanValue();
      if (enable == m_statistics.isEnabled(name))
         return;
      if (enable)
         m_statistics.enableStatlet(name);
      else
         m_statistics.disableStatistic(name);
      fireTableCellUpdated(row, column);
   }
}
