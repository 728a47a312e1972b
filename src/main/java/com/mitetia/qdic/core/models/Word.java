/*
 * Realm record of a dictionary entry: indexed text, numeric type and language, translations
 * through WordRelation links, and links to related words for nouns, antonyms and verb forms.
 * TRealmTranslate queries these fields by their names as strings ("text", "translations",
 * "simplePast.text" and so on), so renaming a field breaks those queries.
 */
package com.mitetia.qdic.core.models;

import com.mitetia.qdic.core.TLanguage;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class Word extends RealmObject {
    @PrimaryKey
    private long id;

    @Index
    private String text;

    /**
     * Read by TRealmTranslate.getWordInfinitive, where 2, 3 and 4 pick which verb-form link to
     * search.
     */
    private int type;

    private int language;

    /**
     * Searches skip words whose list is empty.
     */
    private RealmList<WordRelation> translations;

    //attributes of noun
    private int nounType;

    private Word nounWord;

    //attributes of adjective
    private RealmList<Word> antonyms;

    //attributes of verb
    private Word simplePast;

    private Word pastParticiple;

    private Word presentParticiple;

    //region public methods
    public Word() {
        // New words start with nounType 0, which hasDetails treats as no noun detail.
        setNounType(0);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getText() {
        return text;
    }

    public String getCapText() {
        // Returns the text unchanged when it is null or empty, when its first character lies above
        // U+00FF, or when it starts with a digit; "apple" becomes "Apple".
        if (text == null || text.length() == 0 || text.charAt(0) > '\u00ff') {
            return text;
        }
        if (Character.isDigit(text.charAt(0))) {
            return text;
        }
        // a Latin-1 lowercase letter becomes uppercase; other characters stay as they are
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public void setText(String text) {
        this.text = text;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }


    public RealmList<WordRelation> getTranslations() {
        return translations;
    }

    public void setTranslations(RealmList<WordRelation> translations) {
        this.translations = translations;
    }

    public int getNounType() {
        return nounType;
    }

    public void setNounType(int nounType) {
        this.nounType = nounType;
    }

    public Word getNounWord() {
        return nounWord;
    }

    public void setNounWord(Word nounWord) {
        this.nounWord = nounWord;
    }

    public RealmList<Word> getAntonyms() {
        return antonyms;
    }

    public void setAntonyms(RealmList<Word> antonyms) {
        this.antonyms = antonyms;
    }

    public Word getSimplePast() {
        return simplePast;
    }

    public void setSimplePast(Word simplePast) {
        this.simplePast = simplePast;
    }

    public Word getPastParticiple() {
        return pastParticiple;
    }
    public void setPastParticiple(Word pastParticiple) {
        this.pastParticiple = pastParticiple;
    }
    public Word getPresentParticiple() {
        return presentParticiple;
    }
    public void setPresentParticiple(Word presentParticiple) {
        this.presentParticiple = presentParticiple;
    }

    public Word clone() {
        // The copy is unmanaged and holds only the text; id, type, language, translations and all
        // word links stay at their defaults.
        Word w = new Word();
        w.setText(this.text);
        return w;
    }

    public boolean hasDetails() {
        // Arabic words never report details, whatever links they hold.
        if (this.getLanguage() == TLanguage.ARABIC) {
            return false;
        }
        // True when a positive noun type, any verb-form link, or at least one antonym is present.
        return this.getNounType() > 0 ||
                this.getSimplePast() != null ||
                this.getPastParticiple() != null ||
                this.getPresentParticiple() != null ||
                (this.getAntonyms() != null && this.getAntonyms().size() > 0);
    }
    //endregion
}
