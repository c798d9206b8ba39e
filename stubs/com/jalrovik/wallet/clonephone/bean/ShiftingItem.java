// Stand-in for the wallet SDK's bean for one card being moved between phones.
package com.jalrovik.wallet.clonephone.bean;

public class ShiftingItem {
    private String sid;
    private String name;
    private String status;
    private String cardType;
    private long updateTime;
    private String imageUrl;
    private String subName;
    private int sort;

    public String getSid() { return sid; }
    public String getName() { return name; }
    public String getStatus() { return status; }
    public String getCardType() { return cardType; }
    public long getUpdateTime() { return updateTime; }
    public String getImageUrl() { return imageUrl; }
    public String getSubName() { return subName; }
    public int getSort() { return sort; }
}
