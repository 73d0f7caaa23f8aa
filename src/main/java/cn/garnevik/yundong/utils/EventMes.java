/*
 * Holds the given Message, without copying it, as an EventBus event.
 */
package cn.garnevik.yundong.utils;

import android.os.Message;

public class EventMes {
    private Message mMsg;

    public EventMes(Message msg) {
        mMsg = msg;
    }

    public Message getMsg() {
        return mMsg;
    }
}
