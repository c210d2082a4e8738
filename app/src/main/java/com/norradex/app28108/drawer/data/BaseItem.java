package com.norradex.app28108.drawer.data;

import com.norradex.app28108.ModelClasses.GenericDrawer.Data;

/**
 * One entry of the drawer or of a category list: its shown name, its position number (cat), its
 * depth (level) and the menu Data it stands for.
 */
public abstract class BaseItem {

    private final String name;
    private final int cat;
    private final int level;
    private final Data data;
    /**
     * Appended to name and cat to form the key of the fixed drawer entries; always empty.
     */
    private final String subCat = "";

    public BaseItem(String name, int cat, int level, Data data) {
        this.name = name;
        this.cat = cat;
        this.level = level;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public int getCat() {
        return cat;
    }

    public int getLevel() {
        return level;
    }

    public Data getData() {
        return data;
    }

    /**
     * The same Data as getData().
     */
    public Data getData_subCat() {
        return data;
    }

    public String getSubCat() {
        return subCat;
    }
}
