package com.cynovel.cccquiz.ui;

import android.content.Context;

/**
 * A selectable drawer item (type 1) with a label and the icon of the drawable named at creation.
 */
public class NavMenuItem implements NavDrawerItem {
    private static final int ITEM_TYPE = 1;

    private int id;
    private String label;
    private int icon;

    private NavMenuItem() {
    }

    /**
     * The icon is looked up by drawable name in the app's resources. The title flag is taken for
     * the callers' sake; nothing reads it.
     */
    public static NavMenuItem create(int id, String label, String iconName,
            boolean updateActionBarTitle, Context context) {
        NavMenuItem item = new NavMenuItem();
        item.id = id;
        item.label = label;
        item.icon = context.getResources().getIdentifier(iconName, "drawable",
                context.getPackageName());
        return item;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getType() {
        return ITEM_TYPE;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }
}
