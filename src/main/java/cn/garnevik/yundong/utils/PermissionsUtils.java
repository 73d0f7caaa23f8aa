/*
 * Shows a dialog naming the missing permissions and offering to open this app's system settings
 * page.
 */
package cn.garnevik.yundong.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限提示
 */
public class PermissionsUtils {

    /**
     * 提示缺少的权限, "设置" 打开本应用的设置页
     */
    public static void showMissingPermissionDialog(final Activity activity, String permissions) {
        // setCancelable(false) keeps Back from closing it; 取消 only dismisses, since its listener
        // is null.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("当前应用缺少" + permissions + "权限,请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI selects this app's own details page in system
                        // settings.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setCancelable(false)
                .show();
    }
}
