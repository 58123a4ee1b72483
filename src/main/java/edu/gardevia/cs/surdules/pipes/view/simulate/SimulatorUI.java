package edu.gardevia.cs.surdules.pipes.view.simulate;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.simulate.Event;
import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The window of one simulation run. It lists the events the Simulator reports and, at the end,
 * the statistics of every widget. The run waits, paused, until Play or Step.
 */
public class SimulatorUI extends JInternalFrame {

  private Model m_model;
  private SimulatorThread m_thread;
  private JTextArea m_text = new JTextArea();

  /**
   * Create the window and start a paused simulation of the model
   * @param model the model to simulate
   */
  public SimulatorUI(Model model) {
    super("Simulation: " + model.getName(), true, true, true, true);
    m_model = model;

    Simulator simulator = new Simulator(model);
    simulator.setSimulatorUI(this);
    m_thread = new SimulatorThread(simulator);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(createButton("Play"));
    buttons.add(createButton("Pause"));
    buttons.add(createButton("Step"));
    buttons.add(createButton("Stop"));
    getContentPane().add(buttons, BorderLayout.NORTH);

    m_text.setEditable(false);
    getContentPane().add(new JScrollPane(m_text), BorderLayout.CENTER);

    setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    // A closed window ends its run, so the thread does not wait for Play forever.
    addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosed(InternalFrameEvent e) {
        m_thread.end();
      }
    });

    m_thread.start();
  }

  /**
   * The button's text names the SimulatorThread action it calls.
   */
  private JButton createButton(final String name) {
    JButton button = new JButton(name);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (name.equals("Play"))
          m_thread.play();
        else if (name.equals("Pause"))
          m_thread.pause();
        else if (name.equals("Step"))
          m_thread.step();
        else
          m_thread.end();
      }
    });
    return button;
  }

  private void append(String line) {
    m_text.append(line + System.getProperty("line.separator"));
  }

  /** An event is being processed */
  public void onEvent(Event event) {
    append("  " + event);
  }

  /** An event was put in a widget's queue */
  public void onSuspendEvent(Event event) {
    append("Q " + event);
  }

  /** An event reached its end in a sink */
  public void onDestroyEvent(Event event) {
    append("X " + event);
  }

  /**
   * The run is over: shows every widget's statistics, and the error that stopped the run, if any.
   */
  public void onEnd() {
    append("Simulation ended.");
    for (Iterator iter = m_model.getWidgets().iterator(); iter.hasNext(); ) {
      Widget widget = (Widget)iter.next();
      m_text.append(widget.getStatistics().toString());
    }

    Throwable throwable = m_thread.getThrowable();
    if (throwable != null)
      JOptionPane.showMessageDialog(this, throwable.getMessage(), "Simulation Error",
                                    JOptionPane.ERROR_MESSAGE);
  }
}
