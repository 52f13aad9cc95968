/*
 * A JsonRequest fixed to POST whose HIGH priority lets Volley's queue dispatch it ahead of
 * lower-priority requests.
 */
package app.ui;

import app.network.JsonRequest;

import com.android.volley.Response;

import com.fasterxml.jackson.databind.JsonNode;

public final class ExportRequest extends JsonRequest {
    ExportRequest(String url, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }
}
