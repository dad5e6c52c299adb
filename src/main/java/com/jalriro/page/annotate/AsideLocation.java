/*
 * Describes the two sides on which an aside can sit next to an annotate input. For each side it
 * gives the tag IDs under which the fragment stores the aside kind and its view, the JSON key used
 * both in the spec and in the serialized output, and the side margins. Only a right aside gets a
 * nonzero margin: skipLarge on its left, between it and the input.
 */
package com.jalriro.page.annotate;

import android.content.res.Resources;

import com.jalriro.R;

enum AsideLocation {
    LEFT {
        @Override
        public int getAsideTagID() {
            return R.id.page_annotate_input_aside_left_spec;
        }

        @Override
        public int getViewTagID() {
            return R.id.page_annotate_input_aside_left_view;
        }

        @Override
        public String getKey() {
            return "left";
        }
    },
    RIGHT {
        @Override
        public int getAsideTagID() {
            return R.id.page_annotate_input_aside_right_spec;
        }

        @Override
        public int getViewTagID() {
            return R.id.page_annotate_input_aside_right_view;
        }

        @Override
        public int getMarginLeft(Resources resources) {
            return resources.getDimensionPixelSize(R.dimen.skipLarge);
        }

        @Override
        public String getKey() {
            return "right";
        }
    };

    public abstract int getAsideTagID();

    public abstract int getViewTagID();

    public abstract String getKey();

    public int getMarginLeft(Resources resources) {
        return 0;
    };

    @SuppressWarnings("UnusedParameters")
    public int getMarginRight(Resources resources) {
        return 0;
    };

    /**
     * Cached once because values() returns a new array on every call, and serialize iterates this
     * for each input.
     */
    public static AsideLocation[] VALUES = values();
}
