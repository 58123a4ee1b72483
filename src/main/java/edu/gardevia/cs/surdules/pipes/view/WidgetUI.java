/*
 * Shows a model widget as a Swing panel with its icon in the centre and its name centred beneath
 * it. A connector view sits on the icon for each of the widget's connectors. Dragging the panel
 * only writes clamped coordinates into the model widget. touch() then copies the model's position,
 * flip state and name back into the panel. The right-click menu either calls the model directly
 * (flip, delete) or opens a modal form and applies the edited data only when the form is accepted.
 * getIconResourceName is called from this constructor, so a subclass's version runs before that
 * subclass's own fields are set.
 */
package edu.gardevia.cs.surdules.pipes.view;

import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.statistics.Statistics;
import edu.gardevia.cs.surdules.pipes.view.forms.PropertiesForm;
import edu.gardevia.cs.surdules.pipes.view.forms.StatisticsForm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public abstract class WidgetUI extends JPanel
{
   /**
    * Model widget shown by this panel; it holds the position, flip state and name that touch()
    * copies into the view.
    */
   protected Widget m_widget;
   /**
    * Icon label that also acts as the parent of the connector views.
    */
   private JLabel m_image;
   /**
    * Name label under the icon; touch() rewrites its text only when the model name differs.
    */
   private JLabel m_name;

   // get icon resource name from derived class
   protected abstract String getIconResourceName();

   /**
    * The constructor waits until the icon has finished loading, because its width and height are
    * read right after to size the label and the model widget.
    */
   public WidgetUI(Widget widget) {

      // initialize panel
      super(new BorderLayout());
      // A non-opaque panel paints no background, so the model area shows around the icon and the
      // name.
      setOpaque(false);

      // store widget
      m_widget = widget;

      // load icon
      ImageIcon imageIcon = new ImageIconFlip(
            getClass().getResource(getIconResourceName()));

      // wait for image to load, or to fail
      while (imageIcon.getImageLoadStatus() == MediaTracker.LOADING)
         try { Thread.sleep(1); } catch(InterruptedException ie) { }

      // create image
      m_image = new JLabel(imageIcon);
      // Left non-opaque, like the panel, so only the icon pixels are drawn.
      m_image.setOpaque(false);
      // With a null layout, connector views added to the label keep their own bounds instead of
      // being rearranged.
      m_image.setLayout(null);
      // Without a layout manager the label must be sized by hand; otherwise children placed on it
      // could be clipped.
      m_image.setSize(imageIcon.getIconWidth(),
            imageIcon.getIconHeight());
      // The model gets the same width and height as the loaded image, so model geometry matches
      // what is drawn.
      m_widget.setDimensions(imageIcon.getIconWidth(),
            imageIcon.getIconHeight());

      // create connectors
      Iterator iter = m_widget.getConnectors().iterator();
      // Each model connector gets its own view, added as a child of the icon label.
      while (iter.hasNext())
      {
         // get next connector
         Connector connector = (Connector)iter.next();
   
         // create connector UI object
         ConnectorUI connectorUI = new ConnectorUI(connector);
         // Links the model connector to its view so the model can reach it.
         connector.setConnectorUI(connectorUI);
   
         // add to parent JPanel
         m_image.add(connectorUI);
      }

      // create name label
      m_name = new JLabel(m_widget.getName(), SwingConstants.CENTER);
      m_name.setOpaque(false);

      // add to panel
      add(m_image, BorderLayout.CENTER);
      // The panel is sized from its preferred size right after this, so both labels must already
      // be added.
      add(m_name, BorderLayout.SOUTH);

      // do not let widget size change!
      setBounds(m_widget.getX(), m_widget.getY(),
            (int)getPreferredSize().getWidth(),
            (int)getPreferredSize().getHeight());

      // create popup menu
      m_popupMenu = createPopupMenu();

      // add mouse listener
      addMouseListener(
            new MouseAdapter()
            {
               // Records where the press landed inside the panel; the drag handler uses this as
               // the grab offset.
               public void mousePressed(MouseEvent e)
               {
                  m_clickX = e.getX();
                  m_clickY = e.getY();
                  maybeShowPopup(e);
               }

               public void mouseReleased(MouseEvent e)
               {
                  maybeShowPopup(e);
               }

               // The trigger is checked on both press and release because the platform decides
               // which of the two opens a popup.
               private void maybeShowPopup(MouseEvent e)
               {
                  if (e.isPopupTrigger())
                     m_popupMenu.show(e.getComponent(),
                           e.getX(), e.getY());
               }
            }
         );

      // add mouse motion listener
      addMouseMotionListener(
            new MouseMotionAdapter()
            {
               // The new left edge is the pointer position in the parent minus the grab offset.
               // For example, a panel at x=100 pressed at 10 and dragged to e.getX()=25 gives
               // 25+100-10=115. The result is then clamped to the content pane.
               public void mouseDragged(MouseEvent e)
               {
                  Container container =
                     m_widget.getModel().getModelUI().getContentPane();
                  int x = e.getX()+getX()-m_clickX;
                  int y = e.getY()+getY()-m_clickY;
                  if (x < 0)
                     x = 0;
                  // The upper clamp runs after the zero clamp, so it wins when the pane is
                  // narrower than the panel. With a pane 500 wide and a panel 60 wide, x stays at
                  // or below 440.
                  if (x >= container.getWidth()-getWidth())
                     x = container.getWidth()-getWidth();
                  if (y < 0)
                     y = 0;
                  if (y >= container.getHeight()-getHeight())
                     y = container.getHeight()-getHeight();
                  // Only the model is updated here; the panel itself moves when touch() copies the
                  // model position back.
                  m_widget.setCoordinates(x, y);
               }
            }
         );
   }

   /**
    * Compares each shown property with the model and changes only those that differ, then repaints
    * the whole model view every time.
    */
   public void touch()
   {
      // check widget properties
      boolean repaint = false;
      if (getX() != m_widget.getX() || getY() != m_widget.getY())
      {
         setLocation(m_widget.getX(), m_widget.getY());
         repaint = true;
      }
      // The cast relies on the constructor having installed an ImageIconFlip on this label.
      ImageIconFlip icon = (ImageIconFlip)m_image.getIcon();
      if (icon.isFlipped() != m_widget.isFlipped())
      {
         // flip() toggles the icon, so it is called only when the icon state and the model state
         // disagree.
         icon.flip();
         repaint = true;
      }
      if (!m_widget.getName().equals(m_name.getText()))
      {
         m_name.setText(m_widget.getName());
         repaint = true;
      }

      // repaint model UI
      m_widget.getModel().getModelUI().repaint();
   }

   // create popup menu
   private JPopupMenu createPopupMenu()
   {
      // create popup menu
      JPopupMenu popupMenu = new JPopupMenu();

      // create sub-menu 1
      JMenuItem popupFlip = new JMenuItem("Flip");
      popupFlip.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // Flipping changes only the model; the icon follows on the next touch().
                  m_widget.flip();
               }
            }
         );
      popupMenu.add(popupFlip);

      // create sub-menu 2
      JMenuItem popupDelete = new JMenuItem("Delete");
      popupDelete.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // Deletion is left entirely to the model widget.
                  m_widget.delete();
               }
            }
         );
      popupMenu.add(popupDelete);

      // insert separator
      popupMenu.addSeparator();

      // create sub-menu 3
      JMenuItem popupStatistics = new JMenuItem("Statistics");
      popupStatistics.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // The form edits a copy, so nothing reaches the widget unless OK is pressed.
                  Statistics statistics = m_widget.getStatisticsCopy();
                  StatisticsForm form = new StatisticsForm(
                        m_widget.getModel().getModelUI().getFrame(),
                        "Widget Statistics", statistics);
                  form.setSize(400, 400);
                  form.setLocationRelativeTo(form.getOwner());
                  // The dialog is modal, so this call blocks until the form is closed.
                  form.setVisible(true);
                  if (form.isAccepted()) 
                  {
                     try {
                        // The model may reject the edited statistics with
                        // IllegalArgumentException; the message is shown and the call simply
                        // returns.
                        m_widget.setStatistics(statistics);
                     }
                     catch(IllegalArgumentException iae)
                     {
                        JOptionPane.showMessageDialog(WidgetUI.this,
                              iae.getMessage(), "Error",
                              JOptionPane.ERROR_MESSAGE);
                     }
                  }
               }
            }
         );
      popupMenu.add(popupStatistics);

      // insert separator
      popupMenu.addSeparator();

      // create sub-menu 4
      JMenuItem popupProperties = new JMenuItem("Properties");
      popupProperties.addActionListener(
            new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // The table edits this list as its data; it is handed back to the widget only
                  // when the form is accepted.
                  PropertiesList propertiesList = 
                     m_widget.getPropertiesList();
                  PropertiesForm form = new PropertiesForm(
                        m_widget.getModel().getModelUI().getFrame(),
                        "Widget Properties", propertiesList);
                  form.setSize(400, 400);
                  form.setLocationRelativeTo(form.getOwner());
                  form.setVisible(true);
                  if (form.isAccepted()) 
                  {
                     try {
                        // Rejected property values come back as IllegalArgumentException and are
                        // shown in an error dialog.
                        m_widget.setPropertiesList(propertiesList);
                     }
                     catch(IllegalArgumentException iae)
                     {
                        JOptionPane.showMessageDialog(WidgetUI.this,
                              iae.getMessage(), "Error",
                              JOptionPane.ERROR_MESSAGE);
                     }
                  }
               }
            }
         );
      popupMenu.add(popupProperties);

      // return popup menu
      return popupMenu;
   }

   /**
    * Built once in the constructor and reused for every popup trigger.
    */
   JPopupMenu m_popupMenu;
   /**
    * Press position in panel coordinates, kept between mousePressed and mouseDragged.
    */
   int m_clickX;
   int m_clickY;
}
