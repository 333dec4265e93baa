package com.obriren.kotumb.app.Interface;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the row view for a list position.
 */
public interface OnGetViewListener {
    View onGetView(int position, View convertView, ViewGroup parent);
}
