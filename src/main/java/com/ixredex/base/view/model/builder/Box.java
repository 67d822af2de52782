/*
 * Mutable holder that GroupedDailyViewModelBuilder fills during a build: rows are appended as
 * events are processed, then sorted in place and placed after the header.
 */
package com.ixredex.base.view.model.builder;

import com.ixredex.base.view.model.AbstractEventElement;
import com.ixredex.base.view.model.HeaderElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a grouped tab: its header and its event rows.
 */
public class Box {

    private final HeaderElement header;
    private final List<AbstractEventElement> elements = new ArrayList<AbstractEventElement>();

    public Box(HeaderElement header) {
        this.header = header;
    }

    public HeaderElement getHeader() {
        return header;
    }

    public List<AbstractEventElement> getElements() {
        // Returns the live list, not a copy, because build sorts it in place through this getter.
        return elements;
    }

    public void addElement(AbstractEventElement element) {
        elements.add(element);
    }
}
