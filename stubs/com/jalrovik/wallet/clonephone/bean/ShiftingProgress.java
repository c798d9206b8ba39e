// Stand-in for the wallet SDK's bean for card transfer progress.
package com.jalrovik.wallet.clonephone.bean;

public class ShiftingProgress {
    private boolean isShifting;
    private int processedCards;
    private int totalCards;
    private long stillTimeSecond;
    private long totalTimeSecond;
    private boolean isFinished;

    public boolean isShifting() { return isShifting; }
    public int getProcessedCards() { return processedCards; }
    public int getTotalCards() { return totalCards; }
    public long getStillTimeSecond() { return stillTimeSecond; }
    public long getTotalTimeSecond() { return totalTimeSecond; }
    public boolean isFinished() { return isFinished; }
}
