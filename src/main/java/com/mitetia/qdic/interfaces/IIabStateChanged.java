/*
 * Callback that hands implementers a single boolean state.
 */
package com.mitetia.qdic.interfaces;

public interface IIabStateChanged {
    public void IabStateChanged(boolean state);
}
