// Stand-in for the vendor widget library's card list helper (position of an item inside its card group).
package com.garberex.appcompat.cardlist;

public final class COUICardListHelper {
    public static final int NONE = 0;
    public static final int HEAD = 1;
    public static final int MIDDLE = 2;
    public static final int TAIL = 3;
    public static final int FULL = 4;

    private COUICardListHelper() {
    }

    public static int getPositionInGroup(int count, int position) {
        if (count <= 0 || position < 0 || position >= count) return NONE;
        if (count == 1) return FULL;
        if (position == 0) return HEAD;
        if (position == count - 1) return TAIL;
        return MIDDLE;
    }
}
