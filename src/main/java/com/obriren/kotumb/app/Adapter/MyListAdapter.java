package com.obriren.kotumb.app.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obriren.kotumb.app.Interface.OnGetViewListener;

import java.util.List;

/**
 * ListView adapter over any list. The caller's list object is kept, so the caller adds or removes
 * entries and then calls notifyDataSetChanged(). Every row view comes from the listener.
 */
public class MyListAdapter extends BaseAdapter {

    private List<?> items;
    private OnGetViewListener onGetViewListener;

    public MyListAdapter(List<?> items, OnGetViewListener onGetViewListener) {
        this.items = items;
        this.onGetViewListener = onGetViewListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return onGetViewListener.onGetView(position, convertView, parent);
    }
}
