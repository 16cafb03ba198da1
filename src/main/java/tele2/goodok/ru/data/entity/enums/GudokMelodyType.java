/*
 * Three melody kinds, UGC, COMMERCIAL and GUDOK_DAY, with no attached data.
 */
package tele2.goodok.ru.data.entity.enums;

public enum GudokMelodyType {
    UGC, COMMERCIAL, GUDOK_DAY
}
