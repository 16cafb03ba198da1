/*
 * Sort keys, each holding a field string such as "melody.title" that getName returns instead of
 * the enum's name().
 */
package tele2.goodok.ru.data.entity.enums;

public enum SortOrder {
    MELODY_ID("id_melody"),
    MELODY_TITLE("melody.title"),
    ARTIST_NAME("primaryArtist.title"),
    RANDOM("random"),
    IDMMP("id_mmp"),
    LIKE("LIKE"),
    ;

    private final String name;

    SortOrder(final String str) {
        this.name = str;
    }

    /**
     * Compares the stored strings ignoring case. A null argument throws NullPointerException.
     */
    public boolean equalsByName(final SortOrder sortOrder) {
        return this.name.equalsIgnoreCase(sortOrder.name);
    }

    public String getName() {
        return name;
    }
}
