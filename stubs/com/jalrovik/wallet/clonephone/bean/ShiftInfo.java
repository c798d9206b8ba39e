// Stand-in for the wallet SDK's bean listing the cards of a transfer.
package com.jalrovik.wallet.clonephone.bean;

import java.util.List;

public class ShiftInfo {
    private List<ShiftingItem> items;

    public List<ShiftingItem> getItems() { return items; }
}
