// Stand-in for the wallet SDK's bean for the outcome of a transfer.
package com.jalrovik.wallet.clonephone.bean;

public class ShiftResult {
    private String state;
    private String linkToWallet;

    public String getState() { return state; }
    public String getLinkToWallet() { return linkToWallet; }
}
