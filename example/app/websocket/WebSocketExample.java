/*
 * Example for the README: a host's use of WebSocketManager against the stand-in verification
 * server (stubs/verify-server) on localhost. Run it with
 *   mvn -B -q test -Dtest=WebSocketExample -Dsurefire.failIfNoSpecifiedTests=false
 * It prints the server's answer to each of three messages (one sent before the socket opened), the
 * upgrade refused by a server with another secret, and the client giving up once the server is gone.
 */
package app.websocket;

import static java.util.concurrent.TimeUnit.SECONDS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import verifyserver.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class WebSocketExample {
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private WebSocketManager manager() {
        WebSocketManager manager = WebSocketManager.getInstance();
        manager.listener = new WebSocketManager.ConnectionCallback() {
            @Override
            public void onMessage(String message) {
                answers.add(message);
            }

            @Override
            public void onGiveUp() {
                answers.add("gave up after " + WebSocketManager.getInstance().reconnectAttempts + " retries");
            }
        };
        return manager;
    }

    @Test
    public void run() throws Exception {
        VerifyServer server = new VerifyServer();
        server.trustThroughSystemProperties();
        String host = "localhost:" + server.start();

        WebSocketManager manager = manager();
        manager.send(new QueuedMessage("frame sent before the socket opened"));
        manager.connect(host, "tx-1001");
        System.out.println("answer 1: " + answers.poll(10, SECONDS));
        manager.send(new QueuedMessage("frame sent while connected"));
        System.out.println("answer 2: " + answers.poll(10, SECONDS));
        manager.sendMessage(new QueuedMessage("all frames sent, finish"), "finish");
        System.out.println("answer 3: " + answers.poll(10, SECONDS));
        manager.disconnect();
        System.out.println("server saw: " + server.events.poll(10, SECONDS) + ", " + server.events.poll(10, SECONDS));

        server.secret = "another secret";
        manager = manager();
        manager.connect(host, "tx-1002");
        System.out.println("server with another secret: " + server.events.poll(10, SECONDS)
                + ", client connected=" + manager.connected);
        manager.disconnect();

        server.secret = "YOUR_ACCESS_KEY_SECRET";
        manager = manager();
        manager.connect(host, "tx-1003");
        System.out.println("server saw: " + server.events.poll(10, SECONDS));
        server.stop();
        System.out.println("server stopped; client: " + answers.poll(45, SECONDS));
        manager.disconnect();
    }
}
