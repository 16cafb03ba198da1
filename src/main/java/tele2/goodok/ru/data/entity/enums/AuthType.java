/*
 * Authentication modes that Gson maps from JSON strings identical to the constant names.
 */
package tele2.goodok.ru.data.entity.enums;

import com.google.gson.annotations.SerializedName;

public enum  AuthType {
    @SerializedName("BY_PASS")
    BY_PASS,
    @SerializedName("BY_USSD")
    BY_USSD,
    @SerializedName("BY_SMS")
    BY_SMS,
    @SerializedName("AUTO")
    AUTO
}
