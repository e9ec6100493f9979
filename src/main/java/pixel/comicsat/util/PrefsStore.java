package pixel.comicsat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public class PrefsStore {
	SharedPreferences prefs;
	Context context;

	public PrefsStore(Context context)	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit();
	}

	public Boolean getTermsAccepted(){
		Gson gson = new Gson();
		// Reads false until setTermsAccepted has stored a value under "terms1".
		return prefs.getBoolean("terms1", false);
	}

	public void setTermsAccepted(Boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		editor.putBoolean("terms1", value);
		editor.commit();
	}

	public Boolean getFirstRun(){
		Gson gson = new Gson();
		// Defaults to true, so a fresh install counts as a first run until setFirstRun(false).
		return prefs.getBoolean("first", true);
	}

	public void setFirstRun(Boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		editor.putBoolean("first", value);
		editor.commit();
	}

	public Boolean getRegistered(){
		Gson gson = new Gson();
		return prefs.getBoolean("registered", false);
	}

	public void setRegistered(Boolean value){
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		editor.putBoolean("registered", value);
		editor.commit();
	}

}
