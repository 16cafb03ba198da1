package tele2.goodok.ru.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ActivityUtils {
    /**
     * Static helpers for a FragmentManager back stack, formatting times in the device's default
     * locale, and reading an approximate build time of the installed package.
     */
    public static boolean backStackEmpty(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryCount() == 0;
    }

    public static void clearBackStack(FragmentManager fragmentManager) {
        int entryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < entryCount; i++) {
            // The count is read once before the loop, and each popBackStack call queues one pop,
            // so every entry present at the start gets a pop request.
            fragmentManager.popBackStack();
        }
    }

    private ActivityUtils() {
    }

    public static String getDate(String dateFormat) {
        Calendar cal = Calendar.getInstance();
        // A new formatter per call means no SimpleDateFormat state is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(cal.getTime());
    }

    public static String getDate(String dateFormat, long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The long is boxed and formatted as milliseconds since the epoch.
        return sdf.format(date);
    }

    public static long getBuildDate(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            // Uses the modification time stored for the classes.dex entry in the installed APK.
            // Any failure, including a missing entry that yields a null ZipEntry, ends in the
            // catch and returns 0.
            try (ZipFile zf = new ZipFile(ai.sourceDir)) {
                ZipEntry ze = zf.getEntry("classes.dex");
                return ze.getTime();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
