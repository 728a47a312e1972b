/*
 * Persists the login flag, ID token and union ID in the default shared preferences, under keys
 * that start with config_account_. The constructor loads the stored values at once, and every
 * setter writes all three values back synchronously.
 */
package com.mitetia.qdic.hms.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mitetia.qdic.config.TBaseConfig;

public class AccountConfig extends TBaseConfig {

    private Context context;
    private static String ID = "config_account_";
    private boolean loggedIn;
    private String tokenId;
    private String unionId;

    public AccountConfig(Context context){
        // The base class gets null, and the preferences are assigned here before load reads them.
        super(null);
        this.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        load();
    }

    public SharedPreferences getPreferences() {
        return mPrefs;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
        save();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        save();
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
        save();
    }

    @Override
    public void save() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(ID+"loggedIn", loggedIn);
        editor.putString(ID+"tokenId", tokenId);
        editor.putString(ID+"unionId", unionId);
        // commit writes synchronously and blocks the caller until the values are stored.
        editor.commit();
    }

    @Override
    public void load() {
        loggedIn = mPrefs.getBoolean(ID+"loggedIn",false);
        // Missing entries default to false and empty strings, so tokenId and unionId are not null
        // right after load.
        tokenId = mPrefs.getString(ID+"tokenId","");
        unionId = mPrefs.getString(ID+"unionId","");
    }
}
