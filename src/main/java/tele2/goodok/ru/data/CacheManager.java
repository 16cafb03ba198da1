/*
 * Keeps two category lists in memory for ten minutes each, behind one lazily created shared
 * instance. Each setter stores its list together with the current time. The matching getter clears
 * the list and returns null once that time is more than CACHE_TIMEOUT_MINUTE old, so callers must
 * treat null as a miss and reload.
 */
package tele2.goodok.ru.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tele2.goodok.ru.data.entity.Category;

@Deprecated
public class CacheManager {

    private static final int CACHE_TIMEOUT_MINUTE = 10;

    private List<Category> gudokDayCategories;
    private long gudokDayTimeStamp;

    private List<Category> reverseGudokCategories;
    private long reverseGudokTimeStamp;

    private static volatile CacheManager mInstance;

    @Deprecated
    public static CacheManager getInstance() {
        // Double-checked locking: because the field is volatile, an instance built inside the lock
        // is visible to threads that skip the lock.
        if (mInstance == null) {
            synchronized (CacheManager.class) {
                if (mInstance == null) {
                    mInstance = new CacheManager();
                }
            }
        }
        return mInstance;
    }

    public void setGudokDay(List<Category> gudokList) {
        this.gudokDayCategories = gudokList;
        this.gudokDayTimeStamp = System.currentTimeMillis();
    }

    public List<Category> getGudokDay() {
        // The comparison is strictly greater. For a list stored at time t, a read at t + 600000 ms
        // still returns the list, and a read at t + 600001 ms clears it.
        if (System.currentTimeMillis() > TimeUnit.MINUTES.toMillis(CACHE_TIMEOUT_MINUTE) + gudokDayTimeStamp) {
            gudokDayCategories = null;
        }
        return gudokDayCategories;
    }

    public void setReverseGudokCategories(List<Category> reverseGudokCategories) {
        this.reverseGudokCategories = reverseGudokCategories;
        this.reverseGudokTimeStamp = System.currentTimeMillis();
    }

    public List<Category> getReverseGudokCategories() {
        if (System.currentTimeMillis() > TimeUnit.MINUTES.toMillis(CACHE_TIMEOUT_MINUTE) + reverseGudokTimeStamp) {
            reverseGudokCategories = null;
        }
        return reverseGudokCategories;
    }
}
