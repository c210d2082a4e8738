package com.norradex.app28108.structure;

import android.view.View;

import java.util.List;

/**
 * Supplies the tree shown by a {@link MultiLevelListView}: the top-level objects, the children of
 * each expandable object and the view of each row.
 */
public abstract class MultiLevelListAdapter {

    private List<?> mDataItems;
    private MultiLevelListView mView;

    /**
     * Children of an expandable object, asked each time it is expanded. Null counts as no children.
     */
    public abstract List<?> getSubObjects(Object object);

    /**
     * Whether the object is a group that can be opened.
     */
    public abstract boolean isExpandable(Object object);

    /**
     * The row view of the object. convertView is a row view to reuse, or null.
     */
    public abstract View getViewForObject(Object object, View convertView, ItemInfo itemInfo);

    /**
     * Replaces the top-level objects. Every group starts closed again. It may be called from a
     * click callback of the list.
     */
    public void setDataItems(List<?> dataItems) {
        mDataItems = dataItems;
        if (mView != null) {
            mView.showDataItems();
        }
    }

    List<?> getDataItems() {
        return mDataItems;
    }

    void setView(MultiLevelListView view) {
        mView = view;
    }
}
