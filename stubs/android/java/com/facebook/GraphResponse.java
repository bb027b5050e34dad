/*
 * Plain stand-in for the outside sign-in service SDK (a profile request's response), for use
 * under Robolectric; nothing leaves the machine.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Lacks the SDK's getJSONObject() and getError().
 */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + jsonObject + "}";
    }
}
