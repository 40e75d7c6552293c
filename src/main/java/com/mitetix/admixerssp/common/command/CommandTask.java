package com.mitetix.admixerssp.common.command;

import android.content.Context;

import com.mitetix.admixerssp.common.core.AdResponse;
import com.mitetix.admixerssp.common.util.AdParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP request (GET, or POST with a body) to the SDK's server; its data is the AdResponse that
 * AdParser makes of the reply. A request that fails gets status 3001 and the error as message.
 */
public class CommandTask extends Command {
    private final Context context;
    private String url;
    private long timeout = 10000;
    private String method = "GET";
    private String body;

    public CommandTask(Context context, OnCommandCompletedListener listener) {
        super(listener);
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    protected Object run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) timeout);
            connection.setReadTimeout((int) timeout);
            connection.setRequestMethod(method);
            // Only a body turns on output and the JSON content type. A POST without a body sends
            // nothing.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws for an HTTP status of 400 or above, so such replies also end
            // as status 3001.
            try (InputStream in = connection.getInputStream()) {
                return AdParser.parseAdResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8), false);
            } finally {
                // The connection is released even when parsing throws. That exception then reaches
                // the catch below.
                connection.disconnect();
            }
        } catch (Exception e) {
            AdResponse response = new AdResponse();
            response.setStatus(3001);
            response.setErrorMessage(String.valueOf(e));
            return response;
        }
    }
}
