// Stand-in for the Facebook SDK's Graph response; every response here is an error and carries no data.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return null;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + "}";
    }
}
