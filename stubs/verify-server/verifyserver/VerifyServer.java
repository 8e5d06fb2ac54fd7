/*
 * Stand-in for the verification server that WebSocketManager talks to: a small wss server on
 * localhost, built on OkHttp's mockwebserver with an okhttp-tls certificate for "localhost".
 * - The upgrade to /ws/verify/template must carry an HMAC-SHA256 signature made as RequestSigner
 *   makes it (date, host and TransactionId among the signed headers, the TransactionId header equal
 *   to the query's) with this server's secret; otherwise it answers 401.
 * - Every text frame must be a PayloadSigner object; the server checks its signature with the same
 *   secret and answers {"id", "type", "payload", "verified"} as it read and computed them.
 * - events records "open", "upgrade 401" and "close <code>" for the caller to watch.
 * The client trusts the certificate only through the javax.net.ssl.trustStore settings that the
 * caller has trustThroughSystemProperties make; stop() drops the connections as a crash would.
 */
package verifyserver;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class VerifyServer {
    private static final HeldCertificate CERT = new HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost").build();

    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /** The shared secret both signatures are checked with; set another to see the upgrade refused. */
    public volatile String secret = "YOUR_ACCESS_KEY_SECRET";
    private final MockWebServer server = new MockWebServer();

    /** Starts on a free localhost port and returns it. */
    public int start() throws IOException {
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!upgradeSigned(request)) {
                    events.add("upgrade 401");
                    return new MockResponse().setResponseCode(401);
                }
                return new MockResponse().withWebSocketUpgrade(new Peer());
            }
        });
        server.start();
        return server.getPort();
    }

    /**
     * Writes a PKCS12 trust store holding only this server's certificate and points the JVM's
     * javax.net.ssl.trustStore settings at it; a client built afterwards trusts this server.
     */
    public void trustThroughSystemProperties() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("verify-server", CERT.certificate());
        File file = File.createTempFile("verify-server", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** Goes away without a close frame: the port and every open connection are closed. */
    public void stop() throws IOException {
        server.shutdown();
    }

    private boolean upgradeSigned(RecordedRequest request) {
        String names = request.getHeader("X-Signed-Headers");
        String signature = request.getHeader("X-Signature");
        String transactionId = request.getHeader("TransactionId");
        if (names == null || signature == null || transactionId == null
                || !transactionId.equals(request.getRequestUrl().queryParameter("TransactionId"))) {
            return false;
        }
        List<String> signed = Arrays.asList(names.split(";"));
        if (!signed.containsAll(Arrays.asList("date", "host", "transactionid"))) {
            return false;
        }
        StringBuilder text = new StringBuilder(request.getMethod()).append('\n')
                .append(request.getRequestUrl().encodedPath()).append('\n');
        for (String name : signed) {
            String value = request.getHeader(name);
            if (value == null) {
                return false;
            }
            text.append(name).append(':').append(value.trim()).append('\n');
        }
        return same(hmac(text.append(names).toString()), signature);
    }

    private String answer(String frame) {
        try {
            JSONObject signed = new JSONObject(frame);
            JSONObject metadata = signed.getJSONObject("metadata");
            TreeMap<String, String> sorted = new TreeMap<>();
            for (Iterator<String> keys = metadata.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sorted.put(key, metadata.getString(key));
            }
            StringBuilder text = new StringBuilder();
            sorted.forEach((key, value) -> text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value));
            String payload = signed.getString("payload");
            text.append('\n').append(payload);
            return new JSONObject()
                    .put("id", sorted.get("id"))
                    .put("type", sorted.get("type"))
                    .put("payload", payload)
                    .put("verified", same(hmac(text.toString()), signed.getString("signature")))
                    .toString();
        } catch (JSONException e) {
            return "{\"verified\":false,\"error\":\"not a signed frame\"}";
        }
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean same(String a, String b) {
        return MessageDigest.isEqual(a.getBytes(StandardCharsets.UTF_8), b.getBytes(StandardCharsets.UTF_8));
    }

    /** The server's end of one socket. */
    private final class Peer extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            events.add("open");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            socket.send(answer(text));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            events.add("close " + code);
            socket.close(1000, null);
        }
    }
}
