/*
 * Callbacks for before start, on start, on progress updates and on completion.
 */
package com.mitetia.qdic.interfaces;

public interface IBackgroundTask extends ITaskCompleted {
    public void onStarted();
    public void onPreStart();
    public void onUpdated(Object obj);
}
