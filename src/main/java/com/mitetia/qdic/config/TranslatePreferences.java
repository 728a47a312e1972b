/*
 * Keeps the translate screen's state: the current lemma and, for the search, result and details
 * panels, whether each is visible plus stored position and offset ints, mirrored to
 * SharedPreferences under "translate_" keys. The constructor loads at once, and most setters then
 * write the whole set back with commit. Defaults come from load rather than field initializers:
 * search shown, result and details hidden, numbers 0, lemma empty.
 */
package com.mitetia.qdic.config;

import android.content.SharedPreferences;

public class TranslatePreferences extends TBaseConfig{
    /*Translate*/
    private static String ID = "translate_";

    private String lemma;

    /**
     * Held only in memory: save never writes it and load never reads it.
     */
    private String recentLemma;

    private boolean searchVisible;
    private int searchPosition;
    private int searchOffset;

    private boolean resultVisible;
    private int resultPosition;
    private int resultOffset;

    private boolean detailsVisible;
    private int detailsOffset;

    public TranslatePreferences(SharedPreferences mPrefs) {
        super(mPrefs);

        load();
    }

    public String getLemma() {
        return lemma;
    }

    public void setLemma(String lemma) {
        this.lemma = lemma;
        save();
    }

    public String getRecentLemma() {
        return recentLemma;
    }

    public void setRecentLemma(String recentLemma) {
        this.recentLemma = recentLemma;
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    public void setSearchVisible(boolean searchVisible) {
        this.searchVisible = searchVisible;
        save();
    }

    public int getSearchPosition() {
        return searchPosition;
    }

    public void setSearchPosition(int searchPosition) {
        this.searchPosition = searchPosition;
        save();
    }

    public int getSearchOffset() {
        return searchOffset;
    }

    public void setSearchOffset(int searchOffset) {
        this.searchOffset = searchOffset;
        save();
    }

    public boolean isResultVisible() {
        return resultVisible;
    }

    public void setResultVisible(boolean resultVisible) {
        this.resultVisible = resultVisible;
        save();
    }

    public int getResultPosition() {
        return resultPosition;
    }

    public void setResultPosition(int resultPosition) {
        this.resultPosition = resultPosition;
        save();
    }

    public int getResultOffset() {
        return resultOffset;
    }

    public void setResultOffset(int resultOffset) {
        this.resultOffset = resultOffset;
        save();
    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    /**
     * setDetailsVisible and setDetailsOffset do not save, yet save writes both fields, so their
     * values reach the store on the next call of any saving setter and are lost if none follows.
     */
    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }

    public int getDetailsOffset() {
        return detailsOffset;
    }

    public void setDetailsOffset(int detailsOffset) {
        this.detailsOffset = detailsOffset;
    }

    @Override
    public void save() {
        SharedPreferences.Editor editor = mPrefs.edit();

        //translate
        editor.putString(ID + "lemma", lemma);

        editor.putBoolean(ID + "search_visible", searchVisible);
        editor.putInt(ID + "search_position", searchPosition);
        editor.putInt(ID + "search_offset", searchOffset);

        editor.putBoolean(ID + "result_visible", resultVisible);
        editor.putInt(ID + "result_position", resultPosition);
        editor.putInt(ID + "result_offset", resultOffset);

        editor.putBoolean(ID + "details_visible", detailsVisible);
        editor.putInt(ID + "details_offset", detailsOffset);


        // commit blocks until the write finishes, and the saving setters call this on every
        // change, so each position or offset update costs one synchronous write of all keys.
        editor.commit();
    }

    @Override
    public void load() {
        //translate
        lemma = mPrefs.getString(ID + "lemma", "");

        // search fragment
        searchVisible = mPrefs.getBoolean(ID + "search_visible", true);
        searchPosition = mPrefs.getInt(ID + "search_position", 0);
        searchOffset = mPrefs.getInt(ID + "search_offset", 0);

        // result fragment
        resultVisible = mPrefs.getBoolean(ID + "result_visible", false);
        resultPosition = mPrefs.getInt(ID + "result_position", 0);
        resultOffset = mPrefs.getInt(ID + "result_offset", 0);

        // details fragment
        detailsVisible = mPrefs.getBoolean(ID + "details_visible", false);
        detailsOffset = mPrefs.getInt(ID + "details_offset", 0);
    }
}
