/*
 * Music genres, each tied to a display string resource, a numeric tag id and an image drawable.
 * getResId maps a tag id back to its string, and getHardCodedGenres returns a fixed subset.
 */
package tele2.goodok.ru.data.entity.enums;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;

public enum GenreTag {
    PREMIUM(R.string.genre_premium, 80, R.drawable.premium),
    POP(R.string.genre_pop, 18, R.drawable.pop),
    СHANSON(R.string.genre_shanson, 29, R.drawable.shanson),
    HITS_ALL_TIME(R.string.genre_hits_all_time, 19, R.drawable.hits),
    HUMOR(R.string.genre_humor, 34, R.drawable.humor),
    RAP(R.string.genre_rap, 28, R.drawable.rap),
    CLUB(R.string.genre_club_music, 27, R.drawable.club),
    INSTRUMENTAL(R.string.genre_instrumental, 23, R.drawable.instrumental),
    ROCK(R.string.genre_rock, 30, R.drawable.rock_genre),
    SOUNDTRACK(R.string.genre_ost, 26, R.drawable.soundtracks),
    ELECTRO(R.string.genre_electro, 22, R.drawable.electronic),
    CLASSIC(R.string.genre_classic, 24, R.drawable.classic),
    ETHNIC(R.string.genre_ethnic, 20, R.drawable.ethnic);

    private final int mResID;
    /**
     * Tag ids are all distinct, so at most one constant matches a given id.
     */
    private final int mTagId;
    private final int mTagResourceId;

    GenreTag(final int resId, final int tagId, final int imageResId) {
        mResID = resId;
        mTagId = tagId;
        mTagResourceId = imageResId;
    }

    public int getStringRes() {
        return mResID;
    }

    public int getTagId() {
        return mTagId;
    }

    public int getTagImageResId() {
        return mTagResourceId;
    }

    /**
     * Returns -1 rather than throwing when no genre has tagId. For example, 29 yields
     * R.string.genre_shanson, while 99 yields -1.
     */
    public static int getResId(final int tagId) {
        for (GenreTag tag : GenreTag.values()) {
            if (tag.getTagId() == tagId) {
                return tag.getStringRes();
            }
        }
        return -1;
    }

    /**
     * Builds a new mutable list on each call, holding these five genres in this order, so one
     * caller can modify its list without affecting others.
     */
    public static List<GenreTag> getHardCodedGenres() {
        final List<GenreTag> list = new ArrayList<>();
        list.add(GenreTag.PREMIUM);
        list.add(GenreTag.POP);
        list.add(GenreTag.СHANSON);
        list.add(GenreTag.HUMOR);
        list.add(GenreTag.RAP);
        return list;
    }
}
