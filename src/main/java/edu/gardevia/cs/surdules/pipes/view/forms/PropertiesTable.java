/*
 * Table over a properties list in which column 1 of a multi-valued item is edited with a combo box
 * of that item's values. Choosing the "[Create New]" entry opens a text prompt, and the typed name
 * is inserted into the item's values before it is stored. Errors raised by the model while storing
 * a value are shown in a dialog instead of being thrown to Swing.
 */
package edu.gardevia.cs.surdules.pipes.view.forms;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;

import java.awt.Dialog;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class PropertiesTable extends JTable
{
   /**
    * The same list given to the table model; row indices here match the model's rows.
    */
   private PropertiesList m_configuration;

   public PropertiesTable(PropertiesList configuration)
   {
      // create table, store configuration
      super(new PropertiesTableModel(configuration));
      m_configuration = configuration;
   }

   /**
    * Editors are chosen per row: column 0 and single-valued items use the default editor.
    */
   public TableCellEditor getCellEditor(int row, int column)
   {
      // column 0 uses the default editor
      if (column == 0)
         return super.getCellEditor(row, column);
      // column 1 uses a combo box for multi-valued items
      else
      {
         // get value
         PropertiesItem item = m_configuration.getItem(row);
         if (item.isMultiValued())
         {
            // A new combo box is built on every call, so values added through "[Create New]"
            // appear the next time the cell is edited.
            JComboBox comboBox = new JComboBox();
            Iterator iter = item.getValues().iterator();
            while (iter.hasNext())
               comboBox.addItem(iter.next());
            return new DefaultCellEditor(comboBox);
         }
         else
            return super.getCellEditor(row, column);
      }
   }

   public void setValueAt(Object aValue, int row, int column)
   {
      // process value
      PropertiesItem item = m_configuration.getItem(row);
      // Only multi-valued items treat "[Create New]" as a command; for other items it is stored as
      // an ordinary value.
      if (item.isMultiValued() && aValue.equals("[Create New]"))
      {
         // popup text form
         TextForm text = new TextForm(
               (Dialog)SwingUtilities.getWindowAncestor(this),
                  "Create New Category");
         // The prompt is modal, so this blocks until OK or Cancel. The table must sit inside a
         // Dialog window for the cast in the line above to succeed.
         text.show();
         if (text.isAccepted())
         {
            // set new category name
            aValue = text.getText();
            // Inserts at size-1, just before the current last value. With values [A, B, C] the new
            // name goes to index 2, giving [A, B, name, C].
            item.getValues().add(item.getValues().size()-1,aValue);
            // Redraws the table so the new name shows in the cell.
            repaint();
         }
         else
            aValue = getValueAt(row, column);
      }

      // set value
      try {
         // When the model rejects a value with IllegalArgumentException, the message is shown and
         // the cell keeps its old value.
         super.setValueAt(aValue, row, column);
      } catch (IllegalArgumentException iae) {
         JOptionPane.showMessageDialog(this, iae.getMessage(), "Error",
               JOptionPane.ERROR_MESSAGE);
      }
   }
}
