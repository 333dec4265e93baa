package com.obriren.kotumb.app.Interface;

/**
 * Called by a list when it has scrolled to its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
