/*
 * Realm record of a favourite entry, keyed by id, linking a Word with a group name, an expanded
 * flag and a creation date; clone builds an unmanaged copy.
 */
package com.mitetia.qdic.core.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Favorite extends RealmObject {

    @PrimaryKey
    private long id;
    private Word word;
    private String group;
    private boolean expanded;
    private Date createdAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public Word getWord() {
        return word;
    }

    public void setWord(Word word) {
        this.word = word;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Favorite clone() {
        // The word is copied with Word.clone, which keeps only its text, so the copy's word has no
        // id, links or translations.
        Favorite fav = new Favorite();
        fav.setId(this.id);
        fav.setWord(this.word.clone());
        fav.setGroup(this.group);
        fav.setExpanded(this.expanded);
        fav.setCreatedAt(this.createdAt);
        return fav;
    }
}
