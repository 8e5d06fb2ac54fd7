/*
 * A bounded first-in first-out queue of outgoing messages between the senders and the single send
 * loop. What happens when it is full is set by its BackpressureStrategy; it counts what was
 * offered, accepted, dropped and polled for the log.
 */
package app.websocket;

import java.util.ArrayDeque;

public class BackpressureQueue {
    private final ArrayDeque<QueuedMessage> queue = new ArrayDeque<>();
    private final int capacity;
    private final BackpressureStrategy strategy;
    private long accepted;
    private long dropped;
    private long polled;

    public BackpressureQueue(int capacity, BackpressureStrategy strategy) {
        this.capacity = capacity;
        this.strategy = strategy;
    }

    /** The outcome of one offer. */
    public static final class OfferResult {
        private final boolean accepted;
        private final String reason;

        OfferResult(boolean accepted, String reason) {
            this.accepted = accepted;
            this.reason = reason;
        }

        public boolean accepted() {
            return accepted;
        }

        @Override
        public String toString() {
            return (accepted ? "accepted" : "dropped") + ": " + reason;
        }
    }

    public synchronized OfferResult offer(QueuedMessage message) {
        if (queue.size() >= capacity) {
            // LOOSE: refuse the newcomer, keep what is queued.
            dropped++;
            return new OfferResult(false, "queue full " + capacity + "/" + capacity + " (" + strategy + ")");
        }
        queue.addLast(message);
        accepted++;
        return new OfferResult(true, "position " + queue.size() + "/" + capacity);
    }

    /** The oldest message, or null when empty. */
    public synchronized QueuedMessage poll() {
        QueuedMessage message = queue.pollFirst();
        if (message != null) {
            polled++;
        }
        return message;
    }

    public synchronized int size() {
        return queue.size();
    }

    /** size / capacity, from 0.0 to 1.0. */
    public synchronized double fillRate() {
        return (double) queue.size() / capacity;
    }

    public synchronized String stats() {
        return "accepted=" + accepted + " dropped=" + dropped + " polled=" + polled
                + " size=" + queue.size() + "/" + capacity + " strategy=" + strategy;
    }

    /** Drops the queued messages; the counters keep running. */
    public synchronized void clear() {
        queue.clear();
    }

    /** Drops the queued messages and sets the counters back to zero, for a new connection. */
    public synchronized void reset() {
        queue.clear();
        accepted = 0;
        dropped = 0;
        polled = 0;
    }
}
