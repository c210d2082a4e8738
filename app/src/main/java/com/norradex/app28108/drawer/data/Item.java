/*
 * Adds no state to BaseItem; only its class tells it apart from a GroupItem.
 */
package com.norradex.app28108.drawer.data;

import com.norradex.app28108.ModelClasses.GenericDrawer.Data;

/**
 * An entry without sub-categories.
 */
public class Item extends BaseItem {

    public Item(String name, int cat, int level, Data data) {
        super(name, cat, level, data);
    }
}
