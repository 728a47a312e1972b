/*
 * Declares one no-argument callback for implementers to handle.
 */
package com.mitetia.qdic.interfaces;

public interface IConfigurationLoaded {
    public void onConfigurationLoaded();
}
