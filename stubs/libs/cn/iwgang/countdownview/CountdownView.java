// Stand-in for CountdownView (not served by any registry here): only what this app calls.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/** Shows the remaining time as "d天 HH:mm:ss" (days only when > 0) and counts down each second. */
public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private CountDownTimer mTimer;
    private long mRemainTime;
    private OnCountdownEndListener mOnCountdownEndListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only TextView attributes reach super here; the library's own countdown attributes, such as
     * isShowDay or the suffix texts, are never read, and updateShow always writes the fixed text
     * below, whereas the library's view draws each field as those attributes set.
     */
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        updateShow(0);
    }

    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            updateShow(0);
            return;
        }
        updateShow(millisecond);
        mTimer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mTimer = null;
                updateShow(0);
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void restart() {
        start(mRemainTime);
    }

    public void updateShow(long ms) {
        mRemainTime = Math.max(0, ms);
        long totalSeconds = (mRemainTime + 999) / 1000;
        long days = totalSeconds / 86400;
        long hours = totalSeconds % 86400 / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        String text = String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
        setText(days > 0 ? days + "天 " + text : text);
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
