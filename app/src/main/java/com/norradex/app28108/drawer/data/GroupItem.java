package com.norradex.app28108.drawer.data;

import com.norradex.app28108.ModelClasses.GenericDrawer.Data;

/**
 * An entry that has sub-categories, so it can be expanded.
 */
public class GroupItem extends BaseItem {

    public GroupItem(String name, int cat, int level, Data data) {
        super(name, cat, level, data);
    }
}
