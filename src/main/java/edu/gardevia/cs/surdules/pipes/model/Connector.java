package edu.gardevia.cs.surdules.pipes.model;

import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.view.ConnectorUI;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Various classes of widgets have Connector objects which play a 
 * role in the layout and operation of the "Pipeline" concept
 * of model simulation.
 * 
 * @see Arc
 * @see ConnectorUI
 */
public class Connector {

    /****************Constants**************************************/
    public static final int INCOMING       = 0;
    public static final int OUTGOING       = 1;

    /** Positions of a connector on its widget */
    public static final int WEST           = 0;
    /**
     * Positions are numbered clockwise starting from WEST: 0 WEST, 1 SOUTH, 2 EAST, 3 NORTH.
     */
    public static final int SOUTH          = 1;
    public static final int EAST           = 2;
    public static final int NORTH          = 3;


    /****************Variables**************************************/

    private Widget  m_widget;
    private int     m_uid;
    private int     m_direction; // in/out
    private int     m_size;      // size in pixels
    private int     m_position;  // w, s, e, n
    /**
     * Offsets are relative to the widget's top-left corner; Arc.contains adds the widget position
     * to them.
     */
    private int     m_x;         // Needs to keep in sync with ConnectorUI
    private int     m_y;         // Needs to keep in sync with ConnectorUI
    private boolean m_flip;

    /**
     * connect adds an Arc on both connectors, each starting at its owner. An Arc's start is
     * therefore not always the OUTGOING side.
     */
    private List    m_arcs = new ArrayList();

    private ConnectorUI m_connectorUI;
    

    /**
     * Constructs a new Connector object
     * 
     * @param widget widget to which connect belongs
     * @param direction direction of the connector (INCOMING or OUTGOING)
     * @param size size of the connector in pixels
     * @param position one of WEST, SOUTH, EAST, or NORTH
     * @param uid a unique id number for the connector
     */
    public Connector(Widget widget, int direction, int size, int position, int uid) {
        m_widget = widget;
        m_direction = direction;
        m_size = size;
        m_position = position;
        m_uid = uid;
        // Bounds depend on the widget's width and height, so those must be set before a connector
        // is constructed.
        computeBounds();
    }


    /** Computes bounds of the connector based on position and flip state */
    private void computeBounds() {
        int width = m_widget.getWidth();
        int height = m_widget.getHeight();
        
        switch (m_position) {
        case WEST:
            if (!m_flip) {
                m_x = 0;
                m_y = (height - m_size) / 2;
            } else {
                m_x = width - m_size;
                m_y = (height - m_size) / 2;
            }
            break;
            
        case SOUTH:
            if (!m_flip) {
                m_x = (width - m_size) / 2;
                m_y = height - m_size;
            } else {
                m_x = (width - m_size) / 2;
                m_y = 0;
            }
            break;
            
        case EAST:
            if (!m_flip) {
                m_x = width - m_size;
                m_y = (height - m_size) / 2;
            } else {
                m_x = 0;
                m_y = (height - m_size) / 2;
            }
            break;
            
        case NORTH:
            if (!m_flip) {
                m_x = (width - m_size) / 2;
                m_y = 0;
            } else {
                m_x = (width - m_size) / 2;
                m_y = height - m_size;
            }
            break;
            
        default:
            throw new IllegalArgumentException("Invalid Connector position: " + m_position);
        }
    }


    /** Returns the Widget to which this connector belongs */
    public Widget getWidget() {
        return m_widget;
    }


    /** Returns the unique ID of this connector */
    public String getUID() {
        // The id embeds the widget name, for example "Wash.2", so it changes whenever the widget
        // is renamed.
        return m_widget.getName() + "." + m_uid;
    }


    /** Returns the direction of this connector */
    public int getDirection() {
        return m_direction;
    }


    /** Sets the direction of this connector */
    public void setDirection(int direction) {
        // Only INCOMING and OUTGOING are accepted. Existing arcs are kept when the direction
        // changes.
        if ((direction == INCOMING) || (direction == OUTGOING)) {
            m_direction = direction;
            computeBounds();
            // The UI is attached later, so it may still be null. When present, it is told to
            // refresh after any geometry change.
            if (m_connectorUI != null) {
                m_connectorUI.touch();
            }
        } else {
            throw new IllegalArgumentException("Invalid Connector direction: " + direction);
        }
    }


    /** Returns the size of this connector */
    public int getSize() {
        return m_size;
    }


    /** Sets the size of this connector */
    public void setSize(int size) {
        m_size = size;
        computeBounds();
        if (m_connectorUI != null) {
            m_connectorUI.touch();
        }
    }


    public int getPosition() {
        return m_position;
    }


    /** Sets the position of this connector */
    public void setPosition(int position) {
        if ((position == WEST) || (position == NORTH) || (position == EAST) || (position == SOUTH)) {
            m_position = position;
            computeBounds();
            if (m_connectorUI != null) {
                m_connectorUI.touch();
            }
        } else {
            throw new IllegalArgumentException("Invalid Connector position: " + position);
        }
    }


    /** Returns the x-position of this connector */
    public int getX() {
        return m_x;
    }


    /** Returns the y-position of this connector */
    public int getY() {
        return m_y;
    }


