/*
 * Checks Distributions with the fixed seed 5, so the samples repeat from run to run. It covers the
 * default name, the range of uniform samples, the mean of exponential samples, and the
 * IllegalArgumentException for each parameter set that is refused.
 */
package edu.gardevia.cs.surdules.pipes.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The distributions that widgets name, and the parameters each one refuses.
 */
public class DistributionsTest {

  private Distributions m_distributions = new Distributions(5L);

  @Test
  public void samplesFollowTheirParameters() {
    String[] names = Distributions.getDistributionNames();
    assertEquals("Fixed(a)", names[0]);
    assertEquals(2.5, m_distributions.computeNamedDistribution(names[0], 2.5, 0.0), 0.0);

    double sum = 0.0;
    for (int i = 0; i < 10000; i++) {
      double uniform = m_distributions.computeNamedDistribution("Uniform(a,b)", 2.0, 4.0);
      assertTrue(uniform >= 2.0 && uniform < 4.0);
      sum += m_distributions.computeNamedDistribution("Negative Exponential(a)", 11.0, 0.0);
    }
    // The average of 10000 exponential samples with mean 11 must land within 0.5 of 11.
    assertEquals(11.0, sum / 10000, 0.5);
  }

  @Test
  public void parametersADistributionCannotTakeAreRejected() {
    // Each row holds a name, a and b. The rows are a negative fixed value, a zero mean, a negative
    // uniform range, a reversed uniform range and a name that is not in the list.
    Object[][] cases = {
      { "Fixed(a)", new Double(-1.0), new Double(0.0) },
      { "Negative Exponential(a)", new Double(0.0), new Double(0.0) },
      { "Uniform(a,b)", new Double(-1.0), new Double(1.0) },
      { "Uniform(a,b)", new Double(3.0), new Double(2.0) },
      { "Normal(a,b)", new Double(1.0), new Double(1.0) },
    };
    for (int i = 0; i < cases.length; i++) {
      try {
        m_distributions.computeNamedDistribution((String)cases[i][0],
            ((Double)cases[i][1]).doubleValue(), ((Double)cases[i][2]).doubleValue());
        fail("accepted " + cases[i][0] + " " + cases[i][1] + " " + cases[i][2]);
      }
      catch (IllegalArgumentException iae) {
        // expected
      }
    }
  }
}
