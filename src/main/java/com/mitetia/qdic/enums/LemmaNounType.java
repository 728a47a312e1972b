/*
 * Lists three noun kinds, none, singular and plural, each paired with a fixed integer code from 0
 * to 2.
 */
package com.mitetia.qdic.enums;

public enum LemmaNounType {
    none(0), singular(1), plural(2);

    private final int id;
    LemmaNounType(int id) { this.id = id; }
}
