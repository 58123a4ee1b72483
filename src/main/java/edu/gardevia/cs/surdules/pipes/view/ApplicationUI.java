package edu.gardevia.cs.surdules.pipes.view;

import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.io.LoadVisitor;
import edu.gardevia.cs.surdules.pipes.model.io.SaveVisitor;
import edu.gardevia.cs.surdules.pipes.view.simulate.SimulatorUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
   ApplicationUI is the main window. It holds the model and simulation windows on a desktop, and
   its menus create, open, save, close and simulate models.
*/
public class ApplicationUI extends JFrame {
   private JDesktopPane m_desktop;
   private JFileChooser m_fileChooser;

   // menu items that need a selected model window
   private JMenuItem m_saveItem;
   private JMenuItem m_saveAsItem;
   private JMenuItem m_closeItem;
   private JMenuItem m_simulateItem;

   public ApplicationUI(String title) {
      super(title);
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      m_desktop=new JDesktopPane();
      setContentPane(m_desktop);
      m_fileChooser=new JFileChooser(System.getProperty("user.dir"));

      setJMenuBar(createMenuBar());
      touch();
   }

   private JMenuBar createMenuBar() {
      JMenuBar result=new JMenuBar();

      JMenu fileMenu=new JMenu("File");
      JMenuItem newItem=new JMenuItem("New");
      newItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       newModel();
	    }
	 } );
      fileMenu.add(newItem);

      JMenuItem openItem=new JMenuItem("Open...");
      openItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       if (m_fileChooser.showOpenDialog(ApplicationUI.this)!=JFileChooser.APPROVE_OPTION)
		  return;
	       String fileName=m_fileChooser.getSelectedFile().getPath();
	       // A file that cannot be read, is not XML or is not a model leaves no window behind.
	       try {
		  openModel(fileName);
	       }
	       catch (IOException | SAXException | RuntimeException ex) {
		  showError("Cannot open " + fileName + ": " + ex.getMessage());
	       }
	    }
	 } );
      fileMenu.add(openItem);

      m_saveItem=new JMenuItem("Save");
      m_saveItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       ModelUI modelUI=getSelectedModelUI();
	       // A model that has no file yet is saved as a new file.
	       if (modelUI.getModelFileName()==null)
		  saveModelAs(modelUI);
	       else
		  saveModel(modelUI, modelUI.getModelFileName());
	    }
	 } );
      fileMenu.add(m_saveItem);

      m_saveAsItem=new JMenuItem("Save As...");
      m_saveAsItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       saveModelAs(getSelectedModelUI());
	    }
	 } );
      fileMenu.add(m_saveAsItem);

      m_closeItem=new JMenuItem("Close");
      m_closeItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       getSelectedModelUI().dispose();
	    }
	 } );
      fileMenu.add(m_closeItem);

      fileMenu.addSeparator();

      JMenuItem exitItem=new JMenuItem("Exit");
      exitItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       System.exit(0);
	    }
	 } );
      fileMenu.add(exitItem);
      result.add(fileMenu);

      JMenu simulateMenu=new JMenu("Simulate");
      m_simulateItem=new JMenuItem("Run Simulation");
      m_simulateItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       simulate(getSelectedModelUI());
	    }
	 } );
      simulateMenu.add(m_simulateItem);
      result.add(simulateMenu);

      JMenu helpMenu=new JMenu("Help");
      JMenuItem aboutItem=new JMenuItem("About...");
      aboutItem.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	       new AboutUI(ApplicationUI.this, "About Pipes").setVisible(true);
	    }
	 } );
      helpMenu.add(aboutItem);
      result.add(helpMenu);

      return result;
   }

   /**
      Create an empty model and show it in a new model window.

      @return the new model window
   */
   public ModelUI newModel() {
      Model model=new Model();
      ModelUI modelUI=new ModelUI(model, this);
      model.setModelUI(modelUI);
      showFrame(modelUI);
      return modelUI;
   }

   /**
      Read a model from a file into a new model window. The window is closed again if the file
      turns out not to hold a model.

      @param fileName the name of the file
      @return the new model window
   */
   public ModelUI openModel(String fileName) throws IOException, SAXException {
      LoadVisitor loader=new LoadVisitor(fileName);
      loader.load();

      ModelUI modelUI=newModel();
      try {
	 modelUI.getModel().accept(loader);
      }
      catch (RuntimeException re) {
	 modelUI.dispose();
	 throw re;
      }
      modelUI.setModelFileName(fileName);
      return modelUI;
   }

   /**
      Write the model of a model window to a file, and remember the file for Save.

      @param modelUI the model window
      @param fileName the name of the file
      @return true if the model was written
   */
   public boolean saveModel(ModelUI modelUI, String fileName) {
      try {
	 SaveVisitor saver=new SaveVisitor(fileName);
	 modelUI.getModel().accept(saver);
	 saver.save();
      }
      catch (IOException ioe) {
	 showError("Cannot save " + fileName + ": " + ioe.getMessage());
	 return false;
      }
      modelUI.setModelFileName(fileName);
      return true;
   }

   private void saveModelAs(ModelUI modelUI) {
      if (m_fileChooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
	 saveModel(modelUI, m_fileChooser.getSelectedFile().getPath());
   }

   /**
      Run the model of a model window in a new simulation window.

      @param modelUI the model window
      @return the new simulation window
   */
   public SimulatorUI simulate(ModelUI modelUI) {
      SimulatorUI simulatorUI=new SimulatorUI(modelUI.getModel());
      showFrame(simulatorUI);
      return simulatorUI;
   }

   private void showFrame(JInternalFrame frame) {
      // each new window is placed a little below and right of the ones already open
      int offset=20*m_desktop.getAllFrames().length;
      frame.setBounds(offset, offset, 500, 400);
      m_desktop.add(frame);
      frame.setVisible(true);
      try {
	 frame.setSelected(true);
      }
      catch (PropertyVetoException pve) {
	 // the frame stays unselected
      }
   }

   private void showError(String message) {
      JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
   }

   /**
      Get the selected model window

      @return the selected model window, or null if the selected window is not a model window
   */
   public ModelUI getSelectedModelUI() {
      JInternalFrame frame=m_desktop.getSelectedFrame();
      return (frame instanceof ModelUI) ? (ModelUI) frame : null;
   }

   /**
      touch enables the items that act on a model only while a model window is selected.
   */
   public void touch() {
      boolean selected=(getSelectedModelUI()!=null);
      m_saveItem.setEnabled(selected);
      m_saveAsItem.setEnabled(selected);
      m_closeItem.setEnabled(selected);
      m_simulateItem.setEnabled(selected);
   }
}
