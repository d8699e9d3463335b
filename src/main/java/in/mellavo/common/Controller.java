/*
 * Sends form-encoded HTTP requests to one URL through a Volley queue and hands each response or
 * error to GameSpecific. Each result is tagged with the request method, controller and action.
 * setContext must be called before any constructor, because the constructor builds its queue from
 * the static context. Controller and action only label the log lines and the callbacks; they reach
 * the server only if the caller puts them in params. Exceptions while building or queuing a
 * request go to Analytics.logException, while network failures arrive through processError.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.mellavo.GameSpecific;

import java.util.HashMap;
import java.util.Map;

public class Controller {
    private String uri = null;
    private static Context context;
    private RequestQueue queue = null;

    /**
     * Each instance creates and starts its own Volley queue with its own worker threads, so many
     * instances mean many queues.
     */
    public Controller(String uri) {
        this.uri = uri;
        queue = Volley.newRequestQueue(context);
    }

    static public void setContext(final Context context) {
        Controller.context = context;
    }

    /**
     * Volley delivers both callbacks on the main thread by default. getParams returns the caller's
     * map itself, so it is read when Volley encodes the body, after this method has returned.
     * Changing the map before then changes the request.
     */
    public void sendHttpRequest(final String controller, final String action, final HashMap<String, String> params) {
        try {
            Log.i("DestinationSolitaire", "Native call: Controller:" + controller + ";Action:" + action + " sending request");
            // The elapsed time is logged in whole seconds by integer division, so 1999 ms shows as
            // 1sec.
            final long startTime = PSUtil.getCurrentTimestampMs();

            final StringRequest request = new StringRequest(StringRequest.Method.POST, uri,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response_data) {
                            long endTime = PSUtil.getCurrentTimestampMs();
                            Log.i("DestinationSolitaire", "Native call: Controller:" + controller + ";Action:" + action + " success response time " + (endTime - startTime) / 1000 + "sec");
                            Log.i("DestinationSolitaire", "Native call: Controller:" + controller + ";Action:" + action + " success response" + response_data);
                            processResponse("POST", controller, action, response_data);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("DestinationSolitaire", "Controller:" + controller + ";Action:" + action + " error response:" + error.getMessage());
                            processError("POST", controller, action, error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Declares the form encoding; Volley builds the body itself from getParams.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };

            queue.add(request);
        }catch(Exception e){
            Analytics.logException(e);
        }

    }

    /**
     * GET sends no parameters; the URL given at construction is requested as is. Caching is
     * switched off, so every call reaches the network.
     */
    public void sendHttpGetRequest(final String controller, final String action) {
        try {

            Log.i("DestinationSolitaire", "Native call: Controller:" + controller + ";Action:" + action + " sending get request");
            final long startTime = PSUtil.getCurrentTimestampMs();
            //Request a string response from the provided URL.
            final StringRequest request = new StringRequest(StringRequest.Method.GET, uri,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response_data) {
                            long endTime = PSUtil.getCurrentTimestampMs();
                            Log.i("DestinationSolitaire", "Native call: Controller:" + controller + ";Action:" + action + " success response time " + (endTime - startTime) / 1000 + "sec");
                            Log.i("DestinationSolitaire", "Native call: Controller:" + controller + ";Action:" + action + " success response " + response_data);
                            processResponse("GET", controller, action, response_data);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("DestinationSolitaire", "Controller:" + controller + ";Action:" + action + " error response:" + error.getMessage());
                            processError("GET", controller, action, error.getMessage());
                        }
                    }) {
            };

            request.setShouldCache(false);
            // Add the request to the RequestQueue.
            queue.add(request);
        }catch(Exception e){
            Analytics.logException(e);
        }
    }

    /**
     * Both handlers only forward; the requestType string lets GameSpecific tell POST results from
     * GET results.
     */
    private void processResponse(String requestType, String controller, String action, String data) {
        GameSpecific.processResponse(requestType, controller, action, data);
    }

    private void processError(String requestType, String controller, String action, String error) {
        GameSpecific.processError(requestType, controller, action, error);
    }

}
