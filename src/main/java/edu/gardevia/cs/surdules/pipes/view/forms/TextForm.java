/*
 * Modal dialog asking for a single line of text, used here to name a new category. It keeps the
 * typed text and whether OK was pressed, and both can be read once show or setVisible returns.
 */
package edu.gardevia.cs.surdules.pipes.view.forms;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextForm extends JDialog
{
   /**
    * Stays false unless OK is pressed. Cancel and closing the window both leave it false.
    */
   private boolean m_accept;
   /**
    * Null until OK copies the field contents; it may be an empty string if OK is pressed with
    * nothing typed.
    */
   private String m_text;

   public TextForm(Dialog owner, String name)
   {
      // inherit & set title, make modal
      super(owner, name, true);

      // content panel
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      // create text panel, label
      JPanel data = new JPanel(new BorderLayout());
      // The field is 20 columns wide, which sets its preferred width for pack().
      JTextField text = new JTextField(20);
      JLabel label = new JLabel("Enter new category name:");
      label.setLabelFor(text);

      // add to panel
      data.add(label, BorderLayout.NORTH);
      data.add(text, BorderLayout.CENTER);

      // button panel
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JButton ok = new JButton("OK");
      ok.setToolTipText("Commit value");
      ok.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  m_accept = true;
                  // The text is read at the moment OK is pressed, before the dialog is disposed.
                  m_text = text.getText();
                  dispose();
               }
            }
         );
      JButton cancel = new JButton("Cancel");
      cancel.setToolTipText("Discard value");
      cancel.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // Leaves m_text untouched, so after Cancel getText() still returns null.
                  m_accept = false;
                  dispose();
               }
            }
         );
      buttons.add(ok);
      buttons.add(cancel);
      contentPane.add(buttons, BorderLayout.SOUTH);

      // add data panel
      contentPane.add(data, BorderLayout.CENTER);

      // set size and location
      pack();
      // Centres the prompt over the owning dialog once pack() has sized it.
      setLocationRelativeTo(owner);
   }

   /**
    * No window listener is installed, so closing the window only hides the dialog (the JDialog
    * default) and this stays false.
    */
   public boolean isAccepted() { return m_accept; }
   /**
    * Meaningful only when isAccepted() is true; otherwise it returns null.
    */
   public String getText() { return m_text; }
}
