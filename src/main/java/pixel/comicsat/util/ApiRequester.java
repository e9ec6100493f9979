/*
 * Sends form-encoded POST and query-string GET requests through one static Volley queue and hands
 * each reply to a single RequestCallback. post and get build the same kind of StringRequest; they
 * differ only in the HTTP method and in where the parameters travel, and both report through the
 * listener set by setListener. The first flag is shared by both methods on one instance, so the
 * earliest successful response on that instance passes true as fromCache and every later one
 * passes false.
 */
package pixel.comicsat.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * One Volley queue for all instances; setListener must be called before any response arrives, since
 * both callbacks use listener directly.
 */
public class ApiRequester  {
    RequestCallback listener;
    Context context;
    /**
     * Starts true and is cleared after the first successful response; errors leave it untouched.
     */
    boolean first = true;
    static RequestQueue queue;

    public ApiRequester(Context context){
        this.context = context;
        // The first instance creates and starts the queue and its worker threads; the others share it.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    }


    public void post(final Map<String, String> params, String url){
        StringRequest request = new StringRequest(Request.Method.POST,url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The current value is passed before it is cleared, so with two responses the
                // first gets true and the second false.
                listener.onResponse(response, first);first = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // An empty map adds no request headers of its own.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Ten-second timeout with zero retries, so a request that gets no answer within 10000 ms
        // reaches onError once and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(request);
    }

    public void setListener(RequestCallback listener) {
        this.listener = listener;
    }

    public void get( final Map<String, String> params,  String url){
        // A GET has no body, so the pairs go into the query string.
        Uri.Builder withParams = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet())
            withParams.appendQueryParameter(param.getKey(), param.getValue());
        url = withParams.build().toString();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, first);first = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    public interface RequestCallback{
        public void onResponse(String response, boolean fromCache);
        public void onError(VolleyError error);
    }



}
