/*
 * Realm record of a history entry, keyed by id, linking a Word with a group name, an expanded flag
 * and a creation date; clone builds an unmanaged copy.
 */
package com.mitetia.qdic.core.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class History extends RealmObject {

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

    public History clone() {
        History history = new History();
        history.setId(this.id);
        // A history entry without a word is copied with its word left null; otherwise Word.clone
        // keeps only the text.
        if (this.word != null) {
            history.setWord(this.word.clone());
        }
        history.setGroup(this.group);
        history.setExpanded(this.expanded);
        history.setCreatedAt(this.createdAt);
        return history;
    }
}
