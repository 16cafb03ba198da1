package tele2.goodok.ru.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped "STATUS" object of the statuses API answers: code 0 is success.
 */
public class StatusResponse {

    @SerializedName("code")
    private int mCode;

    public int getCode() {
        return mCode;
    }
}
