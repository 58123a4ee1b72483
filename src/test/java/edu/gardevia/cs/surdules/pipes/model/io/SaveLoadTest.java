/*
 * Saves a model to a temporary XML file, loads it into a new Model, saves that model again and
 * compares the two files as UTF-8 text. It then spot-checks the loaded name, coordinates, flip
 * state, resource link, statistics and arc settings. A second test expects a file that is not XML
 * to fail with IOException. It expects well-formed XML that is not a model to fail with a
 * RuntimeException. The helpers keep the order that each round trip needs: load before accept, and
 * accept before save.
 */
package edu.gardevia.cs.surdules.pipes.model.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.gardevia.cs.surdules.pipes.model.Arc;
import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetService;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Models written by SaveVisitor and read back by LoadVisitor, through XMLFactory.
 */
public class SaveLoadTest {

  /**
   * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so newFile
   * never collides across tests.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private static Widget add(Model model, Widget widget, String name, int x, int y)
      throws Exception {
    model.addWidget(widget);
    widget.setName(name);
    widget.setCoordinates(x, y);
    return widget;
  }

  private static Arc connect(Widget from, Widget to) throws Exception {
    // The source's last connector is joined to the target's first, and the last arc in the source
    // connector's list is returned as the new one.
    Connector out = (Connector)from.getConnectors().get(from.getConnectors().size() - 1);
    out.connect((Connector)to.getConnectors().get(0));
    return (Arc)out.getArcs().get(out.getArcs().size() - 1);
  }

  private static void save(Model model, File file) throws IOException {
    SaveVisitor saver = new SaveVisitor(file.getPath());
    model.accept(saver);
    saver.save();
  }

  private static Model load(File file) throws Exception {
    // load reads the file before accept fills the fresh Model, the same order that
    // ApplicationUI.openModel uses.
    LoadVisitor loader = new LoadVisitor(file.getPath());
    loader.load();
    Model model = new Model();
    model.accept(loader);
    return model;
  }

  @Test
  public void aSavedModelLoadsBackTheSame() throws Exception {
    Model model = new Model();
    model.setName("Wash");
    model.setWarmupTime(1.5);
    model.setSimulationTime(100.0);
    WidgetSource cars = (WidgetSource)add(model, new WidgetSource(model), "Cars", 10, 20);
    cars.setTransactionCategory("cars");
    cars.setTransactionPriority(2);
    cars.setNumberOfTransactions(7);
    cars.setDistributionName("Uniform(a,b)");
    cars.setDistributionValueB(3.0);
    WidgetResource washers = (WidgetResource)add(model, new WidgetResource(model), "Washers", 5, 5);
    washers.setNumberOfTokens(2);
    WidgetAllocate allocate = (WidgetAllocate)add(model, new WidgetAllocate(model), "Take", 80, 20);
    allocate.setResource(washers);
    allocate.setTimeRuleName("LIFO");
    allocate.getStatistics().enableStatlet("Response Time");
    allocate.getStatistics().enableStatlet("Queue Population");
    WidgetService service = (WidgetService)add(model, new WidgetService(model), "Wash", 150, 20);
    service.setQueueingPriorityName("Next Priority");
    service.flip();
    WidgetDelay delay = (WidgetDelay)add(model, new WidgetDelay(model), "Dry", 150, 90);
    WidgetRelease release = (WidgetRelease)add(model, new WidgetRelease(model), "Give", 220, 20);
    release.setResource(washers);
    Widget sink = add(model, new WidgetSink(model), "Out", 290, 20);
    connect(cars, allocate);
    Arc washArc = connect(allocate, service);
    // The arc to Wash gets probability 0.25 and category cars, so the checks below see whether arc
    // settings survive the round trip.
    washArc.setSelectProbability(0.25);
    washArc.setSelectCategory("cars");
    connect(allocate, delay);
    connect(service, release);
    connect(delay, release);
    connect(release, sink);

    File first = m_folder.newFile("first.xml");
    save(model, first);
    Model loaded = load(first);
    File second = m_folder.newFile("second.xml");
    save(loaded, second);

    // Comparing the second file with the first checks that loading keeps everything saving writes,
    // without fixing the file format in the test.
    assertEquals(new String(Files.readAllBytes(first.toPath()), "UTF-8"),
                 new String(Files.readAllBytes(second.toPath()), "UTF-8"));
    assertEquals("Wash", loaded.getName());
    WidgetService loadedService = (WidgetService)loaded.getWidget("Wash");
    assertTrue(loadedService.isFlipped());
    assertEquals(150, loadedService.getX());
    WidgetAllocate loadedAllocate = (WidgetAllocate)loaded.getWidget("Take");
    // assertSame checks that the loaded Take points at the loaded Washers widget itself, not just
    // at one with the same name.
    assertSame(loaded.getWidget("Washers"), loadedAllocate.getResource());
    assertTrue(loadedAllocate.getStatistics().isEnabled("Queue Population"));
    // Connector 1 of the loaded Take must hold the arc to Wash first, as that arc was made first
    // above.
    Connector out = (Connector)loadedAllocate.getConnectors().get(1);
    Arc loadedArc = (Arc)out.getArcs().get(0);
    assertSame(loadedService, loadedArc.getEnd().getWidget());
    assertEquals(0.25, loadedArc.getSelectProbability(), 0.0);
    assertEquals("cars", loadedArc.getSelectCategory());
  }

  @Test
  public void aFileThatIsNotAModelIsRefused() throws Exception {
    File text = m_folder.newFile("notes.xml");
    FileWriter writer = new FileWriter(text);
    // Text with an unclosed angle bracket is not well-formed XML. load must then throw
    // IOException, because any other exception fails the test.
    writer.write("these are not <angle brackets");
    // The writer is closed before load so the text is flushed to the file.
    writer.close();
    try {
      load(text);
      fail("loaded a file that is not XML");
    }
    catch (IOException ioe) {
      // expected
    }

    File other = m_folder.newFile("other.xml");
    writer = new FileWriter(other);
    // Well-formed XML that holds no model must be refused with a RuntimeException, the kind that
    // openModel catches to close its window.
    writer.write("<shopping><item>milk</item></shopping>");
    writer.close();
    try {
      load(other);
      fail("loaded XML that is not a model");
    }
    catch (RuntimeException re) {
      // expected
    }
  }
}
