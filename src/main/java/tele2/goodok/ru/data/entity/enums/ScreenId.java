/*
 * App screens with integer ids. ID_MAIN and ID_STATUSES use the negative ids -1 and -2.
 */
package tele2.goodok.ru.data.entity.enums;

public enum ScreenId {
  ID_MAIN(-1),
  ID_STATUSES(-2),
  ID_ABOUT_SERVICE(1),
  ID_PLAYER(2),
  ID_MELODY_SETTINGS(3),
  ID_ARTIST(4),
  ID_GUDOK_DAY(5),
  ID_GUDOK_FOR_YOURSELF(6),
  ID_NIGHT_GUDOK(7),
  ID_COPY_MELODY(8),
  ID_CALLTO(9),
  ID_HTTP(10),


  ;
  private final int value;

  ScreenId(final int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Looks a screen up by id and throws IllegalArgumentException for an unknown id. The exception
   * message omits the value.
   */
  public static ScreenId valueOf(final int value) {
    for (ScreenId id : values()) {
      if (id.value == value) {
        return id;
      }
    }
    throw new IllegalArgumentException("wrong value");
  }

  @Override
  public String toString() {
    return name() + "(" + value + ")";
  }
}
