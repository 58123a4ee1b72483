/*
 * Drives the main window's New, Save and Open by calling newModel, saveModel and openModel on the
 * Swing event thread. A saved model must reopen with its widget names, position, flipped icon and
 * arc intact. Other tests check how a flipped ImageIconFlip paints, check that an icon which can't
 * load still lets a WidgetUI be built, and check that opening XML which is not a model leaves no
 * window. A fresh ApplicationUI is shown before each test and disposed after it, and files go in a
 * per-test TemporaryFolder.
 */
package edu.gardevia.cs.surdules.pipes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's New, Save and Open, through the methods its menu entries call.
 */
public class ApplicationUITest {

  /** A piece of a test that runs on the event thread */
  interface Body {
    /**
     * Run may throw checked exceptions, unlike Runnable.run, so a test body can call saveModel or
     * openModel directly.
     */
    void run() throws Exception;
  }

  /**
   * Run a piece of a test on the event thread, as the menus run
   */
  static void onEventThread(final Body body) throws Throwable {
    // An anonymous class can only write to a final local, so a one-element array carries the
    // throwable out of the Runnable.
    final Throwable[] thrown = new Throwable[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          body.run();
        }
        catch (Throwable t) {
          // Throwable includes AssertionError, so a failed assert on the event thread is caught
          // here instead of being lost there.
          thrown[0] = t;
        }
      }
    });
    // The throwable is rethrown on the test thread, unwrapped, so JUnit reports the real failure
    // rather than an InvocationTargetException from invokeAndWait.
    if (thrown[0] != null)
      throw thrown[0];
  }

  /**
   * JUnit makes a new folder before each test and deletes it afterwards, so the saved and written
   * files don't outlast the test.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private ApplicationUI m_application;

  @Before
  public void showTheMainWindow() throws Throwable {
    // The window is built and shown on the event thread, just as the menus would use it.
    onEventThread(new Body() {
      public void run() {
        m_application = new ApplicationUI("Pipes");
        m_application.setSize(800, 600);
        m_application.setVisible(true);
      }
    });
  }

  @After
  public void closeTheMainWindow() throws Throwable {
    onEventThread(new Body() {
      public void run() {
        m_application.dispose();
      }
    });
  }

  @Test
  public void newSaveCloseAndOpenShowTheSameModel() throws Throwable {
    final File file = new File(m_folder.getRoot(), "model.xml");
    onEventThread(new Body() {
      public void run() throws Exception {
        JMenu fileMenu = m_application.getJMenuBar().getMenu(0);
        assertFalse(fileMenu.getItem(2).isEnabled());

        ModelUI modelUI = m_application.newModel();
        Model model = modelUI.getModel();
        assertSame(modelUI, m_application.getSelectedModelUI());
        assertSame(modelUI, model.getModelUI());
        assertEquals(model.getName(), modelUI.getTitle());
        assertTrue(fileMenu.getItem(2).isEnabled());

        Widget delay = new WidgetDelay(model);
        model.addWidget(delay);
        delay.setName("Wash");
        delay.setCoordinates(40, 30);
        delay.flip();
        Widget sink = new WidgetSink(model);
        model.addWidget(sink);
        sink.setName("Out");
        ((Connector)delay.getConnectors().get(1)).connect((Connector)sink.getConnectors().get(0));
        // The two widgets give two components, and the arc adds none to the content pane.
        assertEquals(2, modelUI.getContentPane().getComponentCount());

        // On success saveModel returns true and records the path as the model's file name.
        assertTrue(m_application.saveModel(modelUI, file.getPath()));
        assertEquals(file.getPath(), modelUI.getModelFileName());
        modelUI.dispose();
        // Disposing the only model window leaves no selected model, so the later check on the
        // selected model is about the reopened window only.
        assertNull(m_application.getSelectedModelUI());

        ModelUI opened = m_application.openModel(file.getPath());
        assertSame(opened, m_application.getSelectedModelUI());
        assertEquals(file.getPath(), opened.getModelFileName());
        assertEquals(model.getName(), opened.getTitle());
        Widget wash = opened.getModel().getWidget("Wash");
        assertEquals(40, wash.getX());
        assertEquals(1, ((Connector)wash.getConnectors().get(1)).getArcs().size());
        JLabel image = (JLabel)wash.getWidgetUI().getComponent(0);
        // The flip survives the save and reload as the state of the ImageIconFlip on the widget's
        // first label.
        assertTrue(((ImageIconFlip)image.getIcon()).isFlipped());
        assertEquals(2, opened.getContentPane().getComponentCount());
      }
    });
  }

  @Test
  public void aFlippedIconIsMirroredWhereItIsPainted() throws Exception {
    // In a TYPE_INT_RGB image every pixel starts black, so only column 0 is red and columns 1 to 3
    // are black.
    BufferedImage image = new BufferedImage(4, 1, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, Color.RED.getRGB());
    File file = m_folder.newFile("icon.png");
    ImageIO.write(image, "png", file);
    ImageIconFlip icon = new ImageIconFlip(file.toURI().toURL());
    icon.flip();

    BufferedImage canvas = new BufferedImage(20, 1, BufferedImage.TYPE_INT_RGB);
    icon.paintIcon(null, canvas.getGraphics(), 10, 0);

    // the icon covers 10 to 13, with its first column now at 13
    assertEquals(Color.RED.getRGB(), canvas.getRGB(13, 0));
    // Column 10 now shows the icon's last column, which is black.
    assertEquals(Color.BLACK.getRGB(), canvas.getRGB(10, 0));
  }

  /**
   * The test fails if building the WidgetUI takes more than 10000 ms.
   */
  @Test(timeout = 10000)
  public void anIconThatFailsToLoadDoesNotHangTheWidget() {
    new WidgetUI(new WidgetSink(new Model())) {
      protected String getIconResourceName() {
        // A class file is not an image, so the icon fails to load. The test passes only if the
        // constructor still returns.
        return "/edu/gardevia/cs/surdules/pipes/view/WidgetUI.class";
      }
    };
  }

  @Test
  public void openingAFileThatIsNotAModelLeavesNoWindow() throws Throwable {
    final File file = m_folder.newFile("list.xml");
    FileWriter writer = new FileWriter(file);
    // The content is well-formed XML but not a model, so it parses and then fails as a model.
    writer.write("<list><item/></list>");
    writer.close();
    onEventThread(new Body() {
      public void run() throws Exception {
        try {
          m_application.openModel(file.getPath());
          fail("opened a file that is not a model");
        }
        catch (RuntimeException re) {
          // expected
        }
        // Afterwards the desktop pane holds no internal frame at all, not even one for the failed
        // file.
        assertEquals(0, ((JDesktopPane)m_application.getContentPane()).getAllFrames().length);
      }
    });
  }
}
