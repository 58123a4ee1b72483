package edu.gardevia.cs.surdules.pipes.model;

import java.util.Random;

/**
 * Samples the random distributions that widgets name. Each instance draws from its own random
 * number generator, so a fixed seed makes a simulation run repeatable.
 * @see edu.gardevia.cs.surdules.pipes.model.simulate.Simulator
 */
public class Distributions {
  /** A constant value a; the default of new widgets. */
  private static final String FIXED = "Fixed(a)";
  /** Exponentially distributed values with mean a. */
  private static final String NEGATIVE_EXPONENTIAL = "Negative Exponential(a)";
  /** Values spread evenly between a and b. */
  private static final String UNIFORM = "Uniform(a,b)";

  /**
   * The names computeNamedDistribution accepts. The first one is the default of new widgets.
   */
  private static final String[] s_distributionNames = { FIXED, NEGATIVE_EXPONENTIAL, UNIFORM };

  private Random m_random;

  /**
   * Create distributions with a random seed
   */
  public Distributions() {
    m_random = new Random();
  }

  /**
   * Create distributions whose samples repeat for the same seed
   * @param seed the seed of the random number generator
   */
  public Distributions(long seed) {
    m_random = new Random(seed);
  }

  /**
   * Get the names of the available distributions
   * @return the distribution names, the default first
   */
  public static String[] getDistributionNames() {
    return s_distributionNames;
  }

  /**
   * Sample the named distribution
   * @param name one of getDistributionNames()
   * @param a the first parameter
   * @param b the second parameter, used only by distributions that name it
   * @return the sampled value
   * @throws IllegalArgumentException for an unknown name or parameters the distribution cannot take
   */
  public double computeNamedDistribution(String name, double a, double b) {
    if (FIXED.equals(name)) {
      if (a < 0)
        throw new IllegalArgumentException("Fixed value cannot be negative: " + a);
      return a;
    }
    if (NEGATIVE_EXPONENTIAL.equals(name)) {
      if (a <= 0)
        throw new IllegalArgumentException("Mean must be above 0: " + a);
      return -a * Math.log(1.0 - m_random.nextDouble());
    }
    if (UNIFORM.equals(name)) {
      if (a < 0 || b < a)
        throw new IllegalArgumentException("Uniform range must have 0 <= a <= b: " + a + ", " + b);
      return uniform(a, b);
    }
    throw new IllegalArgumentException("Unknown distribution: '" + name + "'");
  }

  /**
   * Sample a value spread evenly over [a, b)
   * @param a the lower bound
   * @param b the upper bound
   * @return the sampled value
   */
  public double uniform(double a, double b) {
    return a + (b - a) * m_random.nextDouble();
  }
}
