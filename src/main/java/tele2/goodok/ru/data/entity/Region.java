/*
 * Describes one region as parsed from JSON by Gson: title, code, daily fee, platform, and a nested
 * set of four service flags under the service key. Both classes are plain holders with getters and
 * setters and no logic.
 */
package tele2.goodok.ru.data.entity;

import com.google.gson.annotations.SerializedName;

public class Region {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("code")
    private String mCode;
    /**
     * Kept as text exactly as received; nothing here parses it as a number.
     */
    @SerializedName("dailyFee")
    private String mDailyFee;
    @SerializedName("platform")
    private String mPlatform;
    /**
     * Stays null when the JSON has no service object, so callers must check it before reading its
     * flags.
     */
    @SerializedName("service")
    private RegionService regionService;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getDailyFee() {
        return mDailyFee;
    }

    public void setDailyFee(String dailyFee) {
        mDailyFee = dailyFee;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public RegionService getRegionService() {
        return regionService;
    }

    public void setRegionService(RegionService service) {
        regionService = service;
    }

    /**
     * Static, so it can be created without an enclosing Region. Each flag stays false when its key
     * is absent from the JSON.
     */
    public static class RegionService {

        @SerializedName("activeGPlus")
        private boolean activeGPlus;
        @SerializedName("activeRevers2")
        private boolean activeRevers2;
        @SerializedName("activeGNight")
        private boolean activeGNight;
        @SerializedName("activeGDay")
        private boolean activeGDay;

        public boolean isActiveGDay() {
            return activeGDay;
        }

        public void setActiveGDay(boolean activeGDay) {
            this.activeGDay = activeGDay;
        }

        public boolean isActiveGNight() {
            return activeGNight;
        }

        public void setActiveGNight(boolean activeGNight) {
            this.activeGNight = activeGNight;
        }

        public boolean isActiveGPlus() {
            return activeGPlus;
        }

        public void setActiveGPlus(boolean activeGPlus) {
            this.activeGPlus = activeGPlus;
        }

        public boolean isActiveRevers2() {
            return activeRevers2;
        }

        public void setActiveRevers2(boolean activeRevers2) {
            this.activeRevers2 = activeRevers2;
        }
    }
}
