package com.mitetia.qdic.firebase;

/**
 * Crash reporting holder; App creates one and hands it out through getCrash().
 */
public class Crash {
}
