package org.sytavik.wbpalmstar.widgetone.uex11364651.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: after a code is sent it counts down 60 seconds, disabled, before a new
 * code can be asked for.
 */
public class TimeButton extends Button {
    private static final int LENGTH = 60;
    private static final String TEXT = "获取验证码";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int time;
    private boolean enabledWhenIdle = true;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                setText(time + "s");
                handler.postDelayed(this, 1000);
            } else {
                setText(TEXT);
                setEnabled(enabledWhenIdle);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT);
    }

    public void onCreate(Bundle savedInstanceState) {
        setText(TEXT);
    }

    public void onDestroy() {
        handler.removeCallbacks(tick);
    }

    /**
     * @return the seconds left of the countdown, 0 when idle
     */
    public int getTime() {
        return time;
    }

    public void setTimeButtomEnabled(boolean enabled) {
        enabledWhenIdle = enabled;
        setEnabled(enabled);
    }

    /**
     * As setTimeButtomEnabled(boolean), but a running countdown keeps the button disabled.
     */
    public void setTimeButtomEnabled(Object unused, Boolean enabled) {
        enabledWhenIdle = enabled;
        if (time <= 0) {
            setEnabled(enabled);
        }
    }

    public void startTime(Activity activity, TimeButton button) {
        handler.removeCallbacks(tick);
        time = LENGTH;
        setEnabled(false);
        setText(time + "s");
        handler.postDelayed(tick, 1000);
    }
}
