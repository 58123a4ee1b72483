/*
 * Runs the car-wash demo's main with no arguments. It checks the printed output for the Allocate
 * widget's statistics, including a response-time count of 2000.
 */
package edu.gardevia.cs.surdules.pipes.demo;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the car-wash demo as its command line does and reads what it prints.
 */
public class CarWashProblemTest {

  @Test
  public void printsTheAllocateStatisticsOfTwoThousandCars() {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(output));
    // The finally block restores System.out even if main throws, so later tests print to the
    // console again.
    try {
      CarWashProblem.main(new String[0]);
    }
    finally {
      System.setOut(out);
    }
    String text = output.toString();
    assertTrue(text, text.contains("Statistics for widget 'Allocate':"));
    assertTrue(text, text.contains("ResponseTimeStatlet: count=2000,"));
    assertTrue(text, text.contains("QueuePopulationStatlet: sum="));
  }
}
