/*
 * Second-step authentication modes, including NONE, that Gson maps from JSON strings equal to the
 * constant names.
 */
package tele2.goodok.ru.data.entity.enums;

import com.google.gson.annotations.SerializedName;

public enum DoubleAuthType {
  @SerializedName("PASSWORD")
  PASSWORD,
  @SerializedName("SMS")
  SMS,
  @SerializedName("USSD")
  USSD,
  @SerializedName("AUTO")
  AUTO,
  @SerializedName("NONE")
  NONE
}
