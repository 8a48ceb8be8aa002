package com.pelrivik.wordbook.model;

/**
 * Plain data holders shared by the screens, the lists and the database layer. They carry public
 * mutable fields and no behaviour.
 */
public class Common {

    /**
     * One Category row. category_id 0 is the in-memory "all categories" entry; category_color is
     * an index 0..14; category_tags may be null.
     */
    public static class CategoryData {
        public int category_id;
        public String category_name;
        public String category_tags;
        public int category_color;
        public int category_order;
    }

    /**
     * One Word row. progress is 0, 1 or 2; word_show and mean_show reveal this row alone while
     * the matching show mode is off; selected marks it in multi-select lists.
     */
    public static class WordData {
        public int word_id;
        public int category_id;
        public String word;
        public String mean;
        public String synonym;
        public String antonyms;
        public int progress;
        public boolean word_show;
        public boolean mean_show;
        public boolean selected;
    }

    /**
     * One entry of the quiz chooser; quiz_type is the value returned to the caller.
     */
    public static class QuizData {
        public String quiz_name;
        public String quiz_guide;
        public int quiz_type;
    }

    /**
     * One built-in background; bg_name is the drawable name ("lock_bg" + bg_id).
     */
    public static class BackgroundData {
        public int bg_id;
        public String bg_name;
    }

    /**
     * One letter tile of the spelling quiz. Tiles sort by text, then by length.
     */
    public static class EnglishWord implements Comparable<EnglishWord> {
        public String str;
        public int len;

        public EnglishWord(String str, int len) {
            this.str = str;
            this.len = len;
        }

        @Override
        public int compareTo(EnglishWord other) {
            int result = str.compareTo(other.str);
            return result != 0 ? result : Integer.compare(len, other.len);
        }
    }
}
