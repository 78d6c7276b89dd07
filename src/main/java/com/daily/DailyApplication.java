/*
 * Keeps one process-wide instance, set in onCreate, so any code can reach the preferences and the
 * handed settings through getInstance without a Context. onCreate opens the private preferences
 * file named after the package and makes one editor from it, so getEditor returns that same editor
 * on every call and getSharedPreferences the same file. The settings fields are written only by
 * their setters, and each holds its value until the process ends or the same setter is called
 * again.
 */
package com.daily;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's Application, named in the manifest: holds the settings that Splash hands it and the
 * app's one preferences file with a single kept editor.
 */
public class DailyApplication extends Application {
		
		/**
		 * Null until onCreate runs, so getInstance called before the Application is created
		 * returns null.
		 */
		private static DailyApplication instance;
		private SharedPreferences preferences;
		private SharedPreferences.Editor editor;
		private String dbFilePath;
		private boolean showAdAtSplash;
		private String dataBaseName_db;
		private String adAppID;
		private String masterName;
		private String about_master;
		private boolean hasCategory;
		private int app_icon;
		private String top_title;
		private int music_raw;
		private String masterImgNames;
		private String rateGooglePlay_msg;
		private String share_msg;
		private int arrow_left_image;
		private int arrow_right_image;
		private String in_app_billPublicKey;
		private String in_app_productsId;
		
		public static DailyApplication getInstance() {
			return instance;
		}
		
		@Override
        public void onCreate() {
			super.onCreate ( );
			instance = this;
			// The file is named after the package, so every caller using this getter shares one
			// file.
			preferences = getSharedPreferences ( getPackageName ( ), Context.MODE_PRIVATE );
			// One editor for the app's life, so a put on one call and a commit on the next go together.
			editor = preferences.edit ( );
		}
		
		/**
		 * This overloads Context's two-argument getSharedPreferences rather than overriding it,
		 * and returns null before onCreate.
		 */
		public SharedPreferences getSharedPreferences() {
			return preferences;
		}
		
		/**
		 * Changes put through this editor by any caller stay pending until some caller commits or
		 * applies, and that call writes all of them.
		 */
		public SharedPreferences.Editor getEditor() {
			return editor;
		}
		
		public void setDBFilePath(String dbFilePath) {
			this.dbFilePath = dbFilePath;
		}
		
		public void setShowAdAtSplash(boolean showAdAtSplash) {
			this.showAdAtSplash = showAdAtSplash;
		}
		
		public void setDataBaseName_db(String dataBaseName_db) {
			this.dataBaseName_db = dataBaseName_db;
		}
		
		public void setAdAppID(String adAppID) {
			this.adAppID = adAppID;
		}
		
		public void setMasterName(String masterName) {
			this.masterName = masterName;
		}
		
		public void setAbout_master(String about_master) {
			this.about_master = about_master;
		}
		
		public void setHasCategory(boolean hasCategory) {
			this.hasCategory = hasCategory;
		}
		
		public void setApp_icon(int app_icon) {
			this.app_icon = app_icon;
		}
		
		public void setTop_title(String top_title) {
			this.top_title = top_title;
		}
		
		public void setMusic_raw(int music_raw) {
			this.music_raw = music_raw;
		}
		
		/**
		 * As the tests show, Splash passes drawable ids each followed by a comma, e.g. "a,b,c,d,"
		 * for four images, trailing comma included.
		 */
		public void setMasterImgNames(String masterImgNames) {
			this.masterImgNames = masterImgNames;
		}
		
		public void setRateGooglePlay_msg(String rateGooglePlay_msg) {
			this.rateGooglePlay_msg = rateGooglePlay_msg;
		}
		
		public void setShare_msg(String share_msg) {
			this.share_msg = share_msg;
		}
		
		/**
		 * A drawable resource id; the tests show Splash passes R.drawable.arrow_left here and
		 * R.drawable.arrow_right to the next setter.
		 */
		public void setArrow_left_image(int arrow_left_image) {
			this.arrow_left_image = arrow_left_image;
		}
		
		public void setArrow_right_image(int arrow_right_image) {
			this.arrow_right_image = arrow_right_image;
		}
		
		public void setIn_app_billPublicKey(String in_app_billPublicKey) {
			this.in_app_billPublicKey = in_app_billPublicKey;
		}
		
		public void setIn_app_productsId(String in_app_productsId) {
			this.in_app_productsId = in_app_productsId;
		}
	}
