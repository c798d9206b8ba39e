package com.support.cardview;

public final class R {

    public static final class attr {
        public static final int cardBackgroundColor = 2130968765;
        public static final int cardCornerRadius = 2130968766;
        public static final int cardElevation = 2130968767;
        public static final int cardMaxElevation = 2130968769;
        public static final int cardPreventCornerOverlap = 2130968770;
        public static final int cardUseCompatPadding = 2130968771;
        public static final int contentPadding = 2130968906;
        public static final int contentPaddingBottom = 2130968907;
        public static final int contentPaddingLeft = 2130968909;
        public static final int contentPaddingRight = 2130968910;
        public static final int contentPaddingTop = 2130968912;
        public static final int couiCardCornerWeight = 2130968968;
        public static final int couiCardRoundCornerRadius = 2130968972;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099822;
        public static final int cardview_light_background = 2131099823;
        public static final int cardview_shadow_end_color = 2131099824;
        public static final int cardview_shadow_start_color = 2131099825;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165383;

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int COUICardView_android_minHeight = 1;
        public static final int COUICardView_android_minWidth = 0;
        public static final int COUICardView_cardBackgroundColor = 2;
        public static final int COUICardView_cardCornerRadius = 3;
        public static final int COUICardView_cardElevation = 4;
        public static final int COUICardView_cardMaxElevation = 5;
        public static final int COUICardView_cardPreventCornerOverlap = 6;
        public static final int COUICardView_cardUseCompatPadding = 7;
        public static final int COUICardView_contentPadding = 8;
        public static final int COUICardView_contentPaddingBottom = 9;
        public static final int COUICardView_contentPaddingLeft = 10;
        public static final int COUICardView_contentPaddingRight = 11;
        public static final int COUICardView_contentPaddingTop = 12;
        public static final int COUICardView_couiCardCornerWeight = 13;
        public static final int COUICardView_couiCardRoundCornerRadius = 14;
        public static final int[] COUICardView = {16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.couiCardCornerWeight, R.attr.couiCardRoundCornerRadius};

        private styleable() {
        }
    }
}
