// Stand-in for the wallet SDK's bean with the recent, pending and finished parts of a transfer.
package com.jalrovik.wallet.clonephone.bean;

import java.util.List;

public class ShiftResultDetails {
    private List<String> recent;
    private List<ShiftingItem> pending;
    private List<String> finished;
    private List<ShiftingItem> shiftFailList;
    private List<ShiftingItem> unsupportShiftList;
    private List<ShiftingItem> shiftSucList;
    private String shiftFailSubTitle;
    private String unsupportShiftSubTitle;
    private String shiftSucSubTitle;

    public List<String> getRecent() { return recent; }
    public void setRecent(List<String> recent) { this.recent = recent; }
    public List<ShiftingItem> getPending() { return pending; }
    public void setPending(List<ShiftingItem> pending) { this.pending = pending; }
    public List<String> getFinished() { return finished; }
    public void setFinished(List<String> finished) { this.finished = finished; }
    public List<ShiftingItem> getShiftFailList() { return shiftFailList; }
    public List<ShiftingItem> getUnsupportShiftList() { return unsupportShiftList; }
    public List<ShiftingItem> getShiftSucList() { return shiftSucList; }
    public String getShiftFailSubTitle() { return shiftFailSubTitle; }
    public String getUnsupportShiftSubTitle() { return unsupportShiftSubTitle; }
    public String getShiftSucSubTitle() { return shiftSucSubTitle; }
}
