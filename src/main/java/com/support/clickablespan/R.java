package com.support.clickablespan;

public final class R {

    public static final class color {
        public static final int coui_clickable_text_color = 2131100356;
        public static final int coui_clickable_text_color_disabled = 2131100357;
        public static final int coui_clickable_text_color_pressed = 2131100358;
        public static final int coui_clickable_text_color_selected = 2131100359;

        private color() {
        }
    }
}
