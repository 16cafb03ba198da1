/*
 * Pairs a MelodyEntity with a position code such as TOP, MIDDLE, BOTTOM or ALL (1 to 4). The
 * constructor stores any int unchecked.
 */
package tele2.goodok.ru.data.entity;

public class MelodyDisignWrapper {

    public static int TOP = 1;
    public static int MIDDLE = 2;
    public static int BOTTOM = 3;
    public static int ALL = 4;

    private int position;
    private MelodyEntity melody;

    public MelodyDisignWrapper(int position, MelodyEntity melody) {
        this.position = position;
        this.melody = melody;
    }

    public int getMelodyPosition() {
        return this.position;
    }

    public MelodyEntity getMelody() {
        return this.melody;
    }
}
