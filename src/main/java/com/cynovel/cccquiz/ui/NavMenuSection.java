/*
 * A drawer header row: the fixed type 0 and an isEnabled of false keep it from being selected,
 * unlike NavMenuItem's type 1.
 */
package com.cynovel.cccquiz.ui;

/**
 * A drawer section header (type 0); it is not selectable.
 */
public class NavMenuSection implements NavDrawerItem {
    private static final int SECTION_TYPE = 0;

    private int id;
    private String label;

    private NavMenuSection() {
    }

    /**
     * The only way to get an instance, since the constructor is private; with no setters, id and
     * label never change afterwards.
     */
    public static NavMenuSection create(int id, String label) {
        NavMenuSection section = new NavMenuSection();
        section.id = id;
        section.label = label;
        return section;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getType() {
        return SECTION_TYPE;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public String getLabel() {
        return label;
    }
}
