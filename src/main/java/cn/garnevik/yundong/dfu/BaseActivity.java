/*
 * Abstract AppCompatActivity base that adds no behaviour of its own; NotificationActivity extends
 * it and calls through its onCreate.
 */
package cn.garnevik.yundong.dfu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
