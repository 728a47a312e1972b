/*
 * Wraps an analytics instance obtained for a context and sends named events with string
 * parameters. The constructor obtains the instance and turns on the library's logging, so it must
 * run before any log call. Each log overload builds a new Bundle and sends it once.
 */
package com.mitetia.qdic.hms;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;

import java.util.Map;

public class Analytics {
    /**
     * A engine to send user data to DA cloud.
     */
    private HiAnalyticsInstance mInstance;
    private Context mContext;

    public Analytics(Context context) {
        this.mContext = context;
        //init HiAnalytics configuration in code
        mInstance = HiAnalytics.getInstance(this.mContext);
        HiAnalyticsTools.enableLog();
    }

    public HiAnalyticsInstance getInstance() {
        return mInstance;
    }

    public void log(String event) {
        Bundle bundle = new Bundle();
        mInstance.onEvent(event, bundle);
    }

    public void log(String event, String property) {
        Bundle bundle = new Bundle();
        // The single property is always stored under the key "value".
        bundle.putString("value", property);
        mInstance.onEvent(event, bundle);
    }

    public void log(String event, Map<String, String> properties) {
        Bundle bundle = new Bundle();
        // Each map entry becomes one string parameter, and an empty map sends the event with no
        // parameters.
        for(Map.Entry<String, String> property: properties.entrySet()){
            bundle.putString(property.getKey(), property.getValue());
        }
        mInstance.onEvent(event, bundle);
    }
}
