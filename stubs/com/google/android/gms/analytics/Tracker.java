// Stand-in for a Google Analytics tracker: each hit is logged with the screen name, not sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", params.get("&t") + " " + screenName);
    }
}
