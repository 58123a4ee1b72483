/*
 * Holds PropertiesItem objects with unique names, kept both in insertion order for index access
 * and in a name map for lookup, with addItem updating the two together.
 */
package edu.gardevia.cs.surdules.pipes.model.forms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertiesList {

  public PropertiesList() {
    m_itemsList = new ArrayList();
    m_itemsMap = new HashMap();
  }

  /**
   * A duplicate name throws before either collection changes, so the list and the map always hold
   * the same items.
   */
  public void addItem(PropertiesItem item) {
    if (m_itemsMap.containsKey(item.getName()))
      throw new IllegalArgumentException("PropertiesItem '" + item.getName() + "' already exists");
    m_itemsMap.put(item.getName(), item);
    m_itemsList.add(item);
  }

  /**
   * The index follows insertion order; an out-of-range index throws from List.get.
   */
  public PropertiesItem getItem(int index) {
    return (PropertiesItem)m_itemsList.get(index);
  }

  /**
   * An unknown name throws instead of returning null.
   */
  public PropertiesItem getItem(String name) {
    if (!m_itemsMap.containsKey(name))
      throw new IllegalArgumentException("PropertiesItem '" + name + "' does not exist");
    return (PropertiesItem)m_itemsMap.get(name);
  }

  public int getCount() {
    return m_itemsList.size();
  }

  private List m_itemsList;

  private Map m_itemsMap;

}
