/*
 * Stand-in for the shahroz MaterialSearchView library (com.shahroz.svlibrary.interfaces.onSearchListener).
 * Why: not served by Maven. Written from the methods the project's screens implement.
 */
package com.shahroz.svlibrary.interfaces;

public interface onSearchListener {

    /** The query text, on every change of the search field. */
    void onSearch(String query);

    void searchViewOpened();

    void searchViewClosed();

    /** The user pressed the back arrow of the search bar. */
    void onCancelSearch();
}
