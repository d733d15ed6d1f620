package com.jaltavo.roadtrakmobile.handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the text of a what == 0 message to the user as a long toast. It runs on a background
 * looper, so the toast is made on the activity's UI thread. Messages without text and other codes
 * are ignored.
 */
public class UIHandler extends Handler {
    private final Activity activity;

    public UIHandler(Looper looper, Activity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj != null) {
            final String text = String.valueOf(msg.obj);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
