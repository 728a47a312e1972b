/*
 * Callback that hands implementers one new integer value.
 */
package com.mitetia.qdic.interfaces;

public interface ISeekBarValueChanged {
    public void onChange(int value);
}
