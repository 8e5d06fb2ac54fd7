/*
 * Describes an HTTP request to be signed: method, path, host, the API action and version it calls,
 * and the headers it carries so far. RequestSigner adds its headers here; the caller copies them
 * into the real request.
 */
package app.websocket;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {
    final String method;
    final String path;
    final String host;
    final String action;
    final String version;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public ApiRequest(String method, String path, String host, String action, String version) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.action = action;
        this.version = version;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The headers in the order they were added. */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
