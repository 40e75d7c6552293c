// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.global_components.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's calls to its server: a unit's recommendations, asked for with a GET of the unit's
 * parameters and answered in JSON.
 */
public class TBLNetworkManager {
    private static final String RECOMMENDATIONS_URL = "https://api.cyratra.example/recommendations";

    public JSONObject getRecommendations(Map<String, String> params) throws IOException, JSONException {
        StringBuilder url = new StringBuilder(RECOMMENDATIONS_URL);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    body.append(line);
                }
            }
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }
}
