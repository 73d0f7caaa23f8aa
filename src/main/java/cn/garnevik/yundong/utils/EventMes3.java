/*
 * Another Message holder, identical to EventMes except for its class.
 */
package cn.garnevik.yundong.utils;

import android.os.Message;

public class EventMes3 {
    private Message mMsg;

    public EventMes3(Message msg) {
        mMsg = msg;
    }

    public Message getMsg() {
        return mMsg;
    }
}
