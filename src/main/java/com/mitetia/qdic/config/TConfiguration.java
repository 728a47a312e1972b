/*
 * Opens the app's default SharedPreferences, builds the main and translate settings groups on that
 * same store, then loads its own "config_" keys and compares the installed version with the stored
 * one. That comparison decides the first-run flag, the previous version code, whether a database
 * migration is due and, on a newer version, the interface language taken from the system locale.
 * The version-seen marker only advances in setFirstRun, so until that is called each start treats
 * the app as newly upgraded.
 */
package com.mitetia.qdic.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.mitetia.qdic.R;
import com.mitetia.qdic.core.TLanguage;
import com.mitetia.qdic.enums.ListSortType;

/*! Manage preferences */
public class TConfiguration extends TBaseConfig {

	private static String ID = "config_";


	/*other data*/
	/*internal use only*/
	private boolean internalCopy = false;

	private Context mContext;

	// Preference object
	
	private MainPreferences mMainPref;
	private TranslatePreferences mTranslatePref;

	private ListSortType sortOrder = ListSortType.Alphabet_Asc;

	private boolean firstRun = true;
	private boolean showUpdates = false;
	private String versionName = "";
	private long versionCode = 0;
	/**
	 * Version code seen before the latest upgrade; copied from versionCode when a newer build is
	 * detected.
	 */
	private long pVersionCode = 0;
	private int dbVersion = 1;

	//Temp variables
	//System locale
	String systemLocale = "en";

	//new package details
	String nVersionName = null;
	/**
	 * Installed version code read in initialize; stays 0 when the package lookup fails, which
	 * makes initialize skip the upgrade branch.
	 */
	long nVersionCode = 0;

	private boolean dbMigrationRequired = false;
	
	public TConfiguration(Context c) {
		// No store can be opened until a context is at hand, so the base gets null and mPrefs is
		// assigned just below, before either settings group is built on it.
		super(null);
		this.mContext = c;

		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		mMainPref = new MainPreferences(mPrefs);
		mTranslatePref = new TranslatePreferences(mPrefs);
		
		// load must run before initialize, which compares the stored versionCode with the
		// installed one.
		load();
		initialize();
	}

	public SharedPreferences getPreferences() {
		return mPrefs;
	}

	public MainPreferences getMainPref() {
		return mMainPref;
	}

	public TranslatePreferences getTranslatePref() {
		return mTranslatePref;
	}

	/* check if configuration is required */
	private void initialize() {
		try {
			nVersionName = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName;

			//version code
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				nVersionCode = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} else { // android 9 or newer
				nVersionCode = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0).getLongVersionCode();
			}

			systemLocale = LocaleManager.getSystemLanguage();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Example: stored versionCode 0, installed 12 gives a first run with pVersionCode 0; after
		// setFirstRun stores 12, the next start finds 12 > 12 false and firstRun becomes false.
		// Every branch sets firstRun, so the value read by load is always replaced.
		if (nVersionCode > 0) {
		    if (nVersionCode > versionCode) {
                // app resource
                firstRun = true;
                showUpdates = mContext.getResources().getBoolean(R.bool.app_show_updates);
                versionName = nVersionName;
                pVersionCode = versionCode;

                if (TLanguage.isLanguageSupported(systemLocale)) {
                    getMainPref().setLanguage(TLanguage.getLanguageId(systemLocale));
                }

                // db resource
                int newDbVersion = mContext.getResources().getInteger(R.integer.db_version);
                // dbVersion is saved at the end of this method, so the migration flag rises only
                // on the start that first sees the higher resource value: stored 1 and resource 2
                // sets it, and the next start compares 2 with 2.
                if (newDbVersion > dbVersion) {
                    dbMigrationRequired = true;
                }
                dbVersion = newDbVersion;
            } else {
                firstRun = false;
            }
        } else {
            firstRun = false;
        }

		save();
	}

	//about
	public String getVersionName() {
		return versionName;
	}

	public long getPreviousVersionCode() {
		return pVersionCode;
	}

	public boolean getShowUpdates() {
		return showUpdates;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int version) {
		this.dbVersion = version;
		save();
	}

	public boolean isDbMigrationRequired() {
		return dbMigrationRequired;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public void setFirstRun(boolean firstRun) {
		// Marks the installed version as seen, which is what stops initialize from treating later
		// starts as a first run.
		versionCode = nVersionCode;
		this.firstRun = firstRun;
		save();
	}
	
	/*internal use only*/
	public boolean isInternalCopy() {
		return internalCopy;
	}
	public void setInternalCopy(boolean value) {
		this.internalCopy = value;
	}

	public ListSortType getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(ListSortType value) {
		this.sortOrder = value;
		save();
	}

	@Override
	public void save() {
		SharedPreferences.Editor editor = mPrefs.edit();
		
		editor.putBoolean(ID + "init", firstRun);

		editor.putString(ID + "version", versionName);
		editor.putLong(ID + "version_code", versionCode);
		editor.putLong(ID + "p_version_code", pVersionCode);
		editor.putInt(ID + "db_version", dbVersion);

		editor.putInt(ID + "sort_order",  sortOrder.ordinal());
		
		editor.commit();
	}

	@Override
	public void load() {
		firstRun = mPrefs.getBoolean(ID + "init", firstRun);
		
		versionName = mPrefs.getString(ID + "version", versionName);
		versionCode = mPrefs.getLong(ID + "version_code", versionCode);
		pVersionCode = mPrefs.getLong(ID + "p_version_code", pVersionCode);
		dbVersion = mPrefs.getInt(ID + "db_version", dbVersion);

		// The sort order is kept as the enum ordinal, so reordering ListSortType constants changes
		// what stored values mean, and an ordinal past the last constant throws.
		sortOrder = ListSortType.values()[mPrefs.getInt(ID + "sort_order", sortOrder.ordinal())];
	}
	
	public void applyTheme(Activity activity){
	}
}
