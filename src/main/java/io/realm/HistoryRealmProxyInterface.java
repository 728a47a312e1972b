/*
 * Declares realmGet$/realmSet$ accessors for a history entry; the id, createdAt, expanded, group
 * and word fields match those of the favorite interface one for one.
 */
package io.realm;

import com.mitetia.qdic.core.models.Word;

import java.util.Date;

public interface HistoryRealmProxyInterface {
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
