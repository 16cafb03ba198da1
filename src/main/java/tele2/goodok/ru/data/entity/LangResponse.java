package tele2.goodok.ru.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped "LANG" object of the statuses API: the id of the voice language.
 */
public class LangResponse {

    @SerializedName("id")
    private int mId;

    public int getId() {
        return mId;
    }
}
