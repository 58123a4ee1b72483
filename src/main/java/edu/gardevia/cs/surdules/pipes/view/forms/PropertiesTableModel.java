package edu.gardevia.cs.surdules.pipes.view.forms;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a PropertiesList: one row per item, in list order, with the item's name in
 * column 0 and its editable value in column 1.
 */
public class PropertiesTableModel extends AbstractTableModel
{
   private static final String[] s_columnNames = { "Property", "Value" };

   private PropertiesList m_configuration;

   public PropertiesTableModel(PropertiesList configuration)
   {
      m_configuration = configuration;
   }

   public int getRowCount() { return m_configuration.getCount(); }

   public int getColumnCount() { return s_columnNames.length; }

   public String getColumnName(int column) { return s_columnNames[column]; }

   public Object getValueAt(int row, int column)
   {
      PropertiesItem item = m_configuration.getItem(row);
      return (column == 0) ? item.getName() : item.getValue();
   }

   /**
    * Only the values are editable, never the names.
    */
   public boolean isCellEditable(int row, int column) { return column == 1; }

   /**
    * Stores the value in the item, turned into the item's type. Text that is not a number throws
    * NumberFormatException for a Double or Integer item, and the item keeps its old value.
    */
   public void setValueAt(Object aValue, int row, int column)
   {
      PropertiesItem item = m_configuration.getItem(row);
      Object value = aValue;
      if (item.getType() == Double.class)
         value = Double.valueOf(aValue.toString().trim());
      else if (item.getType() == Integer.class)
         value = Integer.valueOf(aValue.toString().trim());
      item.setValue(value);
      fireTableCellUpdated(row, column);
   }
}
