/*
 * Modal dialog that shows a PropertiesTable over a properties list, with OK and Cancel buttons. It
 * records whether OK closed it, so the caller can read isAccepted() once setVisible returns.
 */
package edu.gardevia.cs.surdules.pipes.view.forms;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class PropertiesForm extends JDialog
{
   /**
    * Starts false and becomes true only through OK. Cancel and closing the window both leave it
    * false.
    */
   private boolean m_accept;

   public PropertiesForm(
         Frame owner, String title, PropertiesList configuration)
   {
      // inherit & set title, make modal
      super(owner, title, true);

      // call dispose() on close
      addWindowListener(
            new WindowAdapter()
            {
               // Closing the window disposes the dialog without setting m_accept, so it counts as
               // a cancel.
               public void windowClosing(WindowEvent e)
               {
                  dispose();
               }
            }
         );

      // content panel
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      // button panel
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JButton ok = new JButton("OK");
      ok.setToolTipText("Commit values");
      JButton cancel = new JButton("Cancel");
      cancel.setToolTipText("Discard values");
      ok.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // The flag is set before dispose() so it is already true when the caller's
                  // blocked setVisible returns.
                  m_accept = true;
                  dispose();
               }
            }
         );
      cancel.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // Clears the flag explicitly, so Cancel always reports not accepted.
                  m_accept = false;
                  dispose();
               }
            }
         );
      buttons.add(ok);
      buttons.add(cancel);
      contentPane.add(buttons, BorderLayout.SOUTH);

      // content panel
      JPanel content = new JPanel(new BorderLayout());
      // The scroll pane wraps a plain panel rather than the table. A table added this way shows no
      // header by itself, so the header is added to the panel by hand.
      JScrollPane scroll = new JScrollPane(content);
      contentPane.add(scroll, BorderLayout.CENTER);

      // make table
      JTable table = new PropertiesTable(configuration);

      // make header
      JTableHeader header = table.getTableHeader();
      // Fixed column order keeps view and model column indices the same, which
      // PropertiesTable.getCellEditor depends on when it tests for column 0.
      header.setReorderingAllowed(false);

      // add header, column
      content.add(header, BorderLayout.NORTH);
      content.add(table, BorderLayout.CENTER);

      // set size and location
      pack();
      // Centres the dialog over the owning frame after pack() has given it its size.
      setLocationRelativeTo(owner);
   }

   /**
    * Meaningful only after the modal dialog has closed.
    */
   public boolean isAccepted() { return m_accept; }
}
