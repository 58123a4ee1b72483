/*
 * Builds a car wash model in code and runs it without the GUI. A car source feeds a chain of
 * allocate, wash delay, release and sink widgets, and the allocate and release widgets share one
 * washer resource. Each link is made by joining the first outgoing connector of one widget to the
 * first incoming connector of the next. The simulator is then started, stepped until it reports it
 * is finished, and ended, and the allocate widget's statistics are printed.
 */
package edu.gardevia.cs.surdules.pipes.demo;

import edu.gardevia.cs.surdules.pipes.model.Connector;
import edu.gardevia.cs.surdules.pipes.model.InvalidModelException;
import edu.gardevia.cs.surdules.pipes.model.Model;
import edu.gardevia.cs.surdules.pipes.model.Widget;
import edu.gardevia.cs.surdules.pipes.model.simulate.Simulator;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetAllocate;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetDelay;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetRelease;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetResource;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSink;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import java.util.Iterator;

/**
 * Simulation of a car wash problem, using the Pipes object library.
 */
public class CarWashProblem {

    /**
     * Only the first matching connector on each side is used, in the order getConnectors returns
     * them, so extra connectors in the same direction are never joined here.
     */
    private static void connect(Widget source, Widget target) throws InvalidModelException {
        Connector outputConnector = null;
        Connector inputConnector = null;
        
        for (Iterator sourceIter = source.getConnectors().iterator(); sourceIter.hasNext(); ) {
            Connector c = (Connector)sourceIter.next();
            if (c.getDirection() == Connector.OUTGOING) {
                outputConnector = c;
                break;
            }
        }
        
        for (Iterator targetIter = target.getConnectors().iterator(); targetIter.hasNext(); ) {
            Connector c = (Connector)targetIter.next();
            if (c.getDirection() == Connector.INCOMING) {
                inputConnector = c;
                break;
            }
        }
        
        // This check must come before connecting, because a widget with no connector in the needed
        // direction leaves a null here.
        if ((outputConnector == null) || (inputConnector == null)) {
            throw new InvalidModelException("Widgets do not have valid connectors!");
        }

        // Connector.connect adds an Arc on both connectors and throws InvalidModelException if the
        // pair is already joined, has the same direction or belongs to the same widget.
        outputConnector.connect(inputConnector);
    }

    public static void main(String[] args) {
        try {
            // Build the model
            Model model = new Model();
            
            // Create the widgets
            WidgetSource cars = new WidgetSource(model);
            cars.setName("Cars");
            cars.setDistributionName("Negative Exponential(a)");
            cars.setDistributionValueA(11.0);
            cars.setNumberOfTransactions(2000);
            model.addWidget(cars);
            
            WidgetAllocate allocate = new WidgetAllocate(model);
            allocate.setName("Allocate");
            allocate.setDistributionName("Fixed(a)");
            allocate.setDistributionValueA(1.0);
            allocate.getStatistics().enableStatlet("Queue Population");
            allocate.getStatistics().enableStatlet("Response Time");
            model.addWidget(allocate);
            
            WidgetDelay wash = new WidgetDelay(model);
            wash.setName("Wash");
            wash.setDistributionName("Fixed(a)");
            wash.setDistributionValueA(10.0);
            model.addWidget(wash);
            
            WidgetRelease release = new WidgetRelease(model);
            release.setName("Release");
            release.setDistributionName("Fixed(a)");
            release.setDistributionValueA(1.0);
            model.addWidget(release);
            
            WidgetSink sink = new WidgetSink(model);
            sink.setName("Sink");
            model.addWidget(sink);
            
            // The resource has a single token, and Allocate and Release both point at this same
            // resource below.
            WidgetResource washers = new WidgetResource(model);
            washers.setName("Washers");
            washers.setNumberOfTokens(1);
            model.addWidget(washers);
            
            // Connect the widgets
            allocate.setResource(washers);
            // The resource is attached through setResource rather than connect, so the four
            // connect calls below are the only arcs in the model.
            release.setResource(washers);
            connect(cars, allocate);
            connect(allocate, wash);
            connect(wash, release);
            connect(release, sink);
            
            // Create the simulator
            Simulator simulator = new Simulator(model);
            
            // Run the simulation
            simulator.start();
            // The loop has no step limit, so it ends only when isFinished returns true.
            while (!simulator.isFinished()) {
                simulator.step();
            }
            simulator.end();
            
            // Print out some statistics
            System.out.println(allocate.getStatistics());
        } catch (Throwable t) {
            // Any Throwable from building or running the model ends the program with exit status
            // 1, including an InvalidModelException from connect.
            System.err.println("An unexpected exception occured:");
            t.printStackTrace();
            System.exit(1);
        }
    }

}
