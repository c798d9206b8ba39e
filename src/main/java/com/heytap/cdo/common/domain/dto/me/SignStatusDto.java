/*
 * Holds two int counters and compares instances by value. equals checks identity, then type, then
 * lets the other object's canEqual veto the match, and finally compares both ints. hashCode mixes
 * the same two ints.
 */
package com.heytap.cdo.common.domain.dto.me;

import com.heytap.market.app_dist.FieldIndex;

public class SignStatusDto {

    @FieldIndex(value = 1)
    private int continuousTimes;
    @FieldIndex(value = 2)
    private int todayStatus;

    public boolean canEqual(final Object other) {
        return other instanceof SignStatusDto;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SignStatusDto)) {
            return false;
        }
        final SignStatusDto other = (SignStatusDto) o;
        // Asking other.canEqual(this) lets a subclass that narrows canEqual refuse equality from
        // either side.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getContinuousTimes() != other.getContinuousTimes()) {
            return false;
        }
        return this.getTodayStatus() == other.getTodayStatus();
    }

    public int getContinuousTimes() {
        return continuousTimes;
    }

    public int getTodayStatus() {
        return todayStatus;
    }

    @Override
    public int hashCode() {
        // Example: continuousTimes 3 and todayStatus 1 give (1*59+3)*59+1 = 3659. Large values
        // overflow and wrap silently, but equal objects still get equal hashes.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getContinuousTimes();
        result = result * PRIME + this.getTodayStatus();
        return result;
    }

    public void setContinuousTimes(final int continuousTimes) {
        this.continuousTimes = continuousTimes;
    }

    public void setTodayStatus(final int todayStatus) {
        this.todayStatus = todayStatus;
    }

    @Override
    public String toString() {
        // continuousTimes is printed inside single quotes although it is an int.
        return "SignStatusDto{" +
                "continuousTimes='" + continuousTimes + '\'' +
                ", todayStatus=" + todayStatus +
                '}';
    }
}
