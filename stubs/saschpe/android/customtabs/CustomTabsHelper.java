/*
 * Stand-in for the android-customtabs library by saschpe (saschpe.android.customtabs.CustomTabsHelper).
 * Why: not served by Maven. Written from the project's calls: addKeepAliveExtra(Context, Intent)
 * and openCustomTab(Activity, CustomTabsIntent, Uri, fallback). The custom tab is opened in a
 * browser that supports Custom Tabs; without one the fallback opens the Uri.
 */
package saschpe.android.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

public final class CustomTabsHelper {

    /** Opens the Uri when no browser supports Custom Tabs. */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    private CustomTabsHelper() {
    }

    /**
     * Would ask the browser to keep the app alive through a keep-alive service; the stand-in has
     * no such service, so the intent is left unchanged.
     */
    public static void addKeepAliveExtra(Context context, Intent intent) {
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
            return;
        }
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(activity, uri);
    }
}
