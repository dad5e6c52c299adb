/*
 * Maps each kind of item to the drawable resource shown when it has no picture, through a
 * getDrawable override on each constant.
 */
package com.jalriro.model.picture;

import com.jalriro.R;

/**
 * Placeholder drawable to show when there is no picture.
 *
 */
public enum Placeholder {
    home {
        @Override
        public int getDrawable() {
            return R.drawable.placeholder_home_small;
        }
    },
    /**
     * Shares the home drawable.
     */
    structure {
        @Override
        public int getDrawable() {
            return R.drawable.placeholder_home_small;
        }
    },
    room {
        @Override
        public int getDrawable() {
            return R.drawable.placeholder_room_small;
        }
    },
    asset {
        @Override
        public int getDrawable() {
            return R.drawable.placeholder_asset_small;
        }
    },
    claim {
        @Override
        public int getDrawable() {
            return R.drawable.placeholder_claim_small;
        }
    },
    textnote {
        @Override
        public int getDrawable() {
            return R.drawable.placeholder_textnote_small;
        }
    },
    picturenote {
        @Override
        public int getDrawable() {
            // Zero is not a valid resource id, so picture notes have no placeholder drawable.
            return 0;
        }
    },
    ;

    public abstract int getDrawable();
}
