package info.privenix.dididh.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a url in a browser on the device.
 */
public class BrowserUtils {

    public static void openInBrowser(String url) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.getInstance().setMessage("请播放成功后再试!").show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ApiClient.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.getInstance().setMessage("请先下载浏览器!").show();
        }
    }
}
