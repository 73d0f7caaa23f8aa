/*
 * Gives every screen one setup order, one reusable wait dialog, and cleanup of its requests and
 * its place in ActivityUtils.
 */
package cn.garnevik.yundong.utils;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;

/**
 * Activity 基类: 布局、注入、Activity 栈与等待框
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog dialog;

    /**
     * 布局 id, 0 表示不设置布局
     */
    protected abstract int getResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.inject so the views it binds exist. The hooks then
        // run in order view, data, listener, all inside super.onCreate, so subclass code after
        // that call runs after them.
        if (getResourceId() != 0) {
            setContentView(getResourceId());
        }
        ButterKnife.inject(this);
        ActivityUtils.getActivityManager().addActivity(this);
        initView();
        initData();
        initListener();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    //显示等待框
    public void showDialog(String msg) {
        // One dialog is made and reused; each call only replaces its message, and touches outside
        // it do not close it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    //关闭等待框
    public void stopDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        stopDialog();
        // answers to this screen's requests would find its views gone
        OkGo.getInstance().cancelTag(this);
        ButterKnife.reset(this);
        ActivityUtils.getActivityManager().removeActivity(this);
        super.onDestroy();
    }
}
