/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks.ShortDynamicLink): see
 * FirebaseDynamicLinks. The project reads getShortLink().
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
