/*
 * Counts down whole seconds on a background thread: onTick with the seconds left after each second,
 * then onTimeout once none are left, unless cancel came first.
 */
package util;

public class CountdownTimer {

    public interface CountdownListener {
        void onTick(int secondsLeft);

        void onTimeout();
    }

    private volatile boolean cancelled;

    public static CountdownTimer start(int seconds, CountdownListener listener) {
        CountdownTimer timer = new CountdownTimer();
        Thread thread = new Thread(() -> {
            try {
                for (int left = seconds - 1; left >= 0; left--) {
                    Thread.sleep(1000);
                    if (timer.cancelled) {
                        return;
                    }
                    listener.onTick(left);
                }
                listener.onTimeout();
            } catch (InterruptedException ignored) {
            }
        }, "CountdownTimer");
        thread.setDaemon(true);
        thread.start();
        return timer;
    }

    public void cancel() {
        cancelled = true;
    }
}