    /** Returns the the center point of this connector. */
    public Point getCenter() {
        // The center is relative to the connector's own top-left corner. Size 10 gives (5,5); size
        // 9 gives (4,4).
        return new Point(m_size / 2, m_size / 2);
    }


    /** 
     * Returns if the graphical representation of this connector is flipped.
     */
    public boolean isFlipped() {
        return m_flip;
    }


    /** 
     * Flip the graphical representation of this connector to the
     * opposite side of its widget.
     */
    public void flip() {
        m_flip = !(m_flip);
        computeBounds();
        if (m_connectorUI != null) {
            m_connectorUI.touch();
        }
    }


    /** Update the ConnectorUI */
    public void update() {
        computeBounds();
        if (m_connectorUI != null) {
            m_connectorUI.touch();
        }
    }


    /** 
     * Start drawing an arc from this connector (mouse press)
     */
    public void startArc() {
        // In-progress arc drawing state lives in the Model, not in the connector.
        m_widget.getModel().setStartArc(this);
    }


    /** 
     * Draw arc drawing (mouse drag)
     */
    public void drawArc(Point point) {
        m_widget.getModel().setDrawArc(point);
    }


    /** 
     * End the current arc at the given connector (mouse entered)
     */
    public void endArc(Connector end) {
        m_widget.getModel().setEndArc(end);
    }


    /** 
     * Finish drawing the current arc (mouse released)
     */
    public void finishArc() throws InvalidModelException {
        m_widget.getModel().finishArc();
    }


    /** 
     * Connect this connector to the given connector
     * 
     * @param other other connector to connect to
     */
    public void connect(Connector other) throws InvalidModelException {
        // All checks run before either side is modified. A rejected connect therefore leaves both
        // connectors unchanged.
        if (m_direction == other.getDirection()) {
            throw new InvalidModelException("Connectors must have different directions");
        }
        if (m_widget == other.getWidget()) {
            throw new InvalidModelException("Connectors must belong to different parents");
        }
        // Both sides are checked because each connector keeps its own Arc to the other.
        if (hasNeighbor(other) || other.hasNeighbor(this)) {
            throw new InvalidModelException("Connectors already connected");
        }
        addNeighbor(other);
        other.addNeighbor(this);
    }


    /** 
     * Disconnect this connector from the given connector
     * 
     * @param other other connector to disconnect from
     */
    public void disconnect(Connector other) throws InvalidModelException {
        // Disconnect needs the link present on both sides, so a one-sided link cannot be removed
        // through this method.
        if (m_direction == other.getDirection()) {
            throw new InvalidModelException("Connectors must have different directions");
        }
        if (m_widget == other.getWidget()) {
            throw new InvalidModelException("Connectors must belong to different parents");
        }
        if ((!hasNeighbor(other)) || (!other.hasNeighbor(this))) {
            throw new InvalidModelException("Connectors not already connected");
        }
        removeNeighbor(other);
        other.removeNeighbor(this);
    }


    /** 
     * Returns whether the given connector is already a neighbor of
     * this one
     * 
     * @param other connector being tested for neighbor status
     */
    public boolean hasNeighbor(Connector other) {
        // Matching is by identity against the arc's end connector.
        for (Iterator iter = m_arcs.iterator(); iter.hasNext();) {
            Arc arc = (Arc) iter.next();

            if (arc.getEnd() == other) {
                return true;
            }
        }

        return false;
    }


    /** 
     * Adds a neighboring connector to the list
     * 
     * @param other a neighboring connector
     */
    public void addNeighbor(Connector other) throws InvalidModelException {
        if (hasNeighbor(other)) {
            throw new InvalidModelException("Connectors already connected");
        }
        m_arcs.add(new Arc(this, other));
    }


    /** 
     * Removes a neighboring connector from the list
     * 
     * @param other a neighboring connector
     */
    public void removeNeighbor(Connector other) throws InvalidModelException {
        if (!hasNeighbor(other)) {
            throw new InvalidModelException("Connectors not already connected");
        }
        // The precondition guarantees a match, so the loop always stops with arc set to that
        // match.
        Arc arc = null;
        for (Iterator iter = m_arcs.iterator(); iter.hasNext();) {
            arc = (Arc) iter.next();

            if (arc.getEnd() == other) {
                break;
            }
        }
        // Arc does not override equals here, so this removes exactly that instance. addNeighbor
        // prevents duplicates, so at most one arc matches.
        m_arcs.remove(arc);
    }


    /** 
     * Returns a list of arcs from this connector
     */
    public List getArcs() {
        // This is the live list: changes made through it bypass the duplicate and direction
        // checks.
        return m_arcs;
    }


    /** Associates this connector with the given ConnectorUI */
    public void setConnectorUI(ConnectorUI connectorUI) {
        m_connectorUI = connectorUI;
    }


    /** Get the connectorUI associated with this connector */
    public ConnectorUI getConnectorUI() {
        return m_connectorUI;
    }


    /** Accept a Visitor to this Connector and its Arcs */
    public void accept(Visitor visitor) {
        // The connector is visited before its arcs, and arcs are visited in the order they were
        // added.
        visitor.visitConnector(this);
        for (Iterator iter = m_arcs.iterator(); iter.hasNext(); ) {
            Arc arc = (Arc)iter.next();
            arc.accept(visitor);
        }
    }
}
