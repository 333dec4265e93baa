/*
 * Stand-in for the coreprogress library by lizhangqu (io.github.lizhangqu.coreprogress.ProgressUIListener).
 * Why: not served by Maven. Written from the project's calls: onUIProgressStart(long) and
 * onUIProgressFinish() (callers call super), abstract onUIProgressChanged(long, long, float,
 * float). All three are called on the main thread.
 */
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    /** Writing the body begins; totalBytes is its length, or -1 when unknown. */
    public void onUIProgressStart(long totalBytes) {
    }

    /**
     * numBytes written so far of totalBytes; percent from 0 to 1; speed in bytes per second.
     */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /** The whole body has been written. */
    public void onUIProgressFinish() {
    }
}
