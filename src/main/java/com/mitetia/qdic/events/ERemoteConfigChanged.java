/*
 * Event that carries the remote configuration instance. RemoteConfig posts it as a sticky EventBus
 * event after fetched values are applied, so subscribers that register later still receive it.
 */
package com.mitetia.qdic.events;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

public class ERemoteConfigChanged {

    AGConnectConfig configValues;

    public ERemoteConfigChanged(AGConnectConfig configValues) {

        this.configValues = configValues;
    }

    public AGConnectConfig getConfigValues() {
        return configValues;
    }

    public void setConfigValues(AGConnectConfig configValues) {
        this.configValues = configValues;
    }
}
