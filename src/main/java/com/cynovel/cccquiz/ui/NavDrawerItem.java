package com.cynovel.cccquiz.ui;

/**
 * A row of the navigation drawer: type 1 is a menu item, 0 a section header.
 */
public interface NavDrawerItem {
    int getId();

    int getType();

    boolean isEnabled();
}
