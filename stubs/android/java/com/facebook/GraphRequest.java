/*
 * Plain stand-in for the outside sign-in service SDK (its profile request), for use under
 * Robolectric. It answers from the access token itself; nothing leaves the machine.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Runs the request: reports the token's id, name and email (left out when null). */
    public void h() {
        JSONObject object = null;
        if (accessToken != null) {
            try {
                object = new JSONObject();
                object.put("id", accessToken.getUserId());
                object.put("name", accessToken.getName());
                if (accessToken.getEmail() != null) {
                    object.put("email", accessToken.getEmail());
                }
            } catch (JSONException e) {
                throw new FacebookException("cannot build the profile: " + e.getMessage());
            }
        }
        if (callback != null) {
            callback.onCompleted(object, new GraphResponse(object));
        }
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
