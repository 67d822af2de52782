/*
 * Filters a full row list down to the visible rows once, at construction, and keeps the result
 * read-only. The input must be in display order with each header directly before its day's rows,
 * because visibility is decided by the most recent header.
 */
package com.ixredex.base.view.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of one tab, in display order. Each header is followed by the rows of its day; the
 * rows of a collapsed header are left out.
 */
public class ViewModel {

    private final List<ModelElement> elements;

    public ViewModel(List<ModelElement> allElements) {
        List<ModelElement> visibleElements = new ArrayList<ModelElement>(allElements.size());
        // Starts true, so rows that come before the first header are always kept.
        boolean visible = true;
        for (ModelElement element : allElements) {
            if (element instanceof HeaderElement) {
                // A header itself is always kept, even when collapsed; only the rows after it take
                // its expanded state.
                visible = ((HeaderElement) element).isExpanded();
                visibleElements.add(element);
            } else if (visible) {
                visibleElements.add(element);
            }
        }
        // Read-only wrapper, so callers cannot change a built model through getElements.
        this.elements = Collections.unmodifiableList(visibleElements);
    }

    public List<ModelElement> getElements() {
        return elements;
    }

    public int getElementCount() {
        return elements.size();
    }
}
