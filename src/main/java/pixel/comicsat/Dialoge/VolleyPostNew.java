/*
 * Sends form-style POST or GET requests through a Volley queue created per instance. Every
 * response and error goes to the one listener set with setVolleyPostListener. The instance keeps a
 * first_response flag shared by all its requests, so the listener can tell the first successful
 * response this object delivers from later ones. Volley delivers the callbacks on the main thread.
 */
package pixel.comicsat.Dialoge;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class VolleyPostNew {

    RequestQueue requestQueue;

    public interface VolleyPostListener {
        public void onResponse(String response, boolean first_response);
        public void onError(VolleyError volleyError);
    }

    Context context;
    VolleyPostListener volleyPostListener;
    /**
     * Shared across every Send and SendGET on this instance. It is true only for the first
     * successful response delivered overall, not for the first response of each request.
     */
    boolean first_response=true;

    public VolleyPostNew(Context context){
        this.context=context;
        requestQueue= Volley.newRequestQueue(context);
    }
    /**
     * params is returned unchanged by getParams, which Volley form-encodes as the request body. An
     * empty header map is sent.
     */
    public void Send(final Map<String,String> params, String url){

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            /**
             * Called when a response is received.
             */
            @Override
            public void onResponse(String response) {
                volleyPostListener.onResponse(response, first_response);
                // Cleared only after the listener returns, so a listener that throws leaves the
                // flag still true.
                first_response=false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyPostListener.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The timeout is 10000 ms with zero retries and a backoff multiplier of 1.0. So a single
        // attempt either answers within 10 seconds or reaches onError.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(strReq);


    }

    public void SendGET(final Map<String,String> params, String url){

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                volleyPostListener.onResponse(response, first_response);
                first_response=false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyPostListener.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        requestQueue.add(strReq);
    }

    /**
     * Must be called before any response arrives, because both callbacks call the listener with no
     * null check.
     */
    public void setVolleyPostListener(VolleyPostListener volleyPostListener) {
        this.volleyPostListener = volleyPostListener;
    }
}
