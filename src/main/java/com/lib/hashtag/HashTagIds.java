/*
 * Holds fixed index constants and two int arrays for the HashTagEditText and HashTagView attribute
 * sets. Each named index gives a position in the matching array, and both sets number the same
 * seventeen names from 0 to 16 in the same order. Both arrays list the same 17 values in the same
 * order, so an index from either set reads the same value from either array.
 */
package com.lib.hashtag;

public final class HashTagIds {
    
    /**
     * Nested holder so the constants are reached as HashTagIds.Styleable; every field is static
     * and final and is set once when the class initializes.
     */
    public static final class Styleable {

        public static final int HashTagEditText_atBackground;
        public static final int HashTagEditText_atColor;
        public static final int HashTagEditText_atFont;
        public static final int HashTagEditText_atSize;
        public static final int HashTagEditText_boldAt;
        public static final int HashTagEditText_boldHashTag;
        /**
         * The only EditText index given its value at declaration; the others in its group are
         * assigned in the static block, and the numbering still runs without gaps from 0 to 16
         * with this one at 6.
         */
        public static final int HashTagEditText_fontName = 6;
        public static final int HashTagEditText_hashTagColor;
        public static final int HashTagEditText_hashTagFont;
        public static final int HashTagEditText_hashTagSize;
        public static final int HashTagEditText_hastTagBackground;
        public static final int HashTagEditText_italicAt;
        public static final int HashTagEditText_italicHashTag;
        public static final int HashTagEditText_trackAt;
        public static final int HashTagEditText_trackHashTag;
        public static final int HashTagEditText_underlineAt;
        public static final int HashTagEditText_underlineHashTag;
        public static final int HashTagView_atBackground;
        public static final int HashTagView_atColor;
        public static final int HashTagView_atFont;
        public static final int HashTagView_atSize;
        public static final int HashTagView_boldAt;
        public static final int HashTagView_boldHashTag;
        public static final int HashTagView_fontName;
        public static final int HashTagView_hashTagColor;
        public static final int HashTagView_hashTagFont;
        public static final int HashTagView_hashTagSize;
        public static final int HashTagView_hastTagBackground;
        public static final int HashTagView_italicAt;
        public static final int HashTagView_italicHashTag;
        public static final int HashTagView_trackAt;
        public static final int HashTagView_trackHashTag;
        public static final int HashTagView_underlineAt;
        public static final int HashTagView_underlineHashTag;
        /**
         * Each array has 17 entries, one per index constant, so every index from 0 to 16 is in
         * range.
         */
        public static final int[] HashTagEditText;
        public static final int[] HashTagView;

        static {
            // The blank static finals above get their single assignment in this block, which runs
            // once when Styleable is first initialized; Java rejects a final left unassigned or
            // set twice, which is why the EditText fontName index is absent here.
            HashTagEditText_atBackground = 0;
            HashTagEditText_atColor = 1;
            HashTagEditText_atFont = 2;
            HashTagEditText_atSize = 3;
            HashTagEditText_boldAt = 4;
            HashTagEditText_boldHashTag = 5;
            HashTagEditText_hashTagColor = 7;
            HashTagEditText_hashTagFont = 8;
            HashTagEditText_hashTagSize = 9;
            HashTagEditText_hastTagBackground = 10;
            HashTagEditText_italicAt = 11;
            HashTagEditText_italicHashTag = 12;
            HashTagEditText_trackAt = 13;
            HashTagEditText_trackHashTag = 14;
            HashTagEditText_underlineAt = 15;
            HashTagEditText_underlineHashTag = 16;

            // View indices mirror the EditText indices one for one, so each attribute name sits at
            // the same position in both sets.
            HashTagView_atBackground = 0;
            HashTagView_atColor = 1;
            HashTagView_atFont = 2;
            HashTagView_atSize = 3;
            HashTagView_boldAt = 4;
            HashTagView_boldHashTag = 5;
            HashTagView_fontName = 6;
            HashTagView_hashTagColor = 7;
            HashTagView_hashTagFont = 8;
            HashTagView_hashTagSize = 9;
            HashTagView_hastTagBackground = 10;
            HashTagView_italicAt = 11;
            HashTagView_italicHashTag = 12;
            HashTagView_trackAt = 13;
            HashTagView_trackHashTag = 14;
            HashTagView_underlineAt = 15;
            HashTagView_underlineHashTag = 16;


            // Position k of this array is what the index constant with value k refers to; for
            // example HashTagEditText_atColor, which is 1, selects the second value.
            HashTagEditText = new int[] {
                    2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
                    2130771973, 2130771975, 2130771976, 2130771977,
                    2130771978, 2130771979, 2130771982,
                    2130771983, 2130771985, 2130771986, 2130771987,
                    2130771988
            };

            // Same 17 values in the same order as HashTagEditText; the trailing comma is allowed
            // by Java array initializers and adds no entry.
            HashTagView = new int[] {
                    2130771968, 2130771969, 2130771970, 2130771971, 2130771972,
                    2130771973, 2130771975, 2130771976, 2130771977,
                    2130771978, 2130771979, 2130771982, 2130771983,
                    2130771985, 2130771986, 2130771987, 2130771988,
            };
        }
    }
}
