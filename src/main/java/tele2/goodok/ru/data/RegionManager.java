/*
 * Holds the selected Region in one shared instance and answers fee and service-flag questions from
 * it. With no region set, the daily fee falls back to 5 and both service checks return false.
 */
package tele2.goodok.ru.data;

import tele2.goodok.ru.data.entity.Region;

public class RegionManager {

    private Region region;

    private static volatile RegionManager mInstance;

    public static RegionManager getInstance() {
        if (mInstance == null) {
            synchronized (RegionManager.class) {
                if (mInstance == null) {
                    mInstance = new RegionManager();
                }
            }
        }
        return mInstance;
    }

    public Float getRegionDailyFee() {
        if (region != null) {
            return parseDailyFee(region.getDailyFee());

        } else {
            return getDefaultPrice();
        }
    }

    private Float getDefaultPrice() {
        return 5F;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return this.region;
    }

    /**
     * Получаем подстроку до первого пробела, запятая заменяется на точку
     */
    public static float parseDailyFee(String dayFree) {
        // Example: "4,50 rub" is cut at the first space to "4,50", which becomes "4.50" and then
        // 4.5. With no space, indexOf returns -1 and substring throws, so the fee text must
        // contain a space.
        return Float.valueOf(dayFree.substring(0, dayFree.indexOf(' ')).replaceAll(",", "."));
    }

    public boolean isReverseActive(){

        // The region and its service object are both checked for null before the flag is read.
        if (region != null && region.getRegionService() != null) {

            return region.getRegionService().isActiveRevers2();
        }

        return false;
    }

    public boolean isGudokPlusActive(){

        if (region != null && region.getRegionService() != null) {

            return region.getRegionService().isActiveGPlus();
        }

        return false;

    }

}
