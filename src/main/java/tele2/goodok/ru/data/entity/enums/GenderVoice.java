/*
 * Two voice genders with integer codes: MALE_VOICE is 1 and FEMALE_VOICE is 2.
 */
package tele2.goodok.ru.data.entity.enums;

public enum GenderVoice {
    FEMALE_VOICE(2),
    MALE_VOICE(1);

    private final int value;

    GenderVoice(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
