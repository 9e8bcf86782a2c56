/*
 * Carries one day's ad flags between AdClickDao and its callers. The date string is the row key,
 * so two records with the same date describe the same row.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * What the user did with ads on one day; the ad_click_record table keeps one row per date.
 */
public class AdClickRecord {
    private String date;
    /**
     * Both flags start false and are stored as 1 or 0.
     */
    private boolean clickBannerAd;
    private boolean showRewardedAd;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getClickBannerAd() {
        return clickBannerAd;
    }

    public void setClickBannerAd(boolean clickBannerAd) {
        this.clickBannerAd = clickBannerAd;
    }

    public boolean getShowRewardedAd() {
        return showRewardedAd;
    }

    public void setShowRewardedAd(boolean showRewardedAd) {
        this.showRewardedAd = showRewardedAd;
    }
}
