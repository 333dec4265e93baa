/*
 * Opens the support chat page in a custom tab off the caller's thread. startActionOpenSupportChat
 * puts a description into an intent. onHandleIntent then appends it to the chat URL on the
 * IntentService worker thread and passes the result to Utility.prepareCustomTab.
 */
package com.obriren.kotumb.app.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utility;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class OpenCustomTabService extends IntentService {
    private static final String ACTION_OPEN_SUPPORT_CHAT = "com.obriren.kotumb.app.Services.action.OPEN_SUPPORT_CHAT";


    public OpenCustomTabService() {
        super("OpenCustomTabService");
    }

    /**
     * The description is appended to the URL exactly as given. A null description adds the text
     * "null".
     */
    public static void startActionOpenSupportChat(Context context, String description) {
        Intent intent = new Intent(context, OpenCustomTabService.class);
        intent.setAction(ACTION_OPEN_SUPPORT_CHAT);
        intent.putExtra("description", description);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception is caught and printed, so a failure opens nothing and does not crash the
        // worker thread.
        try {
            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_OPEN_SUPPORT_CHAT.equals(action)) {
                    final String description = intent.getStringExtra("description");
                    handleActionOpenSupportChat(description);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleActionOpenSupportChat(String description) {
        Utility.prepareCustomTab(this, API.contactUsOpenChat + description);
    }
}
