/*
 * Builds a video ACTION_VIEW intent and starts it through a chooser from the application context.
 * It shows a message instead when the url is empty or no app can play it.
 */
package info.privenix.dididh.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a video url to a player app on the device.
 */
public class PlayerLauncher {

    public static void launch(String url) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.getInstance().setMessage("没有可播放的地址!").show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        Intent chooser = Intent.createChooser(intent, "选择播放器");
        // Needed because the start comes from the application context rather than an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ApiClient.getContext().startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            ToastUtils.getInstance().setMessage("请先安装第三方播放器!").show();
        }
    }
}
