package edu.gardevia.cs.surdules.pipes.model.forms;

import java.util.List;

/**
 * One named, typed value of a PropertiesList. A multi-valued item also holds the list of values
 * it may take, which the properties table offers in a combo box.
 */
public class PropertiesItem {

  /**
   * Create a single-valued item
   * @param name the name, unique within its list
   * @param type the class of the value
   * @param value the current value
   */
  public PropertiesItem(String name, Class type, Object value) {
    this(name, type, value, null);
  }

  /**
   * Create an item that takes one of the given values
   * @param name the name, unique within its list
   * @param type the class of the value
   * @param value the current value
   * @param values the values to choose from, or null for a single-valued item
   */
  public PropertiesItem(String name, Class type, Object value, List values) {
    m_name = name;
    m_type = type;
    m_value = value;
    m_values = values;
  }

  /** The name, unique within its list */
  public String getName() {
    return m_name;
  }

  /** The class that the value has */
  public Class getType() {
    return m_type;
  }

  /** The current value */
  public Object getValue() {
    return m_value;
  }

  /** Replace the value; the caller turns it into the item's type first */
  public void setValue(Object value) {
    m_value = value;
  }

  /** Whether the value is one of a list of values */
  public boolean isMultiValued() {
    return m_values != null;
  }

  /**
   * Returns the live list, so values added to it are offered from then on.
   */
  public List getValues() {
    return m_values;
  }

  private String m_name;

  private Class m_type;

  private Object m_value;

  private List m_values;

}
