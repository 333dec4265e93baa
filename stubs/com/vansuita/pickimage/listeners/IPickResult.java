/*
 * Stand-in for the vansuita PickImage library (com.vansuita.pickimage.listeners.IPickResult).
 * Why: not served by Maven (JitPack only). Written from the project's screens that implement it.
 */
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}
