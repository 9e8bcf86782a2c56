/*
 * Loads a banner ad into a given AdView and ties the view's visibility to the outcome. A loaded ad
 * makes the view visible and then calls the optional ready callback. A failed load hides the view
 * with GONE, and a closed ad shows a toast and hides it the same way. A click sets a flag in the
 * ad click record for the current day, creating that day's record on the first click. The listener
 * is attached before the request is sent, so every callback of that request goes through it.
 */
package info.privenix.dididh.util.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.privenix.dididh.mvp.model.entity.AdClickRecord;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.DateUtils;
import info.privenix.dididh.util.ToastUtil;

/**
 * 广告加载辅助类
 */
public class BannerAdHelper {

    public static void loadAd(AdView adView) {
        loadAd(adView, null);
    }

    /**
     * A null view returns before any request is built, so the listener is never called.
     */
    public static void loadAd(AdView adView, OnAdReadyListener listener) {
        if (adView == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("BA882EEAAF3E858533302F41B0438A78")
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onAdReady();
                }
            }

            @Override
            public void onAdClosed() {
                ToastUtil.show("广告已关闭");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }

            // The day key is DateUtils.formatDate of the current time, so later clicks on the same
            // day find the record and update it rather than inserting a second one.
            @Override
            public void onAdClicked() {
                // 记录当天已点击过横幅广告
                AdClickRecord record = ApiClient.getDatabase().getAdClickDao()
                        .findByDate(DateUtils.formatDate(System.currentTimeMillis()));
                if (record == null) {
                    record = new AdClickRecord();
                    record.setDate(DateUtils.formatDate(System.currentTimeMillis()));
                    record.setClickBannerAd(true);
                    ApiClient.getDatabase().getAdClickDao().insert(record);
                } else {
                    record.setClickBannerAd(true);
                    ApiClient.getDatabase().getAdClickDao().update(record);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }

        });
        adView.loadAd(adRequest);
    }

    public interface OnAdReadyListener {
        void onAdReady();
    }
}
