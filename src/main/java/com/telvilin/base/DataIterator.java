/*
 * A UIData whose rows can be addressed by a rowId expression instead of by position. getClientId
 * builds a row's id from the container id and the rowId value. invokeOnComponent works the other
 * way: it cuts the row segment out of a client id, selects the matching row, searches the children
 * and then puts the row index back. The row is selected either by scanning rows and evaluating
 * rowId, or by parsing the segment as an index. The decode, update and validation phases hand row
 * iteration to UIDataProcessor.iterate.
 */
package com.telvilin.base;

import com.telvilin.utils.Utils;

import java.util.logging.Logger;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * UIData already supplies every JsfIterator method, so this component can be handed to
 * UIDataProcessor.iterate without a wrapper.
 */
public class DataIterator extends DataIteratorBase implements JsfIterator {

    /**
     * Container id, then the row id; getRowId cuts the row id back out between the first ':' after
     * the container id and the next ':'.
     */
    private static final String ID_FORMAT = "%s:%s";

    private static final Logger LOG = Logger.getLogger(DataIterator.class.getCanonicalName());

    /**
     * Example: container id form:list and a rowId value of abc give form:list:abc for the current
     * row, in place of the index-based form:list:3 for row index 3.
     */
    @Override
    public String getClientId(FacesContext context) {
        Utils.notNull(context, "context");
        ValueExpression rowId = getValueExpression(ROW_ID);
        if (rowId == null || getRowIndex() < 0) {
            return super.getClientId(context);
        } else {
            String thisId = getContainerId(context);
            return String.format(ID_FORMAT, thisId, rowId.getValue(context.getELContext()));
        }
    }

    /**
     * The row is not moved: UIData.setRowIndex saves the row's input state, which asks for this
     * client id again.
     */
    private String getContainerId(FacesContext context) {
        String thisId = super.getClientId(context);
        // While a row is set, UIData adds ':' and the row index to the container id.
        return getRowIndex() < 0 ? thisId : thisId.substring(0, thisId.lastIndexOf(':'));
    }

    public boolean invokeOnComponent(FacesContext context, String clientId, ContextCallback callback) throws FacesException {
        Utils.notNull(context, "context");
        Utils.notNull(clientId, "clientId");

        // Container id is computed before the index is saved below.
        ValueExpression rowExpression = getValueExpression(ROW_ID);
        String baseId = getContainerId(context);
        // This component itself is found by its own client id.
        if (clientId.equals(baseId)) {
            callback.invokeContextCallback(context, this);
            return true;
        }
        // Null when clientId is not under this container, so the search ends here without touching
        // the row index.
        String rowId = getRowId(clientId, baseId);
        if (rowId == null) {
            return false;
        }
        // Restored in finally, so the caller's row stays selected after a match, a miss, a parse
        // failure or an exception.
        int originalIndex = getRowIndex();
        boolean found = false;
        try {
            if (rowExpression != null) {
                // Rows are tried from index 0 until isRowAvailable is false, and each setRowIndex
                // changes what rowExpression evaluates to. The first row whose value matches ends
                // the search, whatever the children then report.
                for (int i = 0; !found && isSetRowAvailable(i); i++) {
                    if (rowId.equals(Utils.toString(rowExpression.getValue(context.getELContext())))) {
                        found = invokeOnChildren(context, clientId, callback);
                        break;
                    }
                }
            } else {
                try {
                    // Without a rowId expression the segment is the index UIData wrote, as in
                    // form:list:3:name giving row 3.
                    setRowIndex(Integer.parseInt(rowId));
                    found = invokeOnChildren(context, clientId, callback);
                } catch (NumberFormatException e) {
                    LOG.warning("Could not parse rowId: " + rowId);
                    return false;
                }
            }
        } catch (Exception e) {
            throw new FacesException(e);
        } finally {
            setRowIndex(originalIndex);
        }
        return found;
    }

    /**
     * Stops at the first child that reports a match; facets are not searched here.
     */
    protected boolean invokeOnChildren(FacesContext context, String clientId, ContextCallback callback) {
        for (UIComponent child : this.getChildren()) {
            // resetting the id drops the cached client id so it is computed for the current row
            child.setId(child.getId());
            if (child.invokeOnComponent(context, clientId, callback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the row selected; callers restore the previous index.
     */
    protected boolean isSetRowAvailable(int index) {
        setRowIndex(index);
        return isRowAvailable();
    }

    /**
     * Example: clientId form:list:abc:name with thisId form:list gives abc, form:list:abc also
     * gives abc by running to the end, form:list: gives an empty string, and other:x gives null.
     */
    public static String getRowId(String clientId, String thisId) {
        if (!clientId.startsWith(thisId + ':')) {
            return null;
        }
        int startIndex = thisId.length() + 1;
        int endIndex = clientId.indexOf(':', startIndex);
        endIndex = endIndex == -1 ? clientId.length() : endIndex;
        if (startIndex > endIndex || startIndex <= 0 || endIndex > clientId.length()) {
            return null;
        }
        return clientId.substring(startIndex, endIndex);
    }

    /*
     * Process decodes on the children for each row, then decode this component.
     */
    public void processDecodes(FacesContext context) {
        Utils.notNull(context, "context");
        // An unrendered component skips all its rows and its own decode.
        if (!isRendered()) {
            return;
        }

        // call processDecodes on the children for each row
        UIDataProcessor.iterate(context, (JsfIterator) this, new UIDataProcessor() {
            @Override
            public void processChild(FacesContext context, UIComponent child) {
                child.processDecodes(context);
            }
        });

        // Let the Renderer decode.
        decode(context);
    }

    public void processUpdates(FacesContext context) {
        Utils.notNull(context, "context");
        if (!isRendered()) {
            return;
        }

        // Only the children are updated, row by row; nothing is called on this component itself
        // afterward.
        UIDataProcessor.iterate(context, (JsfIterator) this, new UIDataProcessor() {
            @Override
            public void processChild(FacesContext context, UIComponent child) {
                child.processUpdates(context);
            }
        });
    }

    /*
     * Run the validators of the children for each row.
     */
    public void processValidators(FacesContext context) {
        Utils.notNull(context, "context");
        if (!isRendered()) {
            return;
        }

        UIDataProcessor.iterate(context, (JsfIterator) this, new UIDataProcessor() {
            @Override
            public void processChild(FacesContext context, UIComponent child) {
                child.processValidators(context);
            }
        });
    }
}
