/*
 * Screens that a push notification can open, each with an integer code. SCREEN_DEFAULT uses -1.
 */
package tele2.goodok.ru.data.entity.enums;

public enum PushScreen {
  SCREEN_ABOUT(1),
  SCREEN_MELODY(2),
  SCREEN_MELODY_BUY(21),
  SCREEN_MELODY_SETTINGS(3),
  SCREEN_ARTIST(4),
  SCREEN_GUDOK_DAY(5),
  SCREEN_OWN_GUDOK(6),
  SCREEN_NIGHT(7),
  SCREEN_COPY(8),
  SCREEN_REVERSE(9),
  SCREEN_STATUS(10),
  SCREEN_HTTP(11),
  SCREEN_CALLTO(12),
  SCREEN_DEFAULT(-1),

  ;
  private final int value;

  PushScreen(final int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Looks a screen up by code and throws IllegalArgumentException when none matches. Codes do not
   * follow declaration order; for example, SCREEN_MELODY_BUY is 21.
   */
  public static PushScreen valueOf(final int value) {
    for (PushScreen code : values()) {
      if (code.value == value) {
        return code;
      }
    }
    throw new IllegalArgumentException("wrong value " + value);
  }

  @Override
  public String toString() {
    return name() + "(" + value + ")";
  }
}
