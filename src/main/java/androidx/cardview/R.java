package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968765;
        public static final int cardCornerRadius = 2130968766;
        public static final int cardElevation = 2130968767;
        public static final int cardMaxElevation = 2130968769;
        public static final int cardPreventCornerOverlap = 2130968770;
        public static final int cardUseCompatPadding = 2130968771;
        public static final int cardViewStyle = 2130968772;
        public static final int contentPadding = 2130968906;
        public static final int contentPaddingBottom = 2130968907;
        public static final int contentPaddingLeft = 2130968909;
        public static final int contentPaddingRight = 2130968910;
        public static final int contentPaddingTop = 2130968912;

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
        public static final int cardview_default_elevation = 2131165384;
        public static final int cardview_default_radius = 2131165385;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131886135;
        public static final int CardView = 2131886564;
        public static final int CardView_Dark = 2131886565;
        public static final int CardView_Light = 2131886566;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = new int[]{16843071, 16843072, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771, 2130968906, 2130968907, 2130968909, 2130968910, 2130968912};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
