/*
 * Declares realmGet$/realmSet$ accessor pairs for a favorite entry's id, creation date, expanded
 * flag, group string and linked Word, the form Realm uses for field access on its model classes.
 */
package io.realm;

import com.mitetia.qdic.core.models.Word;

import java.util.Date;

public interface FavoriteRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public boolean realmGet$expanded();
    public void realmSet$expanded(boolean value);
    public String realmGet$group();
    public void realmSet$group(String value);
    public Word realmGet$word();
    public void realmSet$word(Word value);
}
