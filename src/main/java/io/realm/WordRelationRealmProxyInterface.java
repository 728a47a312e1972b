/*
 * Declares realmGet$/realmSet$ accessors for a relation holding an id, a language code, a pos
 * integer and one target Word.
 */
package io.realm;

import com.mitetia.qdic.core.models.Word;

public interface WordRelationRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public int realmGet$language();
    public void realmSet$language(int value);
    public int realmGet$pos();
    public void realmSet$pos(int value);
    public Word realmGet$word();
    public void realmSet$word(Word value);
}
