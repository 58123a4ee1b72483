/*
 * Shows a modal dialog whose centered HTML label gives the program title, credits and usage terms,
 * followed by the Java version and vendor and the operating system name and version read from
 * system properties. An OK button at the bottom closes it.
 */
package edu.gardevia.cs.surdules.pipes.view;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   AboutUI displays information about this application.
*/
public class AboutUI extends JDialog {

   public AboutUI(Frame parent, String title) {
      // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until the
      // dialog is disposed.
      super(parent, title, true);
      Container content=getContentPane();
      content.setLayout(new BorderLayout());
      JLabel label=new JLabel();
      // The leading html tag makes the label render markup; the system properties are read once
      // here, so the text shows their values at construction time.
      label.setText(new StringBuffer()
		    .append("<html><center><h2><font color=\"red\">Pipes</font></h2><h3>Discrete Event Simulator</h3>")
		    .append("Inspired by <a href=\"http://www.hyperformix.com/\">HyPerformix</a> <a href=\"http://www.hyperformix.com/products/workbench.htm\">Workbench</a>")
		    .append("<p>Written by <a href=\"mailto:jane.doe@mail.example\">Jane Doe</a> (c) 2003")
		    .append("<p>Java Version: ")
		    .append(System.getProperty("java.version"))
		    .append("<p>")
		    .append("Java Vendor: ")
		    .append(System.getProperty("java.vendor"))
		    .append("<p>")
		    .append("Operating System Name: ")
		    .append(System.getProperty("os.name"))
		    .append("<p>")
		    .append("Operating System Version: ")
		    .append(System.getProperty("os.version"))
		    .append("<p>")
		    .append("<p>")
		    .append("You may use and distribute this software for free provided you include ")
		    .append("this copyright notice. You may not sell this software, use my name for ")
		    .append("publicity reasons or modify the code without permission from me.")
		    .append("<p>")
		    .append("</center>")
		    .append("</html>")
		    .toString());
	
      JPanel panel=new JPanel(new FlowLayout(FlowLayout.CENTER));
      JButton button=new JButton("OK");
      button.setToolTipText("Dismiss");
      button.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent ae) {
	       // Disposing the dialog ends the modal wait of the code that showed it.
	       dispose();
	    }
	 } );

      panel.add(button);
      content.add(panel, BorderLayout.SOUTH);

      content.add(label, BorderLayout.CENTER);
      // Packing must come after both components are added so the size fits the label and button;
      // centering on the parent needs that final size.
      pack();
      this.setLocationRelativeTo(parent);
   }
}
