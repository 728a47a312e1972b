/*
 * Realm record of one translation link, keyed by id, held in a Word's translations list and
 * pointing to the target word, with its own language and pos integers; TRealmTranslate reads only
 * the target word.
 */
package com.mitetia.qdic.core.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WordRelation extends RealmObject {

    @PrimaryKey
    private long id;
    private Word word;
    private int language;
    private int pos;


    //region methods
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


    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
    //endregion

}
