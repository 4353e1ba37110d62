/*
 * Stores the app's settings in a single SharedPreferences file named after the package, opened in
 * private mode, through static typed get and put methods. The first Context passed in opens the
 * file, and both the preferences object and one shared Editor are cached in static fields, so
 * later calls reuse them whatever Context they pass. Each put, and each remove of a key that
 * exists, commits at once on the calling thread and returns whether the write succeeded. The key
 * constants name the stored settings, and getEditBitmapKey and getEditStatusKey map a player slot
 * number from 1 to 3 to its key.
 */
package quavovex.android.dotball;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPresference功能類別，getInstance為singleton
 */
public class SharePrefs {
	public static final String SP_FIRST_LUNCH 				= "SP_FIRST_LUNCH";
	public static final String SP_ID_SELECTED_DIY_PLAYER 	= "SP_ID_SELECTED_DIY_PLAYER";
	public static final String SP_ID_DIY_PLAYER_STATUS_01 	= "SP_ID_DIY_PLAYER_STATUS_01";
	public static final String SP_ID_DIY_PLAYER_BMP_01 		= "SP_ID_DIY_PLAYER_BMP_01";
	public static final String SP_ID_DIY_PLAYER_STATUS_02 	= "SP_ID_DIY_PLAYER_STATUS_02";
	public static final String SP_ID_DIY_PLAYER_BMP_02 		= "SP_ID_DIY_PLAYER_BMP_02";
	public static final String SP_ID_DIY_PLAYER_STATUS_03 	= "SP_ID_DIY_PLAYER_STATUS_03";
	public static final String SP_ID_DIY_PLAYER_BMP_03 		= "SP_ID_DIY_PLAYER_BMP_03";
	public static final String SP_APP_RATE_LAUNCH_COUNT 	= "SP_APP_RATE_LAUNCH_COUNT";
	public static final String SP_APP_RATE_LAUNCH_DATE 		= "SP_APP_RATE_LAUNCH_DATE";
	public static final String SP_APP_RATE_NO_RATE_VERSION 	= "SP_APP_RATE_NO_RATE_VERSION";
	public static final String SP_ID_NOTIFICATION_LAST 		= "SP_ID_NOTIFICATION_LAST";
	public static final String SP_BEST 						= "SP_BEST";

	/**
	 * Cached for the life of the process after the first call to getInstance.
	 */
	private static SharedPreferences prefs;
	/**
	 * One Editor is shared by all writers; each commit writes its pending change and clears it, so
	 * every put and remove leaves nothing pending.
	 */
	private static Editor editor;

	private SharePrefs() { }

	private static SharedPreferences getInstance(Context context) {
		if(prefs == null) {
			prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
		return prefs;
	}

	private static Editor getEditor(Context context) {
		if(editor == null) {
			editor = getInstance(context).edit();
		}
		return editor;
	}

	/**
	 * Despite its name, defVal is the value that gets written; the same holds for the other put
	 * methods.
	 */
	public static boolean putInt(Context context, String key,  int defVal) {
		Editor editor = getEditor(context);
		editor.putInt(key, defVal);
		return editor.commit();
	}

	public static int getInt(Context context, String key, int defVal) {
		return getInstance(context).getInt(key, defVal);
	}

	public static boolean putLong(Context context, String key, long defVal) {
		Editor editor = getEditor(context);
		editor.putLong(key, defVal);
		return editor.commit();
	}

	public static long getLong(Context context, String key, long defVal) {
		return getInstance(context).getLong(key, defVal);
	}

	public static boolean putFloat(Context context, String key,  float defVal) {
		Editor editor = getEditor(context);
		editor.putFloat(key, defVal);
		return editor.commit();
	}

	public static float getFloat(Context context, String key, float defVal) {
		return getInstance(context).getFloat(key, defVal);
	}

	public static boolean putString(Context context, String key, String defVal) {
		Editor editor = getEditor(context);
		editor.putString(key, defVal);
		return editor.commit();
	}

	public static String getString(Context context, String key, String defVal) {
		return getInstance(context).getString(key, defVal);
	}

	public static boolean putBoolean(Context context, String key,  boolean defVal) {
		Editor editor = getEditor(context);
		editor.putBoolean(key, defVal);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defVal) {
		return getInstance(context).getBoolean(key, defVal);
	}

	public static boolean remove(Context context, String key) {
		SharedPreferences prefs = getInstance(context);
		// Absent keys return false and no commit is made.
		if(prefs.contains(key)) {
			Editor editor = getEditor(context);
			editor.remove(key);
			return editor.commit();
		}
		return false;
	}
	public static String getEditBitmapKey(int iId){
		String Key = SharePrefs.SP_ID_DIY_PLAYER_BMP_01;
		// Slot numbers other than 1, 2 or 3 fall back to the slot 1 key; getEditStatusKey below
		// does the same.
		switch(iId){
		case 1:
			Key = SharePrefs.SP_ID_DIY_PLAYER_BMP_01;
			break;
		case 2:
			Key = SharePrefs.SP_ID_DIY_PLAYER_BMP_02;
			break;
		case 3:
			Key = SharePrefs.SP_ID_DIY_PLAYER_BMP_03;
			break;
		}
		return Key;
	}
	public static String getEditStatusKey(int iId){
		String Key = SharePrefs.SP_ID_DIY_PLAYER_STATUS_01;
		switch(iId){
		case 1:
			Key = SharePrefs.SP_ID_DIY_PLAYER_STATUS_01;
			break;
		case 2:
			Key = SharePrefs.SP_ID_DIY_PLAYER_STATUS_02;
			break;
		case 3:
			Key = SharePrefs.SP_ID_DIY_PLAYER_STATUS_03;
			break;
		}
		return Key;
	}
}
