/*
 * Stand-in for the Electric XML library's ParseException, which no package registry serves.
 */
package electric.xml;

/**
 * Thrown when a file is not well-formed XML.
 */
public class ParseException extends Exception {

  public ParseException(String message) {
    super(message);
  }
}
