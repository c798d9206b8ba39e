package com.oplus.melsaren.thirdPlugin;

/**
 * One call-log row as ThirdCallRecordBackupPlugin reads it and CallRecordXMLComposer writes it.
 */
public class CallsInfo {
    private long mId;
    /**
     * Nothing is checked on set, and unset numeric fields stay 0 while unset strings stay null.
     */
    private long mDate;
    private String mNumber;
    private int mDuration;
    /**
     * Held as bytes. Casting a wider int keeps only its low 8 bits, so stored values have to lie
     * within -128..127.
     */
    private byte mNumberType;
    private byte mType;
    private String mNumberLabel;
    private String mName;
    private String mCityName;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public byte getNumberType() {
        return mNumberType;
    }

    public void setNumberType(byte numberType) {
        mNumberType = numberType;
    }

    public byte getType() {
        return mType;
    }

    public void setType(byte type) {
        mType = type;
    }

    public String getNumberLabel() {
        return mNumberLabel;
    }

    public void setNumberLabel(String numberLabel) {
        mNumberLabel = numberLabel;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }
}
