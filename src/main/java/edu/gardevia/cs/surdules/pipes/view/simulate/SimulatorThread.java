/*
 * Drives a Simulator from its own thread so other threads can play, pause, single-step or stop it.
 * run() starts the simulator, waits on the monitor while not playing, and runs each step on the
 * Swing event thread, waiting for it to finish. However the loop ends, the simulator's end() also
 * runs on that thread, and a step's failure is kept for getThrowable().
 */
package edu.gardevia.cs.surdules.pipes.view.simulate;

import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class SimulatorThread extends Thread {

  private Simulator m_context;
  private Object m_monitor = new Object();

  private boolean m_stop;
  private boolean m_play; 
  private boolean m_step;
  private Throwable m_throwable;

  public SimulatorThread(Simulator context) {
    super("SimulatorThread");

    m_context = context;
  }

  public void run() {

    m_context.start();

    try {

      while (! m_stop) {  
        
        synchronized(m_monitor) { 
          while (! m_play) { 
            try { 
              m_monitor.wait();
            }
            catch (InterruptedException ie) { 
              ie.printStackTrace();
            }
          }
        }
        
        // end() wakes a paused thread through play(), so the stop is checked again here.
        if (m_stop || m_context.isFinished()) { 
          return;
        }
        
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              m_context.step();
            }
          });
        }
        catch (Exception ex) { 
          m_throwable = ex;
          return;
        }

        // A single step clears its flag and pauses, so the next pass blocks until play(), step()
        // or end() is called.
        if (m_step) { 
          m_step = false;
          pause();
        }
      }
    }
    finally { 
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            m_context.end();
          }
        });
      }
      catch (Exception ex) { 
        ex.printStackTrace();
      }
    }
  }

  public void play() { 
    m_play = true;
    synchronized(m_monitor) { 
      m_monitor.notifyAll();
    }
  }

  public void pause() { 
    m_play = false;
  }

  public void step() { 
    m_step = true;
    play();
  }

  public void end() { 
    m_stop = true;
    play();
  }

  public Throwable getThrowable() {
    // invokeAndWait wraps what step() throws in this exception, so its cause is returned instead.
    if (m_throwable instanceof InvocationTargetException) {
      return ((InvocationTargetException) m_throwable).getTargetException();
    }
    return m_throwable;
  }
}
