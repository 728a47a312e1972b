/*
 * Fetches remote configuration, applies it, and on success caches the api_key value and posts a
 * sticky change event that carries the configuration. getApiKey returns null until a fetch started
 * by initialize succeeds, and a failed fetch leaves the earlier value in place.
 */
package com.mitetia.qdic.hms;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.agconnect.remoteconfig.ConfigValues;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.mitetia.qdic.events.ERemoteConfigChanged;

import org.greenrobot.eventbus.EventBus;

public class RemoteConfig {

    AGConnectConfig config;
    String apiKey;

    public RemoteConfig() {
        config = AGConnectConfig.getInstance();
    }

    public void initialize() {
        config.fetch().addOnSuccessListener(new OnSuccessListener<ConfigValues>() {
            @Override
            public void onSuccess(ConfigValues configValues) {
                // The values are applied before apiKey is read, so getValueAsString sees the newly
                // fetched values.
                config.apply(configValues);
                apiKey = config.getValueAsString("api_key");
                EventBus.getDefault().postSticky(new ERemoteConfigChanged(config));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public AGConnectConfig getInstance() {

        return AGConnectConfig.getInstance();
    }


    public String getApiKey() {
        return apiKey;
    }
}
