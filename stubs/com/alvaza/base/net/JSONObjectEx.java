/* Stand-in for the outside AlvaZa SDK class JSONObjectEx: only the members this app calls; an org.json.JSONObject parsed from a string. */
package com.alvaza.base.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectEx extends JSONObject {
    public JSONObjectEx(String json) throws JSONException {
        super(json);
    }
}
