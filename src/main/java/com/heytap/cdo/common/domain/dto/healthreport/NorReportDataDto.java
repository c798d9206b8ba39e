/*
 * Holds six plain int counters for the aggregate part of a health report. Each has a getter, a
 * setter and a FieldIndex position from 1 to 6, and toString prints every counter. Being
 * primitives, unset counters read as 0 rather than null, so a reader cannot tell a missing value
 * from a true zero. Nothing checks for negative values or relates one counter to another.
 */
package com.heytap.cdo.common.domain.dto.healthreport;

import com.heytap.market.app_dist.FieldIndex;

public class NorReportDataDto {

    /**
     * FieldIndex numbers run 1 to 6 in declaration order and each is used once, so an added field
     * needs an index not already taken here.
     */
    @FieldIndex(1)
    private int detectionAppTimes;

    @FieldIndex(2)
    private int blockIllegalAppDownTimes;

    @FieldIndex(3)
    private int handleIllegalAppNum;

    /**
     * Counted apart from handleIllegalAppNum; no code here keeps it at or below that count.
     */
    @FieldIndex(4)
    private int handleIllegalNotRectifyAppNum;

    @FieldIndex(5)
    private int helpDeveloperNum;

    @FieldIndex(6)
    private int solveUserSecurityIssuesNum;

    public int getBlockIllegalAppDownTimes() {
        return blockIllegalAppDownTimes;
    }

    public int getDetectionAppTimes() {
        return detectionAppTimes;
    }

    public int getHandleIllegalAppNum() {
        return handleIllegalAppNum;
    }

    public int getHandleIllegalNotRectifyAppNum() {
        return handleIllegalNotRectifyAppNum;
    }

    public int getHelpDeveloperNum() {
        return helpDeveloperNum;
    }

    public int getSolveUserSecurityIssuesNum() {
        return solveUserSecurityIssuesNum;
    }

    public void setBlockIllegalAppDownTimes(int blockIllegalAppDownTimes) {
        this.blockIllegalAppDownTimes = blockIllegalAppDownTimes;
    }

    public void setDetectionAppTimes(int detectionAppTimes) {
        this.detectionAppTimes = detectionAppTimes;
    }

    public void setHandleIllegalAppNum(int handleIllegalAppNum) {
        this.handleIllegalAppNum = handleIllegalAppNum;
    }

    public void setHandleIllegalNotRectifyAppNum(int handleIllegalNotRectifyAppNum) {
        this.handleIllegalNotRectifyAppNum = handleIllegalNotRectifyAppNum;
    }

    public void setHelpDeveloperNum(int helpDeveloperNum) {
        this.helpDeveloperNum = helpDeveloperNum;
    }

    public void setSolveUserSecurityIssuesNum(int solveUserSecurityIssuesNum) {
        this.solveUserSecurityIssuesNum = solveUserSecurityIssuesNum;
    }

    @Override
    public String toString() {
        return "NorReportDataDto{" +
                "detectionAppTimes=" + detectionAppTimes +
                ", blockIllegalAppDownTimes=" + blockIllegalAppDownTimes +
                ", handleIllegalAppNum=" + handleIllegalAppNum +
                ", handleIllegalNotRectifyAppNum=" + handleIllegalNotRectifyAppNum +
                ", helpDeveloperNum=" + helpDeveloperNum +
                ", solveUserSecurityIssuesNum=" + solveUserSecurityIssuesNum +
                '}';
    }
}
