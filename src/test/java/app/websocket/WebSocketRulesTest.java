/*
 * The rules under the websocket client: the full backpressure queue, timers by id, and both
 * signatures checked against an HMAC-SHA256 computed here with javax.crypto.Mac.
 */
package app.websocket;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class WebSocketRulesTest {

    /**
     * Computes the reference signature, an HMAC-SHA256 of text under key with both taken as UTF-8
     * bytes, returned as standard Base64. Both signature tests compare the signers' output against
     * this value.
     */
    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void fullQueueRefusesTheNewestUntilClearedAndResetZeroesCounts() {
        // With capacity 2 under LOOSE, the third offer must be refused and must leave the queue as
        // it was, so poll still returns first, the oldest element.
        BackpressureQueue queue = new BackpressureQueue(2, BackpressureStrategy.LOOSE);
        QueuedMessage first = new QueuedMessage("a");
        assertTrue(queue.offer(first).accepted());
        assertTrue(queue.offer(new QueuedMessage("b")).accepted());
        BackpressureQueue.OfferResult full = queue.offer(new QueuedMessage("c"));
        assertFalse(full.accepted());
        // The refusal's toString names the fill as size/capacity and the strategy. With 2 of 2
        // slots taken, fillRate is expected to be exactly 1.0.
        assertEquals("dropped: queue full 2/2 (LOOSE)", full.toString());
        assertEquals(1.0, queue.fillRate(), 0);
        assertSame(first, queue.poll());
        // clear empties the queue but keeps the counters. After a, b and d are accepted, c is
        // dropped and one poll is made, stats reads accepted=3 dropped=1 polled=1 size=1/2. Only
        // reset zeroes the counters.
        queue.clear();
        assertEquals(0, queue.size());
        assertTrue(queue.offer(new QueuedMessage("d")).accepted());
        assertTrue(queue.stats().startsWith("accepted=3 dropped=1 polled=1 size=1/2"));
        queue.reset();
        assertTrue(queue.stats().startsWith("accepted=0 dropped=0 polled=0 size=0/2"));
    }

    @Test
    public void timersCallTheListenerUnlessCancelledById() throws Exception {
        // Listener calls may arrive on another thread, so they go into a blocking queue. The test
        // thread then waits for each one with a timed poll.
        BlockingQueue<String> fired = new LinkedBlockingQueue<>();
        TimeoutMonitor monitor = new TimeoutMonitor();
        monitor.setListener(new TimeoutMonitor.TimeoutListener() {
            public void onHeartbeatTimeout() { fired.add("heartbeat"); }
            public void onConnectionTimeout() { fired.add("connection"); }
            public void onSendTimeout(String id) { fired.add("send " + id); }
            public void onIdleTimeout() { fired.add("idle"); }
            public void onQueueTimeout(String id) { fired.add("queue " + id); }
        });
        // Timers are keyed by kind and id together. Cancelling send "b" and queue "a" must leave
        // the later send "a" and queue "b" running, even though both ids are reused across the two
        // kinds.
        monitor.trackMessage("b", 100);
        monitor.cancelSendTimeout("b");
        monitor.startQueueTimeout("a", 100);
        monitor.cancelQueueTimeout("a");
        monitor.trackMessage("a", 100);
        monitor.startHeartbeat(200);
        monitor.startQueueTimeout("b", 300);
        monitor.startIdleTimer(400);
        // The delays of 100, 200, 300 and 400 ms fix the order in which the four calls must
        // arrive. Each call gets up to two seconds.
        for (String expected : new String[] {"send a", "heartbeat", "queue b", "idle"}) {
            assertEquals(expected, fired.poll(2, SECONDS));
        }
        // cancelAll must also stop a heartbeat that is still pending. Nothing may fire within 300
        // ms, which is three times its 100 ms delay.
        monitor.startHeartbeat(100);
        monitor.cancelAll();
        assertNull(fired.poll(300, MILLISECONDS));
    }

    @Test
    public void requestSignatureIsHmacOfMethodPathAndSortedHeaders() throws Exception {
        // The last two constructor arguments become the x-action and x-version headers, and the
        // date passed to sign becomes the date header. The signed text is the method and the path,
        // then each signed header as a lower-case name:value in name order, each followed by a
        // newline, then the semicolon-joined name list with no newline after it.
        ApiRequest request = new ApiRequest("GET", "/ws/verify/template", "localhost:1", "Act", "2022-08-09");
        request.addHeader("TransactionId", "tx");
        RequestSigner.sign(request, "Wed, 01 Jan 2025 00:00:00 GMT", "secret", null);
        String names = "date;host;transactionid;x-action;x-version";
        String text = "GET\n/ws/verify/template\ndate:Wed, 01 Jan 2025 00:00:00 GMT\nhost:localhost:1\n"
                + "transactionid:tx\nx-action:Act\nx-version:2022-08-09\n" + names;
        assertEquals(names, request.getHeaders().get("X-Signed-Headers"));
        assertEquals(hmac("secret", text), request.getHeaders().get("X-Signature"));
    }

    @Test
    public void payloadSignatureCoversSortedMetadataAndPayload() throws Exception {
        // A HashMap gives no order, so the signer must sort the keys itself. Here id comes before
        // type, which gives "id=7&type=frame", then a newline, then the payload.
        Map<String, String> metadata = new HashMap<>();
        metadata.put("type", "frame");
        metadata.put("id", "7");
        JSONObject signed = new JSONObject(PayloadSigner.sign("hello", metadata));
        assertEquals("hello", signed.getString("payload"));
        assertEquals("frame", signed.getJSONObject("metadata").getString("type"));
        // sign takes no key, so the expected HMAC is keyed with the same fixed string that the
        // signer is expected to use.
        assertEquals(hmac("YOUR_ACCESS_KEY_SECRET", "id=7&type=frame\nhello"), signed.getString("signature"));
    }
}
