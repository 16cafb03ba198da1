/*
 * Supported audio formats, each with a file extension and a MIME subtype. has tests whether a
 * string names one of them, and getAvailableExtensions builds the extension list once and caches
 * it in a static field.
 */
package tele2.goodok.ru.data.entity.enums;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.utils.TextUtils;

public enum MimeTypeSupported {
    /**
     * M4A's extension is "m4a" and its MIME subtype "mp4". The others use one value as both.
     */
    MP3("mp3"), M4A("m4a", "mp4"), XWAV("x-wav"), WAV("wav"), MPEG("mpeg");
    private final String mExtension;
    private final String mMimeType;
    /**
     * Volatile, so a thread that sees it as non-null under the double-checked locking below also
     * sees the fully built list.
     */
    private static volatile List<String> mExtensionList = null;
    private static final String PREFIX = "audio/";

    MimeTypeSupported(final String extension) {
        this(extension, extension);
    }

    MimeTypeSupported(final String extension, final String mimeType) {
        mExtension = extension;
        mMimeType = mimeType;
    }

    /**
     * Gives the full MIME type, for example "audio/mp4" for M4A.
     */
    private String getType() {
        return PREFIX+mMimeType;
    }

    private String getType1() {
        return mMimeType;
    }

    private String getExtension() {
        return mExtension;
    }

    /**
     * Accepts the full type, the bare subtype or the extension, ignoring case: "audio/MPEG",
     * "mpeg" and "m4a" all match.
     */
    public static boolean has(final String mimeType) {
        final MimeTypeSupported[] mimeTypes = MimeTypeSupported.values();
        boolean containsType = false;
        // Stops at the first format that matches any of the three forms. For example, "x-wav"
        // matches XWAV both as subtype and as extension.
        for (MimeTypeSupported mimeTypeSupported : mimeTypes) {
            if (TextUtils.equalsIgnoreCase(mimeType, mimeTypeSupported.getType()) ||
                    TextUtils.equalsIgnoreCase(mimeType, mimeTypeSupported.getType1()) ||
                    TextUtils.equalsIgnoreCase(mimeType, mimeTypeSupported.getExtension())) {
                containsType = true;
                break;
            }
        }
        return containsType;
    }

    /**
     * The list holds the extensions in declaration order: mp3, m4a, x-wav, wav, mpeg. Every caller
     * gets the same list instance, so changing it changes what later calls return.
     */
    public static List<String> getAvailableExtensions() {
        if (mExtensionList == null) {
            synchronized (MimeTypeSupported.class) {
                if (mExtensionList == null) {
                    final List<String> list = new ArrayList<>();
                    for (MimeTypeSupported mimeTypeSupported : MimeTypeSupported.values()) {
                        list.add(mimeTypeSupported.getExtension());
                    }
                    mExtensionList = list;
                }
            }
        }
        return mExtensionList;
    }
}
