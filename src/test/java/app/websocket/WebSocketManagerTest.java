/*
 * Connect, send, retry and disconnect through WebSocketManager.getInstance(), as the host calls
 * it, against the stand-in verification server (stubs/verify-server) on localhost.
 */
package app.websocket;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import verifyserver.VerifyServer;

/**
 * Drives the WebSocketManager singleton against a local VerifyServer. Setup starts the server,
 * points the shared instance's listener at a queue of echoed answers and a give-up latch. Teardown
 * disconnects any live instance and stops the server. The tests check flushing of queued sends,
 * the retry limit, recovery after a failed connect, and a full reset on disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {
    private final VerifyServer server = new VerifyServer();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final CountDownLatch gaveUp = new CountDownLatch(1);
    private WebSocketManager manager;
    private String host;

    @Before
    public void setUp() throws Exception {
        server.trustThroughSystemProperties();
        host = "localhost:" + server.start();
        manager = WebSocketManager.getInstance();
        // The listener is set on the shared instance, so each test's callback replaces the
        // previous test's.
        manager.listener = new WebSocketManager.ConnectionCallback() {
            @Override
            public void onMessage(String message) {
                answers.add(message);
            }

            @Override
            public void onGiveUp() {
                gaveUp.countDown();
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        // Reads the static field instead of calling getInstance, which after a disconnect hands
        // out a new instance, as the last test asserts.
        if (WebSocketManager.instance != null) {
            WebSocketManager.instance.disconnect();
        }
        server.stop();
    }

    private JSONObject answer(String payload, String type) throws Exception {
        // Waits up to 10 seconds for the next echoed answer; each must echo the payload and type
        // and be marked verified.
        JSONObject answer = new JSONObject(answers.poll(10, SECONDS));
        assertEquals(payload, answer.getString("payload"));
        assertEquals(type, answer.getString("type"));
        assertTrue(answer.getBoolean("verified"));
        return answer;
    }

    @Test
    public void connectFlushesPendingAndEverySendIsAnswered() throws Exception {
        // Queued before connecting; "too old", sent with 0, is not answered, since the first
        // answer checked is "frame 1".
        manager.send(new QueuedMessage("too old", 0));
        manager.send(new QueuedMessage("frame 1"));
        manager.send(new QueuedMessage("finish"));
        Thread.sleep(5);
        manager.connect(host, "tx-1");
        answer("frame 1", "frame");
        answer("finish", "finish");
        // A send made after the connection is open is answered as well, not only the flushed ones.
        manager.send(new QueuedMessage("frame 2"));
        answer("frame 2", "frame");
    }

    @Test
    public void serverGoneGivesUpAfterFourRetries() throws Exception {
        manager.connect(host, "tx-2");
        // Stops the server only after it has seen the open, so the retries start from a live
        // connection.
        assertEquals("open", server.events.poll(10, SECONDS));
        server.stop();
        assertTrue(gaveUp.await(40, SECONDS));
        // After giving up the manager reports four attempts and is no longer connected.
        assertEquals(4, manager.reconnectAttempts);
        assertFalse(manager.connected);
    }

    @Test
    public void aConnectThatCannotBuildItsRequestLeavesTheNextOneFree() throws Exception {
        // Port 0 cannot be reached; the next connect must still open, so the failed call leaves
        // nothing that blocks it.
        manager.connect("localhost:0", "tx-4");
        manager.connect(host, "tx-4");
        assertEquals("open", server.events.poll(10, SECONDS));
    }

    @Test
    public void disconnectClosesWith1000AndClearsEverything() throws Exception {
        manager.send(new QueuedMessage("frame 1"));
        manager.connect(host, "tx-3");
        answer("frame 1", "frame");
        // No timeout is needed: an answer already came back, so the open event is queued.
        assertEquals("open", server.events.poll());
        manager.pendingQueue.add(new QueuedMessage("never sent"));
        manager.disconnect();
        // 1000 is the WebSocket close code for a normal closure.
        assertEquals("close 1000", server.events.poll(10, SECONDS));
        assertTrue(manager.pendingQueue.isEmpty() && manager.backpressure.size() == 0);
        assertTrue(manager.timeoutMonitor.timers.isEmpty());
        assertFalse(manager.reconnectEnabled);
        assertNull(manager.scheduler);
        assertNotSame(manager, WebSocketManager.getInstance());
    }
}
