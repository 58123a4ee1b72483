/*
 * Wraps a Connector in a transparent square panel that follows the connector's position and size
 * and turns mouse gestures into arc-drawing calls on it. A press starts an arc, a drag reports the
 * pointer position, and a release finishes the arc; an InvalidModelException from finishing is
 * shown in an error dialog. Entering the panel passes this connector to endArc and leaving passes
 * null, so the model knows which connector, if any, is under the pointer. A red outline marks the
 * panel while the pointer is inside it. touch() resyncs the bounds after the connector moves or
 * resizes.
 */
package edu.gardevia.cs.surdules.pipes.view;

import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.InvalidModelException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
   ConnectorUI is the UI representation of a Connector.
*/
public class ConnectorUI extends JPanel {
   Connector m_connector;
   /**
    * True only between mouseEntered and mouseExited; paint reads it to draw the highlight.
    */
   boolean m_active;
   
   public ConnectorUI(Connector connector) {
      // Non-opaque so the parent's drawing stays visible around and under the connector.
      setOpaque(false);
      
      m_connector=connector;
      setBounds(m_connector.getX(), m_connector.getY(), 
		m_connector.getSize(), m_connector.getSize());
      
      addMouseListener( new MouseAdapter() {
	    public void mousePressed(MouseEvent me) {
	       m_connector.startArc();
	    }
	    public void mouseReleased(MouseEvent me) {
	       try {
		  m_connector.finishArc();
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ConnectorUI.this, ime.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	       }
	    }
	    public void mouseEntered(MouseEvent me) {
	       m_active=true;
	       m_connector.endArc(m_connector);
	       repaint();
	    }
	    public void mouseExited(MouseEvent me) {
	       m_active=false;
	       m_connector.endArc(null);
	       repaint();
	    }
	 } );
      
      addMouseMotionListener( new MouseMotionAdapter() {
	    public void mouseDragged(MouseEvent me) {
	       // The point is in this panel's coordinates; ModelUI.paint converts it from the start
	       // connector's UI to draw the rubber-band line.
	       m_connector.drawArc(me.getPoint());
	    }
	 } );
   }
   
   public void paint(Graphics g) {
      super.paint(g);

      if (m_active) {
	 g.setColor(Color.RED);
	 // Subtracting one keeps the outline inside the bounds, because drawRect covers width+1 by
	 // height+1 pixels.
	 g.drawRect(0,0,this.getWidth()-1, this.getHeight()-1);
      }
   }

   public Point getCenter() {
      return m_connector.getCenter();
   }

   public void touch() {
      // keep the bounds in sync with the connector and repaint the owning widget if they changed
      if (!((this.getX()==m_connector.getX())&&(this.getY()==m_connector.getY())&&(this.getWidth()==m_connector.getSize())&&(this.getHeight()==m_connector.getSize()))) {
	 this.setBounds(m_connector.getX(), m_connector.getY(), 
			m_connector.getSize(), m_connector.getSize());

	 m_connector.getWidget().getWidgetUI().repaint();
      }
   }
}
