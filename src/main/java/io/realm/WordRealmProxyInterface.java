/*
 * Declares realmGet$/realmSet$ accessor pairs for a dictionary word: its id, text, integer codes
 * for language, type and noun type, and links to related words.
 */
package io.realm;

import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.core.models.WordRelation;

public interface WordRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public int realmGet$language();
    public void realmSet$language(int value);
    /**
     * Translations go through WordRelation objects rather than straight to Word, so each one also
     * carries its own language and pos values.
     */
    public RealmList<WordRelation> realmGet$translations();
    public void realmSet$translations(RealmList<WordRelation> value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * Antonyms, unlike translations, are a plain list of Word objects.
     */
    public RealmList<Word> realmGet$antonyms();
    public void realmSet$antonyms(RealmList<Word> value);
    public int realmGet$nounType();
    public void realmSet$nounType(int value);
    /**
     * The noun word and the three verb forms below are each a single Word link, not a list.
     */
    public Word realmGet$nounWord();
    public void realmSet$nounWord(Word value);
    public Word realmGet$simplePast();
    public void realmSet$simplePast(Word value);
    public Word realmGet$pastParticiple();
    public void realmSet$pastParticiple(Word value);
    public Word realmGet$presentParticiple();
    public void realmSet$presentParticiple(Word value);
}
