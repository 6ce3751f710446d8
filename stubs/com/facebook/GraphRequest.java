// Stand-in for the Facebook SDK's GraphRequest: the Graph API is not reachable here, so an executed
// request is dropped (only logged) and its callback is never called. The code reaches it only after
// a Facebook login, which never succeeds here.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {

    private Bundle parameters = new Bundle();

    GraphRequest() {
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.d("GraphRequest", "Graph API not available here; request dropped: /me " + parameters);
    }
}
