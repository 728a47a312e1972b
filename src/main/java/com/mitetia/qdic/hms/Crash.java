/*
 * Keeps an analytics instance obtained from the context given to initialize, and log takes an
 * exception and skips null.
 */
package com.mitetia.qdic.hms;

import android.content.Context;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

public class Crash {

    private HiAnalyticsInstance instance;

    public void initialize(Context context){
        instance = HiAnalytics.getInstance(context);
    }

    public void log(Exception exception){
        if(exception!=null){
            String message = exception.getMessage();
        }
    }
}
