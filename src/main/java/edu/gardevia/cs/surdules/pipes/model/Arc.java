package edu.gardevia.cs.surdules.pipes.model;

import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesItem;
import edu.gardevia.cs.surdules.pipes.model.forms.PropertiesList;
import edu.gardevia.cs.surdules.pipes.model.io.Visitor;
import edu.gardevia.cs.surdules.pipes.model.widgets.WidgetSource;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Arcs represent the connections between Connector components. They are 
 * directed: from one Connector to another.
 * 
 * @see Connector
 * @see Distribution
 */
public class Arc {

    private static final double EPSILON = 0.05;
    
    // How much slop for selecting arcs
    private static final double PAD     = 2.0;
    

    /****************Variables***************************************/
    private Connector m_start;
    private Connector m_end;
    private Model m_model;
    
    /** Probability that tokens traveling along this arc will
     * be selected by the source widget's selection mechanism */
    private double m_selectProbability = 1.0;
    
    /**
     * Category of transactions that tokens traveling along this 
     * arc will be selected by the source widget's selection
     * mechanism. If null, tokens of any category will be selected.
     */
    private String m_selectCategory;

    /** Construct a new Arc with given start and end Connectors */
    public Arc(Connector start, Connector end) {
        m_start = start;
        m_end = end;
        // The model is taken from the start connector's widget, so that widget must already belong
        // to a model. getPropertiesList reads its source widgets from this model.
        m_model = m_start.getWidget().getModel();
    }

    /** Get the start point of this arc */
    public Connector getStart() {
        return m_start;
    }

    /** Get the end point of this arc */
    public Connector getEnd() {
        return m_end;
    }

    /** 
     * Returns whether the given point lies within PAD pixels of the
     * segment between the centers of the start and end connectors.
     * 
     * @param point a point to check containment in
     * 
     * @return true if this arc contains the point
     */
    public boolean contains(Point point) {
        // Screen position = widget origin + connector offset + connector center. For example, a
        // widget at (100,50) with a connector at (0,20) of size 10 gives a start point of
        // (105,75).
        Point startPoint = m_start.getCenter();
        int startX = m_start.getWidget().getX() + m_start.getX() + (int) startPoint.getX();
        int startY = m_start.getWidget().getY() + m_start.getY() + (int) startPoint.getY();
        Point endPoint = m_end.getCenter();
        int endX = m_end.getWidget().getX() + m_end.getX() + (int) endPoint.getX();
        int endY = m_end.getWidget().getY() + m_end.getY() + (int) endPoint.getY();
        double directionX = endX - startX;
        double directionY = endY - startY;
        double directionLength = Math.sqrt(directionX * directionX + directionY * directionY);
        double deltaX = point.getX() - startX;
        double deltaY = point.getY() - startY;
        double deltaLength = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        double dot = deltaX * directionX + deltaY * directionY;
        // This is the signed length of the point's projection onto the arc. If start and end
        // coincide, this is 0/0 = NaN; every comparison below is then false and the method returns
        // false.
        double projectionLength = dot / directionLength;
        // Points beyond either end are rejected, so the hit area is a band 2*PAD wide with flat
        // ends.
        if ((projectionLength < 0) || (projectionLength > directionLength)) {
            return false;
        }
        // This is the perpendicular distance by Pythagoras. For start (0,0), end (10,0) and point
        // (4,1): projection 4, delta length sqrt(17), distance 1, which is a hit.
        // Rounding can take the difference just below 0 for a point on the arc, so it is kept at 0.
        double distance = Math.sqrt(Math.max(0.0,
                deltaLength * deltaLength - projectionLength * projectionLength));

        if (distance <= PAD) {
            return true;
        }

        return false;
    }

    /** Get the properties of this arc */
    public PropertiesList getPropertiesList() {
        PropertiesList propertiesList = new PropertiesList();
        propertiesList.addItem(new PropertiesItem("Select Probability",
                                                  Double.class,
                                                  new Double(getSelectProbability())));
        // "[Any]" stands for a null category; setPropertiesList maps it back to null.
        List categories = new ArrayList();
        categories.add("[Any]");

        // Every WidgetSource in the model contributes its category. Null categories are skipped,
        // and duplicates across sources are not removed.
        for (Iterator iter = m_model.getWidgets(WidgetSource.class).iterator();
                iter.hasNext();) {
            WidgetSource source = (WidgetSource) iter.next();
            String category = source.getTransactionCategory();

            if (category != null) {
                categories.add(category);
            }
        }

        String category = getSelectCategory();

        // The current category is kept in the choices even when no source still defines it, so the
        // saved value can still be displayed.
        if ((category != null) && (!categories.contains(category))) {
            categories.add(category);
        }

        propertiesList.addItem(new PropertiesItem("Select Category",
                String.class,
                (getSelectCategory() == null ? "[Any]" : getSelectCategory()),
                categories));

        return propertiesList;
    }

    /** 
     * Change the properties of this arc
     * 
     * @param propertiesList list of new properties for this arc.
     */
    public void setPropertiesList(PropertiesList propertiesList) {
        // The item must hold a Double. The setter runs before the category is read, so an
        // out-of-range value throws and leaves the category unchanged.
        setSelectProbability(((Double) (propertiesList.getItem("Select Probability")).getValue()).doubleValue());

        String category = (String) (propertiesList.getItem("Select Category")).getValue();

        // A null category value throws NullPointerException here.
        if (category.equals("[Any]")) {
            setSelectCategory(null);
        } else {
            setSelectCategory(category);
        }
    }

    /** Get the select probability for tokens traveling along this arc */
    public double getSelectProbability() {
        return m_selectProbability;
    }

    /** 
     * Set the select probability for tokens traveling along this arc
     * 
     * @param selectProbability new probability for tokens traveling
     *                          along this arc
     */
    public void setSelectProbability(double selectProbability) {
        // Both bounds are inclusive: 0 and 1 are accepted.
        if ((selectProbability < 0) || (selectProbability > 1)) {
            throw new IllegalArgumentException("Select probability must be between 0 and 1: " +
                                               selectProbability);
        }

        m_selectProbability = selectProbability;
    }

    /** Get the select category for tokens traveling along this arc */
    public String getSelectCategory() {
        return m_selectCategory;
    }

    /** 
     * Set the select category for tokens traveling along this arc
     * 
     * @param category new category for tokens traveling along this
     *                 arc
     */
    public void setSelectCategory(String category) {
        m_selectCategory = category;
    }

    /** Accept a Visitor to this Arc */
    public void accept(Visitor visitor) {
        visitor.visitArc(this);
    }
}
