/*
 * Supplies the emoji set as one smileys category holding a fixed list of six emoji. Each emoji has
 * a code point, a short name and a drawable from the app's resources. getCategories builds a new
 * one-element array on every call, while the emoji list itself is one shared static array.
 */
package com.dalvetor.project.main;

import com.dalvetor.project.R;
import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * The emoji set installed into EmojiManager: one category of common faces, each drawn with the
 * app's emoji images.
 */
public class AppEmojiProvider implements EmojiProvider {

    @Override
    public EmojiCategory[] getCategories() {
        return new EmojiCategory[]{new SmileysCategory()};
    }

    static class SmileysCategory implements EmojiCategory {

        /**
         * Each entry gives the Unicode code point, its short name, the drawable that draws it, and
         * a false flag.
         */
        private static final Emoji[] EMOJIS = {
                new Emoji(0x1f600, new String[]{"grinning"}, R.drawable.emoji_1f600, false),
                new Emoji(0x1f602, new String[]{"joy"}, R.drawable.emoji_1f602, false),
                new Emoji(0x1f60a, new String[]{"blush"}, R.drawable.emoji_1f60a, false),
                new Emoji(0x1f60d, new String[]{"heart_eyes"}, R.drawable.emoji_1f60d, false),
                new Emoji(0x1f622, new String[]{"cry"}, R.drawable.emoji_1f622, false),
                new Emoji(0x1f44d, new String[]{"thumbsup"}, R.drawable.emoji_1f44d, false),
        };

        @Override
        public Emoji[] getEmojis() {
            // The static array itself is returned, so any change a caller makes shows up for all
            // users of the category.
            return EMOJIS;
        }

        @Override
        public int getIcon() {
            // The category icon is the same drawable as the first emoji, "grinning".
            return R.drawable.emoji_1f600;
        }

        @Override
        public int getCategoryName() {
            return R.string.emoji_category_smileys;
        }
    }
}
