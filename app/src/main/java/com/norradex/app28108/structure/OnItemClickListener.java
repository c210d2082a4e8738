package com.norradex.app28108.structure;

import android.view.View;

/**
 * Receives the taps on the rows of a {@link MultiLevelListView}.
 */
public interface OnItemClickListener {

    /**
     * A row that cannot expand was tapped.
     */
    void onItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);

    /**
     * An expandable row was tapped. The group has already been opened or closed, so
     * itemInfo.isExpanded() gives its new state.
     */
    void onGroupItemClicked(MultiLevelListView parent, View view, Object item, ItemInfo itemInfo);
}
