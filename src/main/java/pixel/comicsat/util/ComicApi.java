/*
 * Holds the server endpoints and wraps the like and dislike calls. Each call builds a deviceid/id
 * parameter map from the device's ANDROID_ID and the given item id, sends it with VolleyPostNew,
 * and registers a listener that turns the reply into an ApiCallback result. A successful reply is
 * parsed with Gson into ComunityLike and passed to onSuccess alongside the raw text. Transport
 * errors and failures during parsing or inside onSuccess all arrive at onError.
 */
package pixel.comicsat.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import pixel.comicsat.Dialoge.ComunityLike;
import pixel.comicsat.Dialoge.VolleyPostNew;

public class ComicApi {

	/**
	 * These fields are public and non-final, so other code can repoint an endpoint at runtime;
	 * like and dislike read likeUrl and dislikeUrl at call time.
	 */
	public static String apiUrl = "http://www.apphost.example/comicsat/mf_app_data/api.php";
    public static String imageBaseUrl = "http://www.apphost.example/comicsat/mf_app_data/";
    public static String listUrl = "http://www.apphost.example/comicsat/index.php?action=list";
    public static String listExtUrl = "http://www.apphost.example/comicsat/index.php?action=listx";
    public static String likeUrl = "http://www.apphost.example/comicsat/index.php?action=like";
    public static String dislikeUrl = "http://www.apphost.example/comicsat/index.php?action=dislike";
    public static String listFilterUrl = "http://apphost.example/comicsat/index.php?action=list_filter";
    public static String listFilterLikesUrl = "http://apphost.example/comicsat/index.php?action=list_filter_likes";

    /**
     * onSuccess receives the raw body and the parsed object; onError receives either the
     * VolleyError or the exception thrown while handling the response.
     */
    public interface ApiCallback{
        public void onSuccess(String response, Object object);
        public void onError(Exception e);
    }

    public static void like(String id, Context context, final ApiCallback callback){
        VolleyPostNew vpn = new VolleyPostNew(context);
        // ANDROID_ID is sent as deviceid, so every like or dislike from this device and app
        // carries the same value.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", android_id);
        params.put("id", id);
        Log.e("android_id", android_id);
        vpn.Send(params, likeUrl);
        vpn.setVolleyPostListener(new VolleyPostNew.VolleyPostListener() {
            @Override
            public void onError(VolleyError error) {
                // Log.e throws on a null message, and getMessage() can be null, so the guard keeps
                // onError reachable.
                try {
                    Log.e("Error", error.getMessage());
                } catch (Exception e) {
                }
                // The VolleyError itself is forwarded, so callers can still inspect its network
                // details.
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean fromCache) {
                Log.e("Res", response);
                try {
                    // The parsed ComunityLike reaches the caller typed only as Object, so
                    // onSuccess has to cast it.
                    Gson gson = new Gson();
                    // Anything thrown here is reported through onError, whether from parsing or
                    // from onSuccess itself.
                    callback.onSuccess(response, gson.fromJson(response, ComunityLike.class));
                } catch (Exception e) {
                    // toString() is used rather than getMessage() so the logged message is never
                    // null.
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }

            }
        });
    }

    /**
     * Same flow as like but posting to dislikeUrl; the callback receives the same ComunityLike
     * shape for either action.
     */
    public static void dislike(String id, Context context, final ApiCallback callback){
        VolleyPostNew vpn = new VolleyPostNew(context);
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", android_id);
        params.put("id", id);
        Log.e("android_id", android_id);
        vpn.Send(params, dislikeUrl);
        vpn.setVolleyPostListener(new VolleyPostNew.VolleyPostListener() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                } catch (Exception e) {
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean fromCache) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    callback.onSuccess(response, gson.fromJson(response, ComunityLike.class));
                } catch (Exception e) {
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }

            }
        });
    }

}
