/*
 * What a full BackpressureQueue does with one more message.
 */
package app.websocket;

public enum BackpressureStrategy {
    /**
     * The queue is bounded but never blocks the sender and never evicts: when it is full the new
     * message is refused (OfferResult.accepted() is false) and counted as dropped, and the messages
     * already queued keep their order.
     */
    LOOSE
}
