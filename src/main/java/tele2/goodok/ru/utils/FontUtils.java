package tele2.goodok.ru.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads font files from the app's assets and caches each Typeface in a static EnumMap. getTypeface
 * reads a FontType's asset on first use and returns the cached object afterwards, so each font
 * file is read at most once per process while the cache holds it. fontMap separately maps
 * FontTypes style names to asset file names.
 */
public final class FontUtils {

    private FontUtils() {
    }

    /**
     * Filled once in the static block; keys come from FontTypes.
     */
    private static Map<String, String> fontMap = new HashMap<>();
    /**
     * Created in the static block before any getTypeface call can run.
     */
    private static EnumMap<FontType, Typeface> typefaceCacheNew;

    public enum FontType {
        RobotoBlack("Roboto-Black.ttf"),
        RobotoBold("Roboto-Bold.ttf"),
        RobotoLight("Roboto-Light.ttf"),
        RobotoMedium("Roboto-Medium.ttf"),
        RobotoRegular("Roboto-Regular.ttf"),
        RobotoThin("Roboto-Thin.ttf"),
        StandardStencilBold("StandardStencil-Bold.otf"),
        Tele2DisplaySerifBold("Tele2DisplaySerif-Bold.otf"),
        Tele2DisplaySerifRegular("Tele2DisplaySerif-Regular.otf"),
        Tele2DisplayStencilRegular("Tele2DisplayStencil-Regular.otf"),
        Tele2RussiaDisplayBold("Tele2RussiaDisplay-Bold.ttf"),
        Tele2RussiaDisplayRegular("Tele2RussiaDisplay-Regular.ttf"),
        Tele2TextSansBold("Tele2TextSans-Bold.otf"),
        Tele2TextSansRegular("Tele2TextSans-Regular.otf");

        /**
         * Asset-relative file name passed directly to Typeface.createFromAsset.
         */
        private final String path;

        FontType(String path) {
            this.path = path;
        }

    }


    public interface FontTypes {
        String LIGHT = "Light";
        String BOLD = "Bold";
        String TELE2_BOLD = "Tele2RussiaDisplay-Bold";
        String TELE2_REGULAR = "Tele2RussiaDisplay-Regular";
    }

    static {
        fontMap.put(FontTypes.LIGHT, "RobotoRegular.ttf");
        fontMap.put(FontTypes.BOLD, "RobotoRegular.ttf");
        fontMap.put(FontTypes.TELE2_BOLD, "Tele2RussiaDisplay-Bold.ttf");
        fontMap.put(FontTypes.TELE2_REGULAR, "Tele2RussiaDisplay-Regular.ttf");
        typefaceCacheNew = new EnumMap<>(FontType.class);
    }

    public static Typeface getSansRegularTypeface(Context context) {
        // Shortcut that goes through the same cache as getTypeface.
        return getTypeface(context, FontType.Tele2TextSansRegular);
    }

    public static Typeface getTypeface(Context context, FontType type) {
        // If createFromAsset throws for a missing asset, nothing is cached, and the next call
        // tries the asset again.
        if (!typefaceCacheNew.containsKey(type)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), type.path);
            typefaceCacheNew.put(type, typeface);
        }
        return typefaceCacheNew.get(type);
    }

}
