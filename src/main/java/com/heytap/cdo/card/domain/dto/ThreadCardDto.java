/*
 * Deprecated card that wraps one thread summary from the tribe domain.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.tribe.domain.dto.ThreadSummaryDto;
import com.heytap.market.app_dist.FieldIndex;

@Deprecated
public class ThreadCardDto extends CardDto {
    /**
     * Public as well as reachable through the accessors, so callers can bypass them.
     */
    @FieldIndex(101)
    public ThreadSummaryDto thread;

    public ThreadSummaryDto getThread() {
        return thread;
    }

    public void setThread(ThreadSummaryDto thread) {
        this.thread = thread;
    }
}
