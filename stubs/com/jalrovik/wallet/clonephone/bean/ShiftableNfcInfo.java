// Stand-in for the wallet SDK's bean counting the cards that can be moved.
package com.jalrovik.wallet.clonephone.bean;

public class ShiftableNfcInfo {
    private int itemCount;

    public int getItemCount() { return itemCount; }
}
