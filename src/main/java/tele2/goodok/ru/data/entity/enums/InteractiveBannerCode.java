/*
 * Interactive banner actions, each with an integer code from 1 to 10.
 */
package tele2.goodok.ru.data.entity.enums;

public enum InteractiveBannerCode {
  BANNER_CODE_ABOUT(1),
  BANNER_CODE_MELODY(2),
  BANNER_CODE_MELODY_SETTINGS(3),
  BANNER_CODE_ARTIST(4),
  BANNER_CODE_GUDOK_DAY(5),
  BANNER_CODE_OWN_GUDOK(6),
  BANNER_CODE_NIGHT(7),
  BANNER_CODE_COPY(8),
  BANNER_CODE_CALLTO(9),
  BANNER_CODE_HTTP(10),


  ;
  private final int value;

  InteractiveBannerCode(final int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Overloads the built-in valueOf(String) to look a constant up by code, and throws
   * IllegalArgumentException for any code outside 1 to 10.
   */
  public static InteractiveBannerCode valueOf(final int value) {
    for (InteractiveBannerCode code : values()) {
      if (code.value == value) {
        return code;
      }
    }
    throw new IllegalArgumentException("wrong value " + value);
  }

  /**
   * Yields, for example, "BANNER_CODE_HTTP(10)", so use name() rather than toString() when calling
   * valueOf(String).
   */
  @Override
  public String toString() {
    return name() + "(" + value + ")";
  }
}
