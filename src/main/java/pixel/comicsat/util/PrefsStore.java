/*
 * Reads and writes three boolean flags in the app's default SharedPreferences under the keys
 * terms1, first and registered.
 */
package pixel.comicsat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
	SharedPreferences prefs;
	Context context;

	public PrefsStore(Context context)	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public Boolean getTermsAccepted(){
		// Terms count as not accepted until they are set.
		return prefs.getBoolean("terms1", false);
	}

	public void setTermsAccepted(Boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("terms1", value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public Boolean getFirstRun(){
		// Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
		// called.
		return prefs.getBoolean("first", true);
	}

	public void setFirstRun(Boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("first", value);
		editor.commit();
	}

	public Boolean getRegistered(){
		return prefs.getBoolean("registered", false);
	}

	public void setRegistered(Boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("registered", value);
		editor.commit();
	}

}
