/*
 * Holds a Message exactly as EventMes does, but as a separate class.
 */
package cn.garnevik.yundong.utils;

import android.os.Message;

public class EventMes2 {
    private Message mMsg;

    public EventMes2(Message msg) {
        mMsg = msg;
    }

    public Message getMsg() {
        return mMsg;
    }
}
