/*
 * Shows a splash screen for 2.5 seconds, then picks the next screen. The guide opens when the
 * version code saved under "verCode" differs from the installed one. Otherwise the main screen
 * opens if a non-blank "access_token" is stored, or the login screen if not. The delay is Handler
 * message 0, sent in initView and removed in onDestroy, so leaving early cancels the jump.
 */
package cn.garnevik.yundong.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.garnevik.yundong.R;
import cn.garnevik.yundong.utils.AppUtils;
import cn.garnevik.yundong.utils.BaseActivity;
import cn.garnevik.yundong.utils.L;
import cn.garnevik.yundong.utils.MyApp;
import cn.garnevik.yundong.utils.PermissionsUtils;
import cn.garnevik.yundong.utils.SPUtils;
import cn.garnevik.yundong.utils.StringUtils;
import cn.garnevik.yundong.utils.SystemBarTintUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {

    private MyHandler handler = new MyHandler(this);

    @Override
    protected int getResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.initSystemBarTransparent(this);
    }

    @Override
    protected void initView() {
        // The message uses what = 0, the same value onDestroy removes.
        handler.sendEmptyMessageDelayed(0, 2500);
    }

    private void initPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(granted -> {
            // granted is true only when every requested permission was given. Otherwise a dialog
            // names the missing storage and location permissions.
            if (granted) {
                L.e("**************************");
            } else {
                PermissionsUtils.showMissingPermissionDialog(this, "储存以及位置");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    /**
     * Holds the activity through a WeakReference, and handleMessage does nothing once that
     * reference has been cleared.
     */
    private class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = (SplashActivity) reference.get();
            if (activity != null) {
                // Example: with no saved verCode the default is 0, and against an installed
                // version code of, say, 3, the user goes to the guide. The saved value is not
                // updated here.
                if ((int) SPUtils.get(MyApp.getInstance(), "verCode", 0) != AppUtils.getVerCode(MyApp.getInstance())) {
                    Intent intent = new Intent(MyApp.getInstance(), GuideActivity.class);
                    startActivity(intent);
                    // Each branch starts its screen and then finishes the splash, so back does not
                    // return to it.
                    finish();
                } else {
                    if (!StringUtils.isBlank((String) SPUtils.get(MyApp.getInstance(), "access_token", ""))) {
                        Intent intent = new Intent(MyApp.getInstance(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MyApp.getInstance(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }
}
