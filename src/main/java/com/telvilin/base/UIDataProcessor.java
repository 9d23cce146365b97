package com.telvilin.base;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;

/**
 * Callback invoked for every facet and child on each available row of the iterated component.
 */
public abstract class UIDataProcessor {
    
    public abstract void processChild( FacesContext context, UIComponent child );
    /**
     * Facet handling is optional, so the default does nothing.
     */
    public void processFacet( FacesContext context, UIComponent facet, String facetName ) {};

    public static void iterate( FacesContext context, JsfIterator data, UIDataProcessor callback ) {
        // Hold on to the old row index so we can be a good citizen.
        int originalIndex = data.getRowIndex();

        int first = data.getFirst();
        // Rows > 0 then their is a limit, otherwise all rows are displayed after the first.
        int requested = data.getRows();
        // The finally block restores the row index even when a callback throws.
        try {
            // Step through rows and see if they are available.
            for ( int count = 0; (requested == 0) || (count < requested); count++ ) {
                data.setRowIndex(first + count);
                if ( !data.isRowAvailable() ) break;

                for ( Map.Entry<String, UIComponent> facet : data.getFacets().entrySet() ) {
                    UIComponent child = facet.getValue();
                    // Setting the id to itself makes JSF recompute the client id, so each row gets
                    // ids for the current row index.
                    child.setId(child.getId());
                    String facetName = facet.getKey();
                    callback.processFacet(context, child, facetName);
                }

                for ( UIComponent child : data.getChildren() ) {
                    child.setId(child.getId());
                    callback.processChild(context, child);
                }
            }
        } finally {
            // Put the original row index back in place.
            data.setRowIndex(originalIndex);
        }
    }

    /**
     * Iterate over the data component and process each contained component with process child.
     * @param context The FacesContext to use for iteration.
     * @param data The model or UIData component to iterate over.
     * @param callback Something to process the children.
     */
    public static void iterate( FacesContext context, UIData data, UIDataProcessor callback ) {
        // Wraps the UIData so the same loop serves any JsfIterator.
        iterate(context, new UIDataWrapper(data), callback);
    }

    public static class UIDataWrapper implements JsfIterator {
        private final UIData wrapped;

        /**
         * Create a new data wrapper to iterate over.
         * @param wrapped The component to wrap.
         */
        public UIDataWrapper( UIData wrapped ) {
            this.wrapped = wrapped;
        }

        public UIData getWrapped() {
            return wrapped;
        }

        public Map<String, UIComponent> getFacets() {
            return wrapped.getFacets();
        }

        public List<UIComponent> getChildren() {
            return wrapped.getChildren();
        }

        public int getFirst() {
            return wrapped.getFirst();
        }

        public int getRowIndex() {
            return wrapped.getRowIndex();
        }

        public int getRows() {
            return wrapped.getRows();
        }

        public boolean isRowAvailable() {
            return wrapped.isRowAvailable();
        }

        public void setRowIndex( int rowIndex ) {
            wrapped.setRowIndex(rowIndex);
        }
    }
}
