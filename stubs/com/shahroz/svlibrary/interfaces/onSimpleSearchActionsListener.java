/*
 * Stand-in for the shahroz MaterialSearchView library
 * (com.shahroz.svlibrary.interfaces.onSimpleSearchActionsListener).
 * Why: not served by Maven. Written from the methods the project's screens implement. The
 * stand-in search bar shows no suggestion list, so it never calls these.
 */
package com.shahroz.svlibrary.interfaces;

public interface onSimpleSearchActionsListener {

    void onItemClicked(String item);

    void onScroll();

    void error(String localizedMessage);
}
