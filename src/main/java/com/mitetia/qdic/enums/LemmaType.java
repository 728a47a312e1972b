/*
 * Lists lemma kinds, each with a fixed integer code; the codes skip values, with gaps after 4, 9
 * and 10.
 */
package com.mitetia.qdic.enums;

public enum  LemmaType {
    normal(0), verbInfinitive(1), verbSimplePast(2), verbPastParticiple(3), verbPresentParticiple(4),
    phrasalVerb(9), acronym(10), collocation(20);

    private final int id;
    LemmaType(int id) { this.id = id; }
}
