/*
 * The connection's one-shot timers (heartbeat, idle, and per message a send and a queue timeout),
 * all on one scheduler thread and each kept under an id so it can be cancelled alone. A timer that
 * runs out calls the TimeoutListener.
 */
package app.websocket;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeoutMonitor {

    public interface TimeoutListener {
        void onHeartbeatTimeout();

        /**
         * No timer of this class fires it: the handshake's own limit is the client's connect
         * timeout, which ends in the socket's failure callback.
         */
        void onConnectionTimeout();

        void onSendTimeout(String msgId);

        void onIdleTimeout();

        void onQueueTimeout(String msgId);
    }

    private static final String HEARTBEAT = "heartbeat";
    private static final String IDLE = "idle";

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TimeoutMonitor");
        thread.setDaemon(true);
        return thread;
    });
    /** The pending timers by id. */
    final Map<String, ScheduledFuture<?>> timers = new HashMap<>();
    private volatile TimeoutListener listener;
    private volatile long idleTimeoutMs;

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    /** The idle limit that resetIdle starts again from; startIdleTimer replaces it. */
    public void setIdleTimeout(long ms) {
        idleTimeoutMs = ms;
    }

    /** onHeartbeatTimeout after ms unless cancelled first. */
    public void startHeartbeat(long ms) {
        schedule(HEARTBEAT, ms, () -> listener.onHeartbeatTimeout());
    }

    public void cancelHeartbeat() {
        cancel(HEARTBEAT);
    }

    /** Sets the idle limit to ms and starts it: onIdleTimeout unless resetIdle comes first. */
    public void startIdleTimer(long ms) {
        idleTimeoutMs = ms;
        resetIdle();
    }

    /** Starts the idle limit again from now. */
    public void resetIdle() {
        schedule(IDLE, idleTimeoutMs, () -> listener.onIdleTimeout());
    }

    /** onSendTimeout(msgId) after ttlMs unless cancelSendTimeout(msgId) comes first. */
    public void trackMessage(String msgId, long ttlMs) {
        schedule("send:" + msgId, ttlMs, () -> listener.onSendTimeout(msgId));
    }

    /** onQueueTimeout(msgId) after ms unless cancelQueueTimeout(msgId) comes first. */
    public void startQueueTimeout(String msgId, long ms) {
        schedule("queue:" + msgId, ms, () -> listener.onQueueTimeout(msgId));
    }

    public void cancelSendTimeout(String msgId) {
        cancel("send:" + msgId);
    }

    public void cancelQueueTimeout(String msgId) {
        cancel("queue:" + msgId);
    }

    /** Cancels every pending timer; new ones may be started afterwards. */
    public synchronized void cancelAll() {
        for (ScheduledFuture<?> future : timers.values()) {
            future.cancel(false);
        }
        timers.clear();
    }

    /** Cancels every timer and stops the scheduler for good: the monitor is being thrown away. */
    public synchronized void clearAll() {
        cancelAll();
        scheduler.shutdownNow();
    }

    private synchronized void schedule(String id, long ms, Runnable callback) {
        if (scheduler.isShutdown()) {
            return;
        }
        cancel(id);
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = scheduler.schedule(() -> {
            // Only the timer still registered under its id fires, not a cancelled or replaced one.
            synchronized (this) {
                if (!timers.remove(id, self[0])) {
                    return;
                }
            }
            callback.run();
        }, ms, TimeUnit.MILLISECONDS);
        timers.put(id, self[0]);
    }

    private synchronized void cancel(String id) {
        ScheduledFuture<?> future = timers.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }
}
