// Stand-in for the wallet SDK's bean counting cards left unhandled.
package com.jalrovik.wallet.clonephone.bean;

public class UnhandledNfcInfo {
    private int unhandledCounts;
    private String linkToWallet;

    public int getUnhandledCounts() { return unhandledCounts; }

    public String getLinkToWallet() { return linkToWallet; }
}
