/*
 * Empty marker event with no fields; its type alone is the signal.
 */
package com.mitetia.qdic.events;

public class ETranslationFragmentCreated {
}
