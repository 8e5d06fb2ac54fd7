/*
 * Signs an ApiRequest with HMAC-SHA256. It adds the headers Date, X-Action, X-Version (and
 * X-Security-Token when one is given), then X-Signed-Headers and X-Signature. The signed text is
 *
 *   METHOD \n PATH \n name:value \n ... SIGNED-HEADERS
 *
 * with one name:value line per signed header: host plus every header of the request, names in
 * lower case and sorted; SIGNED-HEADERS is those names joined by ';'. X-Signature is the Base64 of
 * HMAC-SHA256(secret, text), so a receiver that knows the secret rebuilds the text from the headers
 * it got and compares.
 */
package app.websocket;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {

    private RequestSigner() {
    }

    /** securityToken: a temporary credential's token, sent and signed as X-Security-Token; may be null. */
    public static void sign(ApiRequest request, String date, String secret, String securityToken) {
        request.addHeader("Date", date);
        request.addHeader("X-Action", request.action);
        request.addHeader("X-Version", request.version);
        if (securityToken != null) {
            request.addHeader("X-Security-Token", securityToken);
        }
        Map<String, String> signed = new TreeMap<>();
        signed.put("host", request.host);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            signed.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().trim());
        }
        String names = String.join(";", signed.keySet());
        StringBuilder text = new StringBuilder(request.method).append('\n').append(request.path).append('\n');
        for (Map.Entry<String, String> header : signed.entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        text.append(names);
        request.addHeader("X-Signed-Headers", names);
        request.addHeader("X-Signature", hmac(secret, text.toString()));
    }

    /** Base64 of HMAC-SHA256(key, text), both as UTF-8. */
    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
