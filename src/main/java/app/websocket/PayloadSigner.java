/*
 * Wraps an outgoing payload with its metadata and an HMAC-SHA256 signature as one JSON object:
 *
 *   {"payload": "...", "metadata": {"id": ..., "seq": ..., ...}, "signature": "<Base64>"}
 *
 * The signed text is the metadata as key=value pairs sorted by key and joined by '&', a line feed,
 * then the payload. The key is SECRET, the same access-key secret WebSocketManager signs the
 * upgrade request with (the literal it hands to RequestSigner): the caller passes no key, and a
 * host build replaces both places.
 */
package app.websocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public final class PayloadSigner {

    static final String SECRET = "YOUR_ACCESS_KEY_SECRET";

    private PayloadSigner() {
    }

    public static String sign(String payload, Map<String, String> metadata) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(metadata).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append('\n').append(payload);
        try {
            return new JSONObject()
                    .put("payload", payload)
                    .put("metadata", new JSONObject(metadata))
                    .put("signature", RequestSigner.hmac(SECRET, text.toString()))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
