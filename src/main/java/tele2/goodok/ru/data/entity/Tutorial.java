/*
 * Defines six onboarding slides, each pairing string resources for a title and a description with
 * a drawable. The first three form the welcome sequence and the last three the statuses sequence.
 * Slide is a read-only holder of the three resource ids.
 */
package tele2.goodok.ru.data.entity;

import java.util.Arrays;
import java.util.List;

import tele2.goodok.ru.R;

public class Tutorial {

    public enum CREATOR {
        SLIDE_1(R.string.tutorial_title_1, R.string.tutorial_description_1, R.drawable.ic_welcome_1),
        SLIDE_2(R.string.tutorial_title_2, R.string.tutorial_description_2, R.drawable.ic_welcome_2_vector),
        SLIDE_3(R.string.tutorial_title_3, R.string.tutorial_description_3, R.drawable.ic_welcome_3_vector),
        SLIDE_4(R.string.tutorial_statuses_title_1, R.string.tutorial_statuses_description_1, R.drawable.img_record),
        SLIDE_5(R.string.tutorial_statuses_title_2, R.string.tutorial_statuses_description_2, R.drawable.tap),
        SLIDE_6(R.string.tutorial_statuses_title_3, R.string.tutorial_statuses_description_3, R.drawable.img_goat);

        private final Slide tutorial;

        /**
         * Each slide is built once, when the enum is initialized, and shared by every list
         * returned below.
         */
        CREATOR(int title, int description, int image) {
            this.tutorial = new Slide(title, description, image);
        }

        /**
         * Returns a new fixed-size list on each call: set works, but add and remove throw
         * UnsupportedOperationException.
         */
        public static List<Slide> asWelcomeList() {
            return Arrays.asList(
                    SLIDE_1.tutorial,
                    SLIDE_2.tutorial,
                    SLIDE_3.tutorial);
        }

        /**
         * Has the same fixed-size behaviour as asWelcomeList, covering SLIDE_4 to SLIDE_6.
         */
        public static List<Slide> asStatusesList() {
            return Arrays.asList(
                    SLIDE_4.tutorial,
                    SLIDE_5.tutorial,
                    SLIDE_6.tutorial);
        }
    }

    public static class Slide {

        private int title;
        private int description;
        private int image;

        Slide(int title, int description, int image) {
            this.title = title;
            this.description = description;
            this.image = image;
        }

        public int getImageResId() {
            return image;
        }

        /**
         * Returns the title resource, not the description, which comes from
         * getTextDescriptionResId.
         */
        public int getTextResId() {
            return title;
        }

        public int getTextDescriptionResId() {
            return description;
        }
    }
}
