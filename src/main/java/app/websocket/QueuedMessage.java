/*
 * Holds one outgoing payload with a random 32-character hex id, its creation time and a ttl, and
 * isExpired compares the message's age with that ttl.
 */
package app.websocket;

import java.util.UUID;

public class QueuedMessage {
    public final String payload;
    public final long timestamp;
    public final String id;
    public long ttl;

    public QueuedMessage(String payload, long ttl) {
        this.payload = payload;
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.timestamp = System.currentTimeMillis();
        this.ttl = ttl;
    }

    public QueuedMessage(String payload) {
        this(payload, 5000);
    }

    public String getPayload() { return payload; }
    public long getTimestamp() { return timestamp; }
    public String getId() { return id; }
    public long getTtl() { return ttl; }
    /**
     * The comparison is strict, so with a ttl of 5000 a message counts as expired only once it is
     * 5001 ms old.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp > ttl;
    }
}
