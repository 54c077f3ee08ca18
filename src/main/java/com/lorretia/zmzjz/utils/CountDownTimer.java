package com.lorretia.zmzjz.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Counts down from the given milliseconds and starts at once. Every tick sends the handler a
 * message with what 1 and obj "mm:ss:SS" (minutes, seconds, hundredths left); at the end it sends
 * what 0. A duration of 0 or less sends what 0 straight away.
 */
public class CountDownTimer {

    private static final long TICK_MS = 50;

    private final Handler target;
    private final long endAt;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private boolean stopped;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                stopped = true;
                target.sendEmptyMessage(0);
                return;
            }
            target.obtainMessage(1, String.format(Locale.US, "%02d:%02d:%02d",
                    left / 60000, left / 1000 % 60, left % 1000 / 10)).sendToTarget();
            clock.postDelayed(this, Math.min(TICK_MS, left));
        }
    };

    public CountDownTimer(long ms, Handler handler) {
        target = handler;
        endAt = SystemClock.elapsedRealtime() + ms;
        clock.post(tick);
    }

    /**
     * Stops the ticks; no end message is sent.
     */
    public void cancel() {
        stopped = true;
        clock.removeCallbacks(tick);
    }

    public void stop() {
        cancel();
    }
}
