package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.charset.Charset;

import app.core.JsonSupport;

/**
 * A Volley request with an optional JSON body whose reply is read into a Jackson tree.
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<JsonNode> {

    public JsonRequest(int method, String url, String body, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public JsonRequest(int method, String url, Response.Listener<JsonNode> listener, Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    @Override
    protected Response<JsonNode> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(parseJson(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    /** The reply body as a tree; null when there is no reply or no body. */
    public static JsonNode parseJson(NetworkResponse response) throws IOException {
        if (response == null || response.data == null || response.data.length == 0) {
            return null;
        }
        String charset = HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET);
        return JsonSupport.getReader().readTree(new String(response.data, Charset.forName(charset)));
    }
}
