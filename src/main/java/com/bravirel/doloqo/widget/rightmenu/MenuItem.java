package com.bravirel.doloqo.widget.rightmenu;

/**
 * One entry of the TopRightMenu popup: the text shown for it.
 */
public class MenuItem {

    private String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
