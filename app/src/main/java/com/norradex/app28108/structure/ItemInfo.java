package com.norradex.app28108.structure;

/**
 * Where a row of a {@link MultiLevelListView} sits in the tree, and its state at the time it is
 * drawn or clicked.
 */
public interface ItemInfo {

    /**
     * Depth of the row: 0 for the items given to {@link MultiLevelListAdapter#setDataItems}, 1 for
     * their children, and so on.
     */
    int getLevel();

    /**
     * Index of the row among its siblings, from 0.
     */
    int getIdxInLevel();

    /**
     * Number of siblings at this level, the row included.
     */
    int getLevelSize();

    /**
     * True when the row is a group that currently shows its children.
     */
    boolean isExpanded();

    /**
     * True when the adapter reports the row's object as expandable.
     */
    boolean isExpandable();
}
