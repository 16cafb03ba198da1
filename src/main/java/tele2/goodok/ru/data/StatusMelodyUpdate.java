/*
 * Immutable pair of a melody Uri and its name, set once in the constructor and only read
 * afterwards.
 */
package tele2.goodok.ru.data;

import android.net.Uri;

public class StatusMelodyUpdate {

    private Uri mUri;
    private String mMelodyName;

    public StatusMelodyUpdate(Uri uri, String melodyName) {
        this.mUri = uri;
        this.mMelodyName = melodyName;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getMelodyName() {
        return mMelodyName;
    }
}
