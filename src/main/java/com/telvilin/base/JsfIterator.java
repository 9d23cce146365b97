/*
 * Row-iteration methods of UIData, so UIDataProcessor can walk DataIterator directly and plain
 * UIData through UIDataWrapper.
 */
package com.telvilin.base;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

public interface JsfIterator {

    public int getRowIndex();

    public int getFirst();
    
    public int getRows();

    public void setRowIndex(int row);

    public boolean isRowAvailable();

	public Map<String, UIComponent> getFacets();

	public List<UIComponent> getChildren();

}
