/*
 * Melody price tiers that Gson maps from JSON strings equal to the constant names. Each tier also
 * carries a numeric code and a price amount, and getFromCode turns a code back into a constant.
 */
package tele2.goodok.ru.data.entity.enums;

import com.google.gson.annotations.SerializedName;

public enum MelodyPrice {
    @SerializedName("NOT_DEF")
    NOT_DEF(0, 0),
    @SerializedName("FREE")
    FREE(1, 0),
    @SerializedName("TELE2_RU_12_RUB")
    TELE2_RU_12_RUB(2, 12),
    @SerializedName("TELE2_RU_20_RUB")
    TELE2_RU_20_RUB(3, 20),
    @SerializedName("TELE2_RU_29_RUB")
    TELE2_RU_29_RUB(4, 29),
    @SerializedName("TELE2_RU_49_RUB")
    TELE2_RU_49_RUB(5, 49),
    @SerializedName("TELE2_RU_30_RUB")
    TELE2_RU_30_RUB(10, 30),
    @SerializedName("TELE2_RU_50_RUB")
    TELE2_RU_50_RUB(12, 50),
    @SerializedName("TELE2_RU_70_RUB")
    TELE2_RU_70_RUB(15, 70);

    /**
     * Codes are not contiguous (0 to 5, then 10, 12 and 15) and differ from the price. NOT_DEF and
     * FREE both have price 0.
     */
    private final int mCode;
    private final int mPrice;

    MelodyPrice(final int code, final int price) {
        mCode = code;
        mPrice = price;
    }

    public int getPrice() {
        return mPrice;
    }

    /**
     * Checks each code in turn, so a new constant needs its own branch here. For example, 10 gives
     * TELE2_RU_30_RUB with price 30, while 6 throws IllegalArgumentException.
     */
    public static MelodyPrice getFromCode(final int code) {
        if (code == NOT_DEF.mCode) {
            return NOT_DEF;
        }
        if (code == FREE.mCode) {
            return FREE;
        }
        if (code == TELE2_RU_12_RUB.mCode) {
            return TELE2_RU_12_RUB;
        }
        if (code == TELE2_RU_20_RUB.mCode) {
            return TELE2_RU_20_RUB;
        }
        if (code == TELE2_RU_29_RUB.mCode) {
            return TELE2_RU_29_RUB;
        }
        if (code == TELE2_RU_30_RUB.mCode) {
            return TELE2_RU_30_RUB;
        }
        if (code == TELE2_RU_49_RUB.mCode) {
            return TELE2_RU_49_RUB;
        }
        if (code == TELE2_RU_50_RUB.mCode) {
            return TELE2_RU_50_RUB;
        }
        if (code == TELE2_RU_70_RUB.mCode) {
            return TELE2_RU_70_RUB;
        }
        throw new IllegalArgumentException("Unspecified code: " + code);
    }
}
