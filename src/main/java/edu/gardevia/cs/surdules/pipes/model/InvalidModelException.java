package edu.gardevia.cs.surdules.pipes.model;

/**
 * Exception which is thrown when an invalid operation such as connecting
 * two incompatible Connectors is attempted.
 * 
 * @see Connector
 */
public class InvalidModelException extends Exception {
    /**
     * This is a checked exception, so every caller that connects or disconnects must handle or
     * declare it.
     */
    public InvalidModelException(String message) {
        super(message);
    }
}
