/*
 * Audio helpers for extracting embedded cover art, cleaning and checking song titles, finding an
 * unused ringtone file name or numeric suffix under the app's private files directory, and getting
 * a file extension from a path.
 */
package tele2.goodok.ru.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.RandomAccessFile;

public class MediaUtils {

    public static Bitmap getAlbumArt(final String songTitle) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            byte[] art;
            // The path is handed to MediaMetadataRetriever as a data source.
            mmr.setDataSource(songTitle);
            art = mmr.getEmbeddedPicture();
            if (art != null) {
                // A null result means the file has no embedded picture, and the method then
                // returns null.
                bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // release runs whether or not reading failed, and its own errors are swallowed so the
            // bitmap or null is still returned.
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    public static String formatSongTitle(final String songTitle) {
        // Keeps only letters, digits, space, underscore and hyphen. Example: "Hi! A-b" becomes "Hi
        // A-b"; null or empty input gives "".
        if(TextUtils.isNullOrEmpty(songTitle)) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < songTitle.length(); i++) {
            final char c = songTitle.charAt(i);
            if(Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean checkSongTitle(final String songTitle) {
        if(TextUtils.isNullOrEmpty(songTitle)) return false;
        if(songTitle.length() == 0) return false;
        // A valid title is 1 to 25 characters, using only the same characters formatSongTitle
        // keeps; a formatted title of 25 characters or fewer therefore passes.
        if(songTitle.length() > 25) return false;
        for (int i = 0; i < songTitle.length(); i++) {
            final char c = songTitle.charAt(i);
            if(Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-') {

            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Try to return a filename by appending an index to make it unique.  If
     * no free name is found after 100 attempts, just return null.
     */
    public static String makeRingtoneFilename(CharSequence title, String extension, Context mContext) {
        String path = mContext.getApplicationContext().getFilesDir().getPath();
        if (!path.endsWith("/")) path += "/";
        String ringtonesPath = path + "media/audio/ringtones/";
        File d1 = new File(ringtonesPath);
        d1.mkdirs();
        // Uses files/media/audio/ringtones/ if that directory exists or can be created; otherwise
        // the root of the files directory.
        if (d1.isDirectory())   path = ringtonesPath;

        // Turn the title into a filename
        String filename = "";
        for (int j = 0; j < title.length(); j++) {
            // Only letters and digits survive, so "My Song" with ".mp3" tries "MySong.mp3", then
            // "MySong1.mp3", and so on.
            if (Character.isLetterOrDigit(title.charAt(j))) {
                filename += title.charAt(j);
            }
        }

        // Try to make the filename unique
        for (int i = 0; i < 100; i++) {
            String fullFilename = filename;
            if (i > 0) {
                fullFilename += i;
            }
            fullFilename += extension;

            String testPath = path + fullFilename;
            try {
                // A name counts as taken when the file opens for reading. Any failure to open,
                // including an existing but unreadable file, counts as free.
                RandomAccessFile f =
                        new RandomAccessFile(new File(testPath), "r");
                f.close();
            } catch (Exception e) {
                // Couldn't open, must be available
                return testPath;
            }
        }

        return null;
    }

    /**
     * Uses the same directory and title rules as makeRingtoneFilename but returns the first free
     * suffix number, with 0 meaning no suffix. It also returns 0 when all 100000 candidates exist.
     */
    public static int makeRingtoneFileNumber(CharSequence title, String extension, Context mContext) {
        String path = mContext.getApplicationContext().getFilesDir().getPath();
        if (!path.endsWith("/")) path += "/";
        String ringtonesPath = path + "media/audio/ringtones/";
        File d1 = new File(ringtonesPath);
        d1.mkdirs();
        if (d1.isDirectory())   path = ringtonesPath;

        // Turn the title into a filename
        String filename = "";
        for (int j = 0; j < title.length(); j++) {
            if (Character.isLetterOrDigit(title.charAt(j))) {
                filename += title.charAt(j);
            }
        }

        // Find the first index whose file does not exist yet
        for (int i = 0; i < 100000; i++) {
            String fullFilename = filename;
            if (i > 0) {
                fullFilename += i;
            }
            fullFilename += extension;
            String testPath = path + fullFilename;
            try {
                RandomAccessFile f =
                        new RandomAccessFile(new File(testPath), "r");
                f.close();
            } catch (Exception e) {
                return i;
            }
        }

        return 0;
    }


    /**
     * File extension of the given path or URL
     */
    public static String getMimeType(final String filePath) {
        // When MimeTypeMap yields null or empty, the text after the last '.' is used instead. That
        // text can include a path separator if the only dot is in a directory name, for example
        // "/a.b/c" gives "b/c". With no dot at all, MimeTypeMap's result is returned.
        String ret = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (TextUtils.isNullOrEmpty(ret)) {
            int index = filePath.lastIndexOf('.');
            if (index >= 0) {
                ret = filePath.substring(index + 1);
            }
        }
        return ret;
    }
}
