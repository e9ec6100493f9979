/*
 * Static helpers that each send one request to the comics backend and hand a parsed result to a
 * ResponseCallback. Each builds a new ApiRequester, fills a parameter map (for most methods the
 * device's ANDROID_ID plus a page, image id or hashtag), issues a GET or POST to one of the URL
 * fields, then registers a listener. On response the body is parsed with Gson into a list of
 * ApiImage, a Comunity_Get or a ComunityLike and passed to onSuccess. Request failures and parse
 * failures both arrive at onError.
 */
package pixel.comicsat;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pixel.comicsat.Classes.ApiImage;
import pixel.comicsat.Classes.ComunityLike;
import pixel.comicsat.Classes.Comunity_Get;
import pixel.comicsat.util.ApiRequester;

/**
 * Class for all WS Api configuration and helper methods to exchange data between frontend and backend
 */

public class ApiConfig {

    /**
     * These endpoints are public static and not final, so code elsewhere can reassign them and
     * every later call here uses the new value.
     */
    public static String apiUrl = "http://www.comics-host.example/comicsat/mf_app_data/api.php";
    public static String baseUrl = "http://www.comics-host.example/comicsat/mf_app_data/";
    public static String listUrl = "http://www.comics-host.example/comicsat/index.php?action=list";
    public static String listExtendedUrl = "http://www.comics-host.example/comicsat/index.php?action=listx";

    public static String likeUrl = "http://www.comics-host.example/comicsat/index.php?action=like";
    public static String dislikeUrl = "http://www.comics-host.example/comicsat/index.php?action=dislike";

    public static String filterUrl = "http://comics-host.example/comicsat/index.php?action=list_filter";
    public static String filterLikesUrl = "http://comics-host.example/comicsat/index.php?action=list_filter_likes";

    /**
     * Get a json array of API categories
     */
    public static void loadApiImages(final Activity activity, final ResponseCallback listener){
        final ApiRequester ar = new ApiRequester(activity);
        // No query parameters are sent; the map stays empty for this GET.
        Map<String, String> params = new HashMap<String, String>();

        ar.get(params, apiUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                // Log.e throws when given a null message, and VolleyError.getMessage() can be
                // null, so the empty catch keeps the logging step from preventing
                // listener.onError.
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                listener.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    // A TypeToken is needed because a plain class literal cannot carry the
                    // ApiImage element type; Gson fills an ArrayList for a Collection type, so the
                    // List assignment holds at run time.
                    Type listType = new TypeToken<Collection<ApiImage>>(){}.getType();
                    List<ApiImage> data = (new Gson()).fromJson(response, listType);
                    // onSuccess runs inside the try, so an exception thrown by the caller's own
                    // onSuccess is also caught and reported to onError, and a callback can see
                    // both calls for one response.
                    listener.onSuccess(response, data);
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    listener.onError(e);
                }
            }
        });
    }
    /**
     * Requests one page of the newest feed; page is sent exactly as given and the parsed
     * Comunity_Get reaches callback.onSuccess as data.
     */
    public static void getLatestFeed(final Activity activity, String page, final ResponseCallback callback){
        final ApiRequester ar = new ApiRequester(activity);

        // ANDROID_ID identifies the device to the server; the same value goes with each feed, vote
        // and search request in this class.
        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", android_id);
        params.put("page", page);
        Log.e("android_id",android_id);
        ar.post(params, listUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    // Here the response must be a single JSON object mapped onto Comunity_Get; a
                    // JSON array would make Gson throw, and the exception goes to onError.
                    callback.onSuccess(response, gson.fromJson(response, Comunity_Get.class));
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }
            }
        });
    }
    /**
     * Like Image
     */
    public static void likeImage(final String id, final Context context, final ResponseCallback callback){

        // Votes for the image with the given id; only a Context is needed, for the content
        // resolver and the ApiRequester.
        final ApiRequester ar = new ApiRequester(context);

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", android_id);
        params.put("id", id);
        Log.e("android_id",android_id);
        ar.post(params, likeUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    // The reply is parsed as ComunityLike, so callers of likeImage and
                    // dislikeImage cast data to that type.
                    callback.onSuccess(response, gson.fromJson(response, ComunityLike.class));
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Same parameters and parsing as getLatestFeed; only the endpoint, listExtendedUrl, differs.
     */
    public static void getPopularFeed(final Activity activity, String page, final ResponseCallback callback){
        final ApiRequester ar = new ApiRequester(activity);

        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", android_id);
        params.put("page", page);
        Log.e("android_id",android_id);
        ar.post(params, listExtendedUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    callback.onSuccess(response, gson.fromJson(response, Comunity_Get.class));
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * DisLike Image
     */
    public static void dislikeImage(final String id, final Context context, final ResponseCallback callback){

        // Mirrors likeImage but posts to dislikeUrl; the id and device ID parameters and the
        // ComunityLike result are identical.
        final ApiRequester ar = new ApiRequester(context);

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", android_id);
        params.put("id", id);
        Log.e("android_id",android_id);
        ar.post(params, dislikeUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    callback.onSuccess(response, gson.fromJson(response, ComunityLike.class));
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Search Comunity By Hashtag
     */
    public static void getLatestHashTagFeed(Activity activity,String query, final ResponseCallback callback){
        // Searches posts by hashtag; this method and getPopularHashTagFeed differ only in the
        // endpoint they post to.
        final ApiRequester ar = new ApiRequester(activity);

        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", android_id);
        // The # is prepended here, so a query of "cats" is sent as "#cats", and one that already
        // starts with # is sent as "##cats".
        params.put("hashtag", "#"+query);
        Log.e("android_id",android_id);
        ar.post(params, filterUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    callback.onSuccess(response, gson.fromJson(response, Comunity_Get.class));
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }
            }
        });
    }
    /**
     * Identical to getLatestHashTagFeed except that it posts to filterLikesUrl.
     */
    public static void getPopularHashTagFeed(Activity activity,String query, final ResponseCallback callback){
        final ApiRequester ar = new ApiRequester(activity);

        String android_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceid", android_id);
        params.put("hashtag", "#"+query);
        Log.e("android_id",android_id);
        ar.post(params, filterLikesUrl);
        ar.setListener(new ApiRequester.RequestCallback() {
            @Override
            public void onError(VolleyError error) {
                try {
                    Log.e("Error", error.getMessage());
                }
                catch (Exception e){
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(String response, boolean expired) {
                Log.e("Res", response);
                try {
                    Gson gson = new Gson();
                    callback.onSuccess(response, gson.fromJson(response, Comunity_Get.class));
                }
                catch (Exception e){
                    Log.e("Error Ser :", e.toString());
                    callback.onError(e);
                }
            }
        });
    }
    /**
     * data is typed Object so one callback fits all methods: callers cast it to List<ApiImage> for
     * loadApiImages, to Comunity_Get for the feed and hashtag methods, and to ComunityLike for the
     * vote methods. onError receives either the VolleyError or the parse exception.
     */
    public interface ResponseCallback{
        public void onError(Exception error);
        public void onSuccess(String response, Object data);
    }
}
