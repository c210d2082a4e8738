package com.norradex.app28108.structure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of objects nested in levels. It shows the adapter's top-level objects; tapping an
 * expandable row opens it (its children, from getSubObjects, are listed under it one level deeper)
 * or closes it. Rows come from the adapter's getViewForObject, and taps are reported to the
 * {@link OnItemClickListener}.
 */
public class MultiLevelListView extends FrameLayout {

    private final ListView mListView;
    private final RowsAdapter mRowsAdapter = new RowsAdapter();
    /**
     * The rows on screen: the tree flattened in display order, children right after their group.
     */
    private final List<Node> mRows = new ArrayList<>();
    private MultiLevelListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mAlwaysExpanded;
    private NestType mNestType = NestType.MULTIPLE;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListView = new ListView(context);
        // Rows draw their own separators.
        mListView.setDivider(null);
        mListView.setAdapter(mRowsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClicked(view, position);
            }
        });
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MultiLevelListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setView(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setView(this);
        }
        showDataItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean isAlwaysExpanded() {
        return mAlwaysExpanded;
    }

    /**
     * When true, every group is shown open and taps do not close it. Applies from the next
     * setDataItems or setAdapter.
     */
    public void setAlwaysExpanded(boolean alwaysExpanded) {
        mAlwaysExpanded = alwaysExpanded;
    }

    public NestType getNestType() {
        return mNestType;
    }

    public void setNestType(NestType nestType) {
        mNestType = nestType;
    }

    /**
     * Lists the adapter's top-level objects again, with every group closed (or, when always
     * expanded, open).
     */
    void showDataItems() {
        mRows.clear();
        List<?> items = mAdapter == null ? null : mAdapter.getDataItems();
        if (items != null) {
            insertRows(0, items, 0);
        }
        mRowsAdapter.notifyDataSetChanged();
    }

    private void onRowClicked(View view, int position) {
        if (position < 0 || position >= mRows.size()) {
            return;
        }
        Node node = mRows.get(position);
        if (node.expandable) {
            if (!mAlwaysExpanded) {
                if (node.expanded) {
                    collapse(node, position + 1);
                } else {
                    expand(node, position + 1);
                }
                mRowsAdapter.notifyDataSetChanged();
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onGroupItemClicked(this, view, node.object, node);
            }
        } else if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClicked(this, view, node.object, node);
        }
    }

    /**
     * Inserts one row per object at position, at the given level. Returns the number of rows
     * inserted, children of groups opened on the way included.
     */
    private int insertRows(int position, List<?> objects, int level) {
        int size = objects.size();
        int inserted = 0;
        for (int i = 0; i < size; i++) {
            Object object = objects.get(i);
            Node node = new Node(object, level, i, size, mAdapter.isExpandable(object));
            mRows.add(position + inserted, node);
            inserted++;
            if (node.expandable && mAlwaysExpanded) {
                inserted += expand(node, position + inserted);
            }
        }
        return inserted;
    }

    /**
     * Opens the group whose children go at position (the row right after it).
     */
    private int expand(Node node, int position) {
        node.expanded = true;
        List<?> children = mAdapter.getSubObjects(node.object);
        return children == null ? 0 : insertRows(position, children, node.level + 1);
    }

    /**
     * Closes the group: removes every deeper row that follows it.
     */
    private void collapse(Node node, int position) {
        node.expanded = false;
        while (position < mRows.size() && mRows.get(position).level > node.level) {
            mRows.remove(position);
        }
    }

    private static class Node implements ItemInfo {
        final Object object;
        final int level;
        final int idxInLevel;
        final int levelSize;
        final boolean expandable;
        boolean expanded;

        Node(Object object, int level, int idxInLevel, int levelSize, boolean expandable) {
            this.object = object;
            this.level = level;
            this.idxInLevel = idxInLevel;
            this.levelSize = levelSize;
            this.expandable = expandable;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public int getIdxInLevel() {
            return idxInLevel;
        }

        @Override
        public int getLevelSize() {
            return levelSize;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public boolean isExpandable() {
            return expandable;
        }
    }

    private class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position).object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Node node = mRows.get(position);
            return mAdapter.getViewForObject(node.object, convertView, node);
        }
    }
}
