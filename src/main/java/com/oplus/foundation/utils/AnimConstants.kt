package com.oplus.foundation.utils

class AnimConstants {

    companion object {
        /**
         * alpha when dimmed
         */
        const val DIM_ALPHA = 0.3f

        /**
         * full alpha
         */
        const val FULL_ALPHA = 1.0f

        /**
         * a little high alpha
         */
        const val HIGH_ALPHA = 0.7f

        /**
         * full scale for animation
         */
        const val FULL_SCALE = 1.0f

        /**
         * half size for animation
         */
        const val HALF_SCALE = 0.5f

        /**
         * half alpha
         */
        const val HALF_ALPHA = 0.5f

        /**
         * alpha property
         */
        const val PROP_ALPHA = "alpha"

        /**
         * translationY property
         */
        const val PROP_TRANSLATION_Y = "translationY"


        /**
         * scaleX property
         */
        const val PROP_SCALE_X = "scaleX"

        /**
         * scaleY property
         */
        const val PROP_SCALE_Y = "scaleY"

        /**
         * 30ms
         */
        const val FRAME_INTERVAL_MS = 30L
        /**
         * 200ms for short animation
         */
        const val SHORT_ANIM_MS = 200L

        /**
         * 100ms
         */
        const val TINY_ANIM_MS = 100L

        /**
         * 1 second
         */
        const val ONE_SECOND_MS = 1000L

        /**
         * 300ms
         */
        const val MEDIUM_ANIM_MS = 300L

        /**
         * 250ms
         */
        const val QUARTER_ANIM_MS = 250L

        /**
         * 280ms
         */
        const val ENTER_ANIM_MS = 280L

        /**
         * 330ms
         */
        const val SLOW_ANIM_MS = 330L

        /**
         * 460ms
         */
        const val LONG_ANIM_MS = 460L

        /**
         * half second
         */
        const val HALF_SECOND_MS = 500L


        /**
         * fade in
         */
        const val FADE_IN_MS = 267L


        /**
         * fade out
         */
        const val FADE_OUT_MS = 417L

        /**
         * 600ms
         */
        const val EXTRA_LONG_ANIM_MS = 600L

        // ratio
        const val ZERO_RATIO = 0f

        /**
         * Several ratios below share the value 0f; only the name differs between them.
         */
        const val LOW_RATIO = 0.3f

        const val TINY_RATIO = 0.1f

        const val THIRD_RATIO = 0.33f

        const val TWO_THIRDS_RATIO = 0.67f

        const val SIXTH_RATIO = 0.17f

        const val SMALL_RATIO = 0.27f

        const val MINOR_RATIO = 0.22f

        /**
         * Same value as ZERO_RATIO and BASE_RATIO.
         */
        const val ORIGIN_RATIO = 0f

        const val FULL_RATIO = 1f

        const val SLIGHT_RATIO = 0.12f

        const val BASE_RATIO = 0f

    }
}
