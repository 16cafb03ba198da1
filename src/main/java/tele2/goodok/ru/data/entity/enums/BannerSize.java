/*
 * Fourteen size constants with no data, not declared in ascending order, so ordinal() does not
 * rank them by size.
 */
package tele2.goodok.ru.data.entity.enums;

public enum BannerSize {
    SIZE_50x50,
    SIZE_96x96,
    SIZE_64x64,
    SIZE_128x128,
    SIZE_150x150,
    SIZE_158x158,
    SIZE_192x192,
    SIZE_220x220,
    SIZE_300x300,
    SIZE_100x100,
    SIZE_330x330,
    SIZE_380x380,
    SIZE_450x450,
    SIZE_600x600
}
