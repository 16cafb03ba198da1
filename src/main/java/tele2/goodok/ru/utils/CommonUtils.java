/*
 * Static helpers: intents for opening this app's settings page or a link, picking a random list
 * element, checking for a named file in the public Ringtones directory, detecting a Play Store
 * package, turning a USSD code into a tel: Uri, reading the line-1 phone number, and cutting a
 * 20-item window around a selected melody for the player.
 */
package tele2.goodok.ru.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tele2.goodok.ru.data.entity.MelodyMarketplace;

public class CommonUtils {
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    public static final int INTERNET_TIMEOUT = 0;
    public static Intent getOpenApplicationSettingsIntent(Context context) {
        final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme URI makes the settings screen open this app's own detail page.
        i.setData(Uri.parse("package:" + context.getPackageName()));
        return i;
    }

    public static void openApplicationSettings(Context context) {
        final Intent i = getOpenApplicationSettingsIntent(context);
        context.startActivity(i);
    }

    public static <T> T randomFromList(List<T> list) {
        // Returns null for a null or empty list; otherwise picks one index uniformly with a fresh
        // Random.
        if (list != null
                && list.size() > 0) {
            Random rand = new Random();
            int randomIndex = rand.nextInt(list.size());
            return list.get(randomIndex);
        }
        return null;
    }

    public static void openLink(final Context context, final String link) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        context.startActivity(i);
    }

    public static boolean isRingtoneExsist(final String rtWomanName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        dir.listFiles();
        File[] files = dir.listFiles();
        // the directory may be missing or unreadable
        if (files == null) return false;
        for (File temp : files) {
            // Names are compared case-insensitively against every entry in the Ringtones
            // directory, including subdirectories.
            if(temp.getName().equalsIgnoreCase(rtWomanName))
                return true;
        }
        return false;
    }

    public static boolean isPlayInstalled(final Context context){
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for(PackageInfo pi:appList){
            // Either the old or the new store package name counts as installed.
            if(pi.packageName.equals(GooglePlayStorePackageNameOld) ||
                    pi.packageName.equals(GooglePlayStorePackageNameNew)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Adds "tel:" if it is missing and percent-encodes each '#', which a URI parser would
     * otherwise take as the fragment start. Example: "*100#" becomes "tel:*100%23". All other
     * characters are copied unchanged.
     */
    public static Uri ussdToCallableUri(String ussd) {
        String uriString = "";
        if(!ussd.startsWith("tel:"))
            uriString += "tel:";
        for(char c : ussd.toCharArray()) {
            if(c == '#') {
                uriString += Uri.encode("#");
            } else {
                uriString += c;
            }
        }
        return Uri.parse(uriString);
    }

    public static String getPhoneNumber(final Context context) {
        TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service may return null or an empty string here; callers get that value as
        // is.
        String mPhoneNumber = tMgr.getLine1Number();
        return mPhoneNumber;
    }

    /**
     * For lists longer than 20, the result always has exactly 20 elements. Both boundary shifts
     * keep endIndex - startIndex at 20, and size > 20 keeps startIndex at or above 0 after the
     * end-side shift.
     */
    public static List<? extends MelodyMarketplace> sublistByIndex(List <? extends MelodyMarketplace> list, int selectedIndex) {

        final int size = list.size();

        // Only indexes at or past the end are rejected; a negative index on a long list is shifted
        // into the window starting at 0.
        if(selectedIndex >= size) throw new ArrayIndexOutOfBoundsException();
        // если размер списка меньше или равен 20, то просто возвращаем его
        if (size <= 20) {
            return new ArrayList<>(list);
        }
        // определяем начальную и конечную точки сублиста

        int startIndex = selectedIndex - 10;
        int endIndex = selectedIndex + 10; // здесь можно не прибавлять единицу, т.к. subList(f,t) берет элементы до t - 1

        // Example: size 30, index 3 gives -7..13, shifted to 0..20, so elements 0 to 19.
        if (startIndex < 0) {
            endIndex -= startIndex;
            startIndex = 0;
        }

        // Example: size 30, index 25 gives 15..35, shifted to 10..30, so elements 10 to 29.
        if (endIndex > size) {
            startIndex -= endIndex - size;
            endIndex = size;
        }

        return new ArrayList<>(list.subList(startIndex, endIndex));
    }
}
