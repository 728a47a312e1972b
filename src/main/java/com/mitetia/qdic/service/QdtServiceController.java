package com.mitetia.qdic.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts and stops the clipboard translation service, which runs in the foreground from O on.
 */
public class QdtServiceController {

    public static void startService(Context context) {
        Intent intent = new Intent(context, QdtService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, QdtService.class));
    }
}
