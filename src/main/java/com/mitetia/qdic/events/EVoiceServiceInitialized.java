/*
 * Empty marker event with no fields; subscribers react to its type alone.
 */
package com.mitetia.qdic.events;

public class EVoiceServiceInitialized {
}
