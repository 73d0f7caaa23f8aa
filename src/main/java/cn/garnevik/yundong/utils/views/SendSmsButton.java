/*
 * Button that runs an SMS-code countdown. start() disables it and a Timer ticks once per second,
 * posting to a Handler so the text updates on the main thread until the length runs out and the
 * original text returns. onDestroy saves the remaining time and a timestamp in the shared
 * SendSmsButtonMap.map, and onCreate resumes the countdown from them.
 */
package cn.garnevik.yundong.utils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.garnevik.yundong.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class SendSmsButton extends Button implements View.OnClickListener {
    private TimerTask tt;
    private Timer t;
    private long length = 60000L;
    private long time;
    private String textafter = "s后重发", textbefore = "获取验证码";
    private View.OnClickListener mOnclickListener;
    private final String TIME = "time", CTIME = "ctime";
    Map<String, Long> map = new HashMap<String, Long>();

    public SendSmsButton(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    private void initTimer() {
        time = length;
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                Log.e("wmm",""+time/1000);
                han.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Cancels both task and timer so no more ticks are posted; a cancelled Timer cannot be reused,
     * so initTimer builds new ones.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
        }
        t = null;
    }

    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With the default 60000 ms the ticks show 60, 59, and so on; the tick that starts at
            // 0 drops time to -1000 and restores the button at once, about 60 s after start.
            setText(time / 1000 + textafter);
            time -= 1000;
            if (time < 0) {
                setEnabled(true);
                setText(textbefore);
                clearTimer();
            }
        }
    };

    @Override
    public void setOnClickListener(OnClickListener onclickListener) {
        // The button registers itself as the real view listener, and any other listener is stored
        // and called from onClick, so an outside listener does not displace it.
        if (onclickListener instanceof SendSmsButton) {
            super.setOnClickListener(onclickListener);
        } else
            mOnclickListener = onclickListener;
    }

    @Override
    public void onClick(View view) {
        if (mOnclickListener != null)
            mOnclickListener.onClick(view);
    }

    public void onDestroy() {
        if (SendSmsButtonMap.map==null){
            SendSmsButtonMap.map=new HashMap<>();
        }
        SendSmsButtonMap.map.put(TIME, time);
        SendSmsButtonMap.map.put(CTIME, System.currentTimeMillis());
        clearTimer();
        Log.e("wmm", "onDestroy");
    }

    public void onCreate(Bundle bundle) {
        //如果时间没过完,就仍然继续倒计时
        //如果时间已经过完了,那么就不要启用倒计时了
        Log.e("wmm",""+SendSmsButtonMap.map);
        if (SendSmsButtonMap.map == null) return;
        if (SendSmsButtonMap.map.size() <= 0) return;
        // Elapsed time since onDestroy minus the saved remainder, so a negative value means time
        // is left. Example: 40000 ms saved and 15000 ms elapsed gives -25000, resuming at 25 s.
        // The map is cleared so the state is used once.
        long tem = (System.currentTimeMillis() - SendSmsButtonMap.map.get(CTIME)) - SendSmsButtonMap.map.get(TIME);
        SendSmsButtonMap.map.clear();
        if (tem > 0) return;
        initTimer();
        time = Math.abs(tem);
        t.schedule(tt, 0, 1000);
        setText(time / 1000 + textafter);
        setTextColor(getResources().getColor(R.color.white));
        setEnabled(false);

    }

    public SendSmsButton setTextAfter(String text2) {
        textafter = text2;
        return this;
    }

    public SendSmsButton setTextBefore(String text2) {
        textbefore = text2;
        setText(textbefore);
        return this;
    }

    public SendSmsButton setLength(long l) {
        length = l;
        return this;
    }
    /**
     * Resets time to length, so setLength must come before start; the first tick fires
     * immediately.
     */
    public SendSmsButton start(){
        initTimer();
        setTextColor(getResources().getColor(R.color.white));
        setText(time/1000+textafter);
        setEnabled(false);
        t.schedule(tt, 0, 1000);
        return this;
    }
}
