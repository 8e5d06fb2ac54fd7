/*
 * Keeps one shared websocket connection to a host for a transaction id: it signs the upgrade
 * request, opens the socket and routes incoming text to a ConnectionCallback. Outgoing messages go
 * through two stages. Messages offered while disconnected wait unsigned in pendingQueue until the
 * open callback flushes them. Messages offered while connected are signed and put into a bounded
 * backpressure queue that a single background loop drains onto the socket. The socket callbacks
 * set the connected and connecting flags, which gate sending, flushing and reconnecting, and a
 * failure schedules retries on the scheduler. TimeoutMonitor timers start per message when it is
 * queued and are cancelled when the loop sends or skips it.
 */
package app.websocket;

import android.util.Base64;

import com.alrodor.identity.platform.log.RecordLevel;
import com.alrodor.identity.platform.log.RecordService;
import com.alrodor.identity.util.IdentityUtils;

import util.LogUtil;
import util.DateFormatUtil;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.OkHttpClient;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WebSocketManager  {

    /**
     * Created once per instance and used by every connect call, including retries.
     */
    public final OkHttpClient httpClient;
    /**
     * Replaced on each connect; sendLoop and disconnect read whatever socket was last assigned.
     */
    public WebSocket socket;
    /**
     * Holds up to 100 messages under the LOOSE strategy; only sendLoop drains it.
     */
    public final BackpressureQueue backpressure;
    /**
     * Written only by the single send thread and read for log text.
     */
    public volatile int sentCount = 0;
    // Messages handed in while disconnected; flushed once the socket opens
    public final ConcurrentLinkedQueue<QueuedMessage> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Its listener is installed by initTimeoutCallbacks during construction.
     */
    public TimeoutMonitor timeoutMonitor;

    /**
     * Set on open and cleared on closing, close, failure and disconnect; sendMessage and sendLoop
     * check it before touching the socket.
     */
    public volatile boolean connected = false;
    /**
     * Set while a handshake or a scheduled retry is outstanding, so connect and attemptReconnect
     * return early instead of starting a second one.
     */
    public volatile boolean connecting = false;
    /**
     * Cleared by disconnect and after the fourth retry; every connect call sets it again.
     */
    public volatile boolean reconnectEnabled = true;
    public long reconnectDelayMs = 2000;
    /**
     * Counts retries since the last successful open, which is the only place it goes back to zero.
     */
    public int reconnectAttempts = 0;

    public ExecutorService sendExecutor;
    public ScheduledExecutorService scheduler;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance;
     * disconnect sets it back to null.
     */
    public static volatile WebSocketManager instance;

    public ConnectionCallback listener;
    /**
     * host and transactionId are remembered so retryConnect can call connect again with the same
     * values.
     */
    public String url;
    public String host;
    public String transactionId;

    public interface ConnectionCallback {
        void onMessage(String message);

        void onGiveUp();
    }

    /**
     * Checks once without the lock for speed and again inside it, so two racing callers still get
     * a single instance.
     */
    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters: the monitor must exist before initTimeoutCallbacks sets its listener, and
     * sendExecutor before startSendLoop submits to it.
     */
    public WebSocketManager() {
        this.httpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .pingInterval(30, TimeUnit.SECONDS)
                .minWebSocketMessageToCompress(16 * 1024 * 1024)
                .build();
        this.backpressure = new BackpressureQueue(100, BackpressureStrategy.LOOSE);
        this.timeoutMonitor = new TimeoutMonitor();
        initTimeoutCallbacks();
        this.sendExecutor = Executors.newSingleThreadExecutor();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        startSendLoop();
    }

    /**
     * attemptReconnect left connecting set to block duplicate retries; it must be cleared here, or
     * connect would return at its early-exit check.
     */
    private void retryConnect() {
        connecting = false;
        connect(host, transactionId);
    }

    public final void startSendLoop() {
        // The submitted loop never returns on its own, so it permanently occupies the executor's
        // only thread.
        sendExecutor.submit(this::sendLoop);
    }

    // Drains the backpressure queue onto the socket while connected
    private void sendLoop() {
        // The loop ends only on interruption, which disconnect causes through shutdownNow.
        while (true) {
            try {
                QueuedMessage msg = backpressure.poll();
                if (msg == null || socket == null  || !connected ) {
                    // A 10 ms pause when there is nothing to send keeps the thread from spinning.
                    Thread.sleep(10);
                    continue;
                }
                // A message whose age exceeds its ttl is not sent, and both of its timers are
                // cancelled so they never fire for it.
                if (msg.isExpired()) {
                    LogUtil.w("WebSocket", "⏭️ Skip expired messages：" + msg.getId());
                    timeoutMonitor.cancelSendTimeout(msg.getId());
                    timeoutMonitor.cancelQueueTimeout(msg.getId());
                    continue;
                }
                boolean sent = socket.send(msg.getPayload());
                // Both timers are cancelled whatever the send reports, so a false result is only
                // logged and recorded and the message is not retried.
                timeoutMonitor.cancelSendTimeout(msg.getId());
                timeoutMonitor.cancelQueueTimeout(msg.getId());
                if (sent) {
                    sentCount++;
                    LogUtil.i("WebSocket", "✅ Sent successfully, total：" + sentCount);
                } else {
                    LogUtil.i("WebSocket", "⚠️ send (WebSocket response false)");
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "WebSocket_send", "Send ", "false");
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag before breaking lets the executor see that shutdown
                // was requested.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // Any other exception is logged and recorded, and the loop moves on to the next
                // message.
                LogUtil.e("WebSocket", "send fail:" + e);
                RecordService.getInstance().recordException(e);
            }
        }
    }

    /**
     * Reached from the failure callback and from the heartbeat and connection timeouts; the guard
     * makes extra triggers harmless while a retry is pending or the socket is up.
     */
    public final void attemptReconnect() {
        if (!reconnectEnabled || connecting || connected) {
            return;
        }
        // With attempts at 0 to 3 a retry is scheduled; on the call that finds 4, it gives up, and
        // the cleared flag makes later calls return at the guard until connect runs again.
        if (reconnectAttempts >= 4) {
            LogUtil.w("WebSocket", "❌ 重连已达最大次数 4，停止重连，通知上层放弃");
            reconnectEnabled = false;
            if (listener != null) {
                listener.onGiveUp();
            }
            return;
        }
        // Set before scheduling so that another trigger during the wait returns at the guard.
        connecting = true;
        reconnectAttempts++;
        LogUtil.i("WebSocket", "🔄 the " + reconnectAttempts + "/4 reconnect， wait " + reconnectDelayMs + "ms");
        RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "WebSocket", "attemptReconnect ", "🔄 the " + reconnectAttempts + "/4 reconnect， wait " + reconnectDelayMs + "ms");
        // The delay is taken before doubling, so with 2000 stored this retry waits 2000 ms and
        // 4000 is stored; once 16000 is reached it stays there.
        long delay = reconnectDelayMs;
        // Exponential backoff capped at 16 s
        reconnectDelayMs = Math.min(reconnectDelayMs * 2, 16000);
        // disconnect nulls the scheduler but also clears reconnectEnabled, so this line is not
        // reached afterwards unless connect has recreated the scheduler.
        scheduler.schedule(() ->{
            retryConnect();
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * connect resets reconnectEnabled on every call, retries included, and the delay to 2000 unless
     * retries are under way, before checking whether a connection is already up or pending.
     */
    public void connect(String host, String transactionId) {
        this.host = host;
        this.transactionId = transactionId;
        LogUtil.i("WebSocket", "isConnected:" + connected + " isConnecting:" + connecting + "\nconnect: host:" + host + "\ntransactionId:" + transactionId);
        reconnectEnabled = true;
        if (reconnectAttempts == 0) {
            reconnectDelayMs = 2000;
        }
        // disconnect shuts the scheduler down and nulls it, so a new one is built here before any
        // retry can need it.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // host and transactionId are stored even when this early return is taken.
        if (connected || connecting ) {
            return;
        }
        this.url = "wss://" + host + "/ws/verify/template?TransactionId=" + transactionId;
        connecting = true;
        // Emptied before the new socket is opened, so frames queued for an earlier connection are
        // not sent on this one.
        backpressure.reset();

        String date = DateFormatUtil.format(IdentityUtils.currentDate());
        if (timeoutMonitor != null) {
            // The open callback later overrides this 20000 value with the 300000 idle timer.
            timeoutMonitor.setIdleTimeout(20000);
        }
        // When the formatted date is null, no socket is created, an error event is recorded and
        // connecting is cleared so that a later connect can try again.
        if (date != null) {
            // The upgrade request is described as a GET on the same path and host, and the signer
            // adds headers to it, which are copied into the real request below.
            ApiRequest originRq = new ApiRequest("GET",
                    "/ws/verify/template",
                    host,
                    "TemplateLivenessWebSocketIntl",
                    "2022-08-09");
            originRq.addHeader("TransactionId", transactionId);
            RequestSigner.sign(originRq, date, "YOUR_ACCESS_KEY_SECRET", null);
            LogUtil.i("WebSocket", "wsUrl:" + this.url);

            try {

                // The handshake key is 16 fresh random bytes, Base64-encoded without line breaks,
                // as the websocket standard requires.
                byte[] keyBytes = new byte[16];
                new SecureRandom().nextBytes(keyBytes);
                String key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);

                Map<String, String> headers = originRq.getHeaders();
                Request.Builder builder = new Request.Builder()
                        .header("Connection", "Upgrade")
                        .header("Sec-WebSocket-Key", key)
                        .header("Sec-WebSocket-Version", "13")
                        .header("Sec-WebSocket-Protocol", "awap")
                        .header("X-Client-Header-Host", host)
                        .header("host", host);

                // The signed headers are passed to the builder after the fixed ones.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }

                Request request = builder.url(url).build();

                socket = httpClient.newWebSocket(request, new WebSocketListener() {
                    // Connection opened
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        timeoutMonitor.cancelHeartbeat();
                        Request originRq = webSocket.request();
                        LogUtil.i("WebSocket", "originRq: url:" + originRq.url() + "\nmethod:" + originRq.method() + "\nheaders:" + originRq.headers() + " \nresponse:" + response.headers());
                        LogUtil.i("WebSocket", "Response status code：" + response.code());
                        // These resets mean that a later failure starts again at attempt 1 with a
                        // 2000 ms delay.
                        connected = true;
                        connecting = false;
                        reconnectDelayMs = 2000;
                        reconnectAttempts = 0;
                        LogUtil.i("WebSocket", "Connection Opened");
                        // Messages held while disconnected are signed and queued before the
                        // heartbeat and idle timers start.
                        flushPendingQueue();
                        timeoutMonitor.startHeartbeat(55000);
                        timeoutMonitor.startIdleTimer(300000);
                    }

                    // Text message received
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        // Every incoming text resets the idle timer before the listener sees it.
                        timeoutMonitor.resetIdle();
                        if (listener != null) {
                            listener.onMessage(text);
                        }
                        LogUtil.i("WebSocket", "onMessage::" + text);
                    }

                    // Peer is closing the connection
                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        // Clearing connected here stops sendLoop and routes new sends to
                        // pendingQueue.
                        connected = false;
                        LogUtil.i("WebSocket", "onClosing:  code:" + code + "  reason:" + reason);
                        timeoutMonitor.cancelAll();
                        webSocket.close(1000, null);
                    }

                    // Connection closed
                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        // A clean close schedules no retry; only the failure path calls
                        // attemptReconnect.
                        connected = false;
                        timeoutMonitor.cancelAll();
                        LogUtil.i("WebSocket", "Connection Closed");
                    }

                    // Connection failed
                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        if (null != timeoutMonitor ) {
                            timeoutMonitor.cancelHeartbeat();
                            timeoutMonitor.cancelAll();
                        }
                        // Both flags must be false before attemptReconnect, or its guard would
                        // return without scheduling anything.
                        connected = false;
                        connecting = false;
                        LogUtil.i("WebSocket", "onFailure Connection Failed:" + t);
                        String con = "Connection Failed:" + t;
                        // When a response exists, its headers and status code replace the
                        // exception text in the recorded event.
                        if (response != null) {
                            LogUtil.i("WebSocket", "onFailure originRq: url:" + "" + "\nheaders:" + response.headers());
                            con = "\nheaders:" + response.headers() + "\nresponse code：" + response.code();
                        }
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "WebSocket", "onFailure ", con);
                        attemptReconnect();
                    }
                });
            } catch (Exception e) {
                // Exceptions while building or opening the request are logged and recorded without
                // scheduling a retry; connecting is cleared so that a later connect can try again.
                connecting = false;
                if (timeoutMonitor != null) {
                    timeoutMonitor.cancelHeartbeat();
                }
                LogUtil.i("WebSocket", "Exception:" + e);
                RecordService.getInstance().recordException(e);
            }
        } else {
            connecting = false;
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "WebSocket", "AK", "ALIBABA_CLOUD_ACCESS_KEY_ID  ALIBABA_CLOUD_ACCESS_KEY_SECRET is NULL");
        }
    }

    public void disconnect() {
        // Cleared first so that a failure callback caused by the close below cannot schedule a
        // retry.
        reconnectEnabled = false;
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (socket != null) {
            socket.close(1000, "User disconnect");
        }
        connected = false;
        connecting = false;
        LogUtil.i("WebSocket", "🗑️ Clear the queue");
        if (null != backpressure) {
            backpressure.clear();
        }
        if (null != pendingQueue) {
            pendingQueue.clear();
        }
        if (null != timeoutMonitor) {
            timeoutMonitor.clearAll();
        }
        if (sendExecutor != null && !sendExecutor.isShutdown()) {
            sendExecutor.shutdownNow();
        }
        // connect does not recreate the send executor, so after this callers obtain a fresh
        // instance through getInstance.
        sendExecutor = null;
        instance = null;
    }

    public void send(QueuedMessage message) {
        // Always sends with type frame and ignores whether the message was accepted.
        sendMessage(message, "frame");
    }

    public  boolean sendMessage(QueuedMessage message, String type) {
        // While disconnected the raw message is parked unsigned and false is returned;
        // flushPendingQueue signs it later with a type picked from its content.
        if (!connected ) {
            LogUtil.i("WebSocket", "send fail: is not connected");
            pendingQueue.add(message);
            return false;
        }
        // The signed copy has a new id and timestamp, so its ttl counts from now and its timers
        // are keyed by the new id.
        QueuedMessage msg = buildMessage(message, type);
        BackpressureQueue.OfferResult result = backpressure.offer(msg);
        if (result.accepted()) {
            timeoutMonitor.trackMessage(msg.getId(), msg.getTtl());
            // A 60000 ms queue timer runs alongside the ttl tracking; sendLoop cancels both when
            // it takes the message.
            timeoutMonitor.startQueueTimeout(msg.getId(), 60000);
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "WebSocket", "Send ", "success", "msg",
                    "📤 message in queue [" + result + "]：size=" + backpressure.size() + " fillRate=" + String.format("%.0f%%", backpressure.fillRate() * 100));
            return true;
        } else {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "WebSocket", "Send ", "false", "msg",
                    " Back pressure discarded [" + result + "]：" + msg.getId() + " stats=" + backpressure.stats());
            return false;
        }
    }

    /**
     * Each call stamps fresh timestamp and id metadata with seq fixed at 1, signs the payload with
     * it, and wraps the result with the original ttl.
     */
    public final QueuedMessage buildMessage(QueuedMessage message, String type) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put("type", type);
        metadata.put("seq", "1");
        metadata.put("timestamp", String.valueOf(System.currentTimeMillis()));
        metadata.put("id", UUID.randomUUID().toString().replace("-", ""));
        String signedPayload = PayloadSigner.sign(message.getPayload(), metadata);
        return new QueuedMessage(signedPayload, message.getTtl());
    }


    /**
     * Called from the open callback; it drains pendingQueue until empty, dropping expired or empty
     * messages, and any payload containing the substring finish, such as one containing finished,
     * is typed finish.
     */
    public final void flushPendingQueue() {
        int flushed = 0;
        QueuedMessage queuedMessage;
        while ((queuedMessage = pendingQueue.poll()) != null) {
            if (queuedMessage.isExpired()) {
                LogUtil.w("WebSocket", "⏰ 待发送消息已过期，丢弃：" + queuedMessage.getId());
                continue;
            }
            String msg = queuedMessage.getPayload();
            if (msg != null && !msg.isEmpty()) {
                QueuedMessage message;
                if (msg.contains("finish")) {
                    message = buildMessage(queuedMessage, "finish");
                } else {
                    message = buildMessage(queuedMessage, "frame");
                }
                BackpressureQueue.OfferResult result = backpressure.offer(message);
                if (result.accepted()) {
                    timeoutMonitor.trackMessage(message.getId(), message.getTtl());
                    timeoutMonitor.startQueueTimeout(message.getId(), 60000);
                    flushed++;
                    LogUtil.i("WebSocket", "✅ Send a queue message to be sent：" + message.getId());
                } else {
                    LogUtil.w("WebSocket", "❌ Queue messages to be sent are discarded by backpressure：" + message.getId());
                }
            } else {
                LogUtil.w("WebSocket", "⏰ 待发送消息内容为空，丢弃：" + queuedMessage.getId());
            }
        }
        if (flushed > 0) {
            LogUtil.i("WebSocket", "📤 Send a total of them " + flushed + " queue message to be sent");
        }
    }

    /**
     * Heartbeat and connection timeouts both funnel into attemptReconnect, whose guard handles
     * overlap; a send timeout only cancels that message's timers, and the idle and queue timeouts
     * only log.
     */
    public final void initTimeoutCallbacks() {
        timeoutMonitor.setListener(new TimeoutMonitor.TimeoutListener() {
            @Override
            public void onHeartbeatTimeout() {
                LogUtil.w("WebSocket", "⏰ Heartbeat timeout, connection may be broken, triggering reconnect");
                attemptReconnect();
            }

            @Override
            public void onConnectionTimeout() {
                LogUtil.w("WebSocket", "⏰ The connection times out, triggering a reconnection");
                attemptReconnect();
            }

            @Override
            public void onSendTimeout(String msgId) {
                LogUtil.w("WebSocket", "⏰ send timeout：" + msgId);
                removeTimedOutMessage(msgId);
            }

            @Override
            public void onIdleTimeout() {
                LogUtil.w("WebSocket", "⏰ Idle timeout，Consider disconnecting");
            }

            @Override
            public void onQueueTimeout(String msgId) {
                LogUtil.w("WebSocket", "⏰ Queue messages time out：" + msgId);
            }
        });
    }

    public final void removeTimedOutMessage(String msgId) {
        // Only the two timers for the id are cancelled; neither queue is touched.
        timeoutMonitor.cancelSendTimeout(msgId);
        timeoutMonitor.cancelQueueTimeout(msgId);
        LogUtil.i("WebSocket", "🗑️ 超时移除消息（计时器已取消）：" + msgId);
    }
}
