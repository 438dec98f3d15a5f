package com.bravirel.doloqo.ui.adapter;

/**
 * An item that can be selected. Equality is the object's identity, so toggling selected never
 * moves a bean inside a HashSet.
 */
public class TestBean {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
