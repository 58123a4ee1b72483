package edu.gardevia.cs.surdules.pipes.view;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.InvalidModelException;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.WidgetFactory;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.view.forms.PropertiesForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
   This class is the UI representation of a Model.
   The Model class itself holds the modeling logic and is independent of the user interface.
*/
public class ModelUI extends JInternalFrame {
   // accessed directly by the event listeners
   ApplicationUI m_parent;
   /**
    * These fields have package access because the anonymous listeners below read and write them
    * directly.
    */
   Model m_model;

   private String m_modelFileName;
   
   // Popups
   
   // Context Menu that appears when clicking inside the Model that is not over an Arc
   JPopupMenu m_modelPopupMenu;
   
   // Context Menu that appears when an Arc is selected
   JPopupMenu m_arcPopupMenu;

   // last clicked location, in Model coordinates
   int m_clickX;
   /**
    * Set on every press, before any popup appears, so the create actions place new widgets where
    * the menu was opened.
    */
   int m_clickY;
   
   public ModelUI(Model model, ApplicationUI parent) {
      super(model.getName(), true, true, true, true);
      m_parent=parent;
      m_model=model;

      Container content=this.getContentPane();
      // With a null layout, children keep the bounds set from model coordinates. A layout manager
      // would move them.
      content.setLayout(null);

      // Setup popups
      m_modelPopupMenu=createModelPopupMenu();
      m_arcPopupMenu=createArcPopupMenu();
      
      setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
      // The parent is told whenever this frame gains or loses activation, so it can refresh its
      // state.
      addInternalFrameListener( new InternalFrameAdapter() {
	    public void internalFrameActivated(InternalFrameEvent e) {
	       m_parent.touch();
	    }
	    public void internalFrameDeactivated(InternalFrameEvent e) {
	       m_parent.touch();
	    }
	 } );
      
      content.addMouseListener( new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
	       m_clickX=e.getX();
	       m_clickY=e.getY();
	       // Both press and release check for the popup, since isPopupTrigger is true on press on
	       // some platforms and on release on others.
	       maybeShowPopup(e);
	    }
	    public void mouseReleased(MouseEvent e) {
	       maybeShowPopup(e);
	    }
	    private void maybeShowPopup(MouseEvent e) {
	       if (e.isPopupTrigger()) {
		  // selectArc both tests the point and selects the arc. Delete and Properties in the arc
		  // menu then act on the model's selected arc, not on the click point.
		  if (m_model.selectArc(e.getPoint()) ) {
		     //select the arc if user right clicked on arc
		     m_arcPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		     
		  }
		  else {
		     //no arc at the clicked point
		     m_modelPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		  }
	       }   
	    }
	 } );
   }

   /**
      The context menu that appears when right clicking inside the ModelUI. 
   */
   private JPopupMenu createModelPopupMenu() {
      JPopupMenu result=new JPopupMenu();
      
      // Each create item follows the same pattern. It builds a widget bound to this model, places
      // it at the last click, and adds it. If the model rejects the widget, the error is shown as
      // a corrupted model.
      JMenuItem popupNewServiceWidget=new JMenuItem("New Service Widget");
      popupNewServiceWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetService(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
      
      JMenuItem popupNewDelayWidget=new JMenuItem("New Delay Widget");
      popupNewDelayWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetDelay(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );

      JMenuItem popupNewAllocateWidget=new JMenuItem("New Allocate Widget");
      popupNewAllocateWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetAllocate(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
      
      JMenuItem popupNewReleaseWidget=new JMenuItem("New Release Widget");
      popupNewReleaseWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetRelease(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
      
      JMenuItem popupNewResourceWidget=new JMenuItem("New Resource Widget");
      popupNewResourceWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetResource(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
      
      JMenuItem popupNewSourceWidget=new JMenuItem("New Source Widget");
      popupNewSourceWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetSource(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
      
      JMenuItem popupNewSinkWidget=new JMenuItem("New Sink Widget");
      popupNewSinkWidget.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Widget newWidget=WidgetFactory.createWidgetSink(m_model); 
	       newWidget.setCoordinates(m_clickX, m_clickY);
	       try {
		  m_model.addWidget(newWidget);
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this,
						"Corrupted model: " + ime.getMessage(),
						"Error: Corrupted Model",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
	 
      // This add order, not the order in which the items were created, sets the order shown in the
      // menu.
      result.add(popupNewSourceWidget);
      result.add(popupNewSinkWidget);
      result.add(popupNewServiceWidget);
      result.add(popupNewDelayWidget);
      result.add(popupNewResourceWidget);
      result.add(popupNewAllocateWidget);
      result.add(popupNewReleaseWidget);
      
      result.addSeparator();
      
      JMenuItem popupProperties=new JMenuItem("Properties");
      popupProperties.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       // get model properties in a format acceptable by the form
	       PropertiesList list=m_model.getPropertiesList();

	       // let user change properties
	       PropertiesForm form=new PropertiesForm(m_parent, "Model Properties", list);
	       form.setSize(400, 400);
	       form.setLocationRelativeTo(form.getOwner());
	       // isAccepted is read right after setVisible returns, so the form must have finished
	       // with the user by then.
	       form.setVisible(true);
	       // if user hit ok go ahead and modify the model
	       if (form.isAccepted()) {
		  try {
		     // The form edits this list in place. The model may still reject the values with
		     // IllegalArgumentException, which is shown to the user.
		     m_model.setPropertiesList(list);
		  }
		  catch (IllegalArgumentException iae ) {
		     JOptionPane.showMessageDialog(ModelUI.this, iae.getMessage(), "Error",
						   JOptionPane.ERROR_MESSAGE);
		  }
	       }
	    }
	 } );
      
      result.add(popupProperties);

      return result;
   }

   private JPopupMenu createArcPopupMenu() {
      JPopupMenu result=new JPopupMenu();
      
      JMenuItem popupDeleteArc=new JMenuItem("Delete");
      popupDeleteArc.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       try {
		  m_model.deleteSelectedArc();
	       }
	       catch (InvalidModelException ime) {
		  JOptionPane.showMessageDialog(ModelUI.this, ime.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
	       }
	    }
	 } );
      
      result.add(popupDeleteArc);

      result.addSeparator();

      JMenuItem popupProperties=new JMenuItem("Properties");
      popupProperties.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       Arc arc=m_model.getSelectedArc();

	       // The selection can be gone by the time the item is chosen, so a null arc is reported
	       // instead of used.
	       if (arc==null) {
		  JOptionPane.showMessageDialog(ModelUI.this, "No arc selected", "Error", JOptionPane.ERROR_MESSAGE);
		  return ;
	       }

	       // get arc properties in a format acceptable by the form
	       PropertiesList list=arc.getPropertiesList();

	       // let user change properties
	       PropertiesForm form=new PropertiesForm(m_parent, "Arc Properties", list);
	       form.setSize(400, 400);
	       form.setLocationRelativeTo(form.getOwner());
	       form.setVisible(true);
	       // if user hit ok go ahead and modify the model
	       if (form.isAccepted()) {
		  try {
		     arc.setPropertiesList(list);
		  }
		  catch (IllegalArgumentException iae) {
		     JOptionPane.showMessageDialog(ModelUI.this, iae.getMessage(), "Error",
						   JOptionPane.ERROR_MESSAGE);
		  }
	       }
	    }
	 } );

      result.add(popupProperties);

      return result;
   }
   
   public JFrame getFrame() {
      return m_parent;
   }
   
   /**
    * touch reconciles the content pane with the model. Widgets with no UI get one, UIs in the pane
    * whose widget is gone are removed, and the title follows the model name.
    */
   public void touch() {
      // if a Widget is not associated with a WidgetUI, create one and add it to self
      
      // look at all Widget UIs currently in the ModelUI
      HashSet widgetUIs=new HashSet();

      Component[] components=getContentPane().getComponents();
      for (int i=0; i<components.length; i++) {
	 if (components[i] instanceof WidgetUI) {
	    // The set starts with every WidgetUI in the pane. Whatever is still in it after the loop
	    // over widgets has no live widget.
	    widgetUIs.add(components[i]);
	 }
      }

      boolean revalidate=false;
      boolean repaint=false;
      
      // create missing WidgetUIs and mark the ones still in use
      Iterator widgets=m_model.getWidgets().iterator();
      while (widgets.hasNext()) {
	 Widget widget=(Widget) widgets.next();
	 // create a GUI component for widget
	 if (widget.getWidgetUI() == null) {
	    WidgetUI newUI=WidgetUIFactory.createWidgetUIFromWidget(widget);
	    widget.setWidgetUI(newUI);
	    getContentPane().add(newUI);
	    revalidate=true;
	 }
	 else {
	    if (widgetUIs.contains(widget.getWidgetUI())) {
	       // remove this from the set so we'll be left with only spare WidgetUI
	       widgetUIs.remove(widget.getWidgetUI());
	       revalidate=true;
	    }
	 }
      }
      
      // remove leftover WidgetUIs
      Iterator spareWidgetUIs=widgetUIs.iterator();
      while (spareWidgetUIs.hasNext()) {
	 WidgetUI widgetUI=(WidgetUI) spareWidgetUIs.next();
	 getContentPane().remove(widgetUI);
	 revalidate=true;
      }
      
      // make sure Model UI reflects Model changes
      if (!(m_model.getName().equals( getTitle() ))) {
	 setTitle(m_model.getName());
	 repaint=true;
      }
      
      // Revalidate covers added or removed children. A title change alone needs only a repaint.
      if (revalidate) {
	 // make sure every WidgetUI in the ModelUI is laid out and repainted
	 revalidate();
	 repaint();
      } 
      else {
	 if (repaint) {
	    repaint();
	 }
      }
   }
   
   public void paint(Graphics g) {
      super.paint(g);

      // draw lines between connectors
      Iterator widgets=m_model.getWidgets().iterator();
      while (widgets.hasNext()) {
	 Widget widget=(Widget) widgets.next();
	 Iterator connectors=widget.getConnectors().iterator();
	 
	 while (connectors.hasNext()) {
	    Connector connector=(Connector) connectors.next();
	    // Lines start only at OUTGOING connectors; INCOMING ones are skipped.
	    if ( connector.getDirection()==Connector.INCOMING ) continue;
	    
	    ConnectorUI startUI=connector.getConnectorUI();
	    // The connector centre is in the connector's own space. It is converted to this frame's
	    // space because the line is drawn on this frame's Graphics, on top of the children painted
	    // by super.paint.
	    Point start=SwingUtilities.convertPoint(startUI, startUI.getCenter(), this);
	    
	    Iterator arcs=connector.getArcs().iterator();
	    while (arcs.hasNext()) {
	       Arc arc=(Arc) arcs.next();

	       ConnectorUI endUI=arc.getEnd().getConnectorUI();
	       Point end=SwingUtilities.convertPoint(endUI, endUI.getCenter(), this);

	       g.drawLine( (int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY());
	    }
	 }
      }
      
      // draw the arc currently being dragged
      if (m_model.getStartArc()!=null && m_model.getDrawArc()!=null) {
	 // The drag point came from the start connector's mouseDragged. It is converted from that
	 // connector, not from whatever lies under the pointer.
	 ConnectorUI fakeStartUI=m_model.getStartArc().getConnectorUI();
	 Point start=SwingUtilities.convertPoint(fakeStartUI, fakeStartUI.getCenter(), this);
	 Point end=SwingUtilities.convertPoint(fakeStartUI, m_model.getDrawArc(), this);

	 g.drawLine( (int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY());
      }
   }

   public Model getModel() {
      return m_model;
   }

   /**
      Return the name of the current file associated with this model.

      @return a String containing the file name or null if this model is not associated with a file
   */
   public String getModelFileName() {
      // Null until the model is saved to or loaded from a file.
      return m_modelFileName;
   }

   /**
      Set the file name associated with this model.

      @param filename the name of the file
   */
   public void setModelFileName(String filename) {
      m_modelFileName=filename;
   }

}
