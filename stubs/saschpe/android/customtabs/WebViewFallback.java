/*
 * Stand-in for the android-customtabs library by saschpe (saschpe.android.customtabs.WebViewFallback).
 * Why: not served by Maven. Written from the project's call: new WebViewFallback() passed to
 * CustomTabsHelper.openCustomTab. The stand-in has no web view activity of its own, so it opens
 * the Uri with ACTION_VIEW.
 */
package saschpe.android.customtabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebViewFallback implements CustomTabsHelper.CustomTabFallback {

    @Override
    public void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
