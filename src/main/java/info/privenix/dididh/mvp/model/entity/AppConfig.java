/*
 * Holds app-wide settings read from a JSON config through Gson: update details, feature switches,
 * search filters, host lists, ads and some plain strings. AppConfig and its nested UpdateInfo are
 * plain data with getters and setters, and only two getters add logic. isForce() turns an int flag
 * into a boolean, and getWebAddress() swaps in a fixed default address when none is stored.
 * Because Gson builds these objects through their implicit no-argument constructors, the field
 * initializers below act as the values used when a key is missing from the JSON.
 */
package info.privenix.dididh.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import info.privenix.dididh.util.StringUtils;

public class AppConfig {
    private UpdateInfo updateInfo;
    /**
     * Stays false unless the config sets it, so paying stays off by default.
     */
    private boolean canPay = false;
    private List<String> searchFilter;
    private boolean loadAd = false;
    /**
     * Used when the config has no defaultHome key; any int the config gives replaces it, and no
     * range check is done here.
     */
    private int defaultHome = 2;
    /**
     * List fields default to null rather than empty, so readers must handle a config that omits
     * them.
     */
    private List<String> hosts;

    private List<BannerEntity> ads;
    private String xPackageName;
    private String price;
    private String zhikouling;
    /**
     * String fields have no default and stay null when their keys are absent.
     */
    private String searchCode;

    public String getZhikouling() {
        return zhikouling;
    }

    public void setZhikouling(String zhikouling) {
        this.zhikouling = zhikouling;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public List<String> getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(List<String> searchFilter) {
        this.searchFilter = searchFilter;
    }

    public boolean isLoadAd() {
        return loadAd;
    }

    public void setLoadAd(boolean loadAd) {
        this.loadAd = loadAd;
    }

    public int getDefaultHome() {
        return defaultHome;
    }

    public void setDefaultHome(int defaultHome) {
        this.defaultHome = defaultHome;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public List<BannerEntity> getAds() {
        return ads;
    }

    public void setAds(List<BannerEntity> ads) {
        this.ads = ads;
    }

    public String getxPackageName() {
        return xPackageName;
    }

    public void setxPackageName(String xPackageName) {
        this.xPackageName = xPackageName;
    }

    /**
     * Static nested class, so Gson or any caller can create it without an enclosing AppConfig.
     */
    public static class UpdateInfo {
        /**
         * Only these three fields map from snake_case JSON keys; the rest are matched by their own
         * field names.
         */
        @SerializedName(value = "version_code")
        private int versionCode;

        @SerializedName(value = "version_name")
        private String versionName;

        @SerializedName(value = "update_description")
        private String updateDescription;

        /**
         * Kept as an int flag: isForce() treats only the value 1 as forced, so 0, 2 or -1 all
         * count as not forced.
         */
        private int force = 0;
        private String downloadUrl;
        private String webAddress;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }

        public boolean isForce() {
            return force == 1;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getWebAddress() {
            // An empty stored address falls back to the fixed default site, so callers get that
            // address instead of an empty one.
            if (StringUtils.isEmpty(webAddress)) {
                return "http://www.animeapp.example";
            }
            return webAddress;
        }

        public void setWebAddress(String webAddress) {
            this.webAddress = webAddress;
        }
    }
}
