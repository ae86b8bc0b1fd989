/*
 * Generic ListView adapter. getView reuses convertView when given and otherwise asks newView for a
 * row, then always calls bindView, so bindView must reset every part of a reused row. The items
 * sit in the list that getItems returns.
 */
package com.dalvetor.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items: subclasses create a row with newView and fill it with
 * bindView (rows are reused).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> items) {
        mContext = context;
        // A null list becomes an empty ArrayList, so getCount starts at 0.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public abstract View newView(Context context, T item, ViewGroup parent);

    public abstract void bindView(View view, Context context, T item, int position);

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // newView receives the item only for the row it creates; bindView must fill every row, new
        // or reused.
        View view = convertView != null ? convertView : newView(mContext, item, parent);
        bindView(view, mContext, item, position);
        return view;
    }
}
