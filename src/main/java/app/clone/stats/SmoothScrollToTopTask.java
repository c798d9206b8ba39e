/*
 * Scrolls a ListView or RecyclerView back to its first item, with the animation capped at
 * SCROLL_DURATION_MS. For a ListView, scrollListViewToTop checks the list and measures the
 * distance with computeScrollDistance and getItemHeight. It stores that distance in
 * mPendingScrollDistance and posts this task, whose run scrolls by the negative distance. The
 * mIsScrolling flag blocks a second start until reset clears it, either at once on an early exit
 * or after the animation time via a delayed runnable. A RecyclerView is instead handled by
 * scrollRecyclerViewToTop through smoothScrollToPosition(0).
 */
package app.clone.stats;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.backuprestore.common.utils.BackupLogger;

/**
 * Use this instance to scroll a {@link ListView}/{@link RecyclerView}
 * to the top with a limited animation duration.
 */
public class SmoothScrollToTopTask implements Runnable {
    public static final String TAG = "SmoothScrollToTopTask";
    /**
     * SCROLL_DURATION_MS is both the smooth-scroll duration and the delay before the scrolling
     * flag is cleared; POST_DELAY_MS is how long after measuring the distance the scroll itself
     * starts.
     */
    public final static int SCROLL_DURATION_MS = 600;
    public final static int DEFAULT_SCAN_LIMIT = 10;
    public final static int POST_DELAY_MS = 30;

    /**
     * Created lazily by getInstance and returned on every later call.
     */
    public static SmoothScrollToTopTask sInstance;
    /**
     * Pixels to scroll upward, set by scrollListViewToTop and consumed by run; reset sets it back
     * to 0.
     */
    public int mPendingScrollDistance;
    /**
     * True from a start call until reset; while true, further start calls only log and return.
     */
    public boolean mIsScrolling;
    public ListView mListView;
    public RecyclerView mRecyclerView;
    /**
     * Zero for the two view constructors, meaning items are scanned until the list height is
     * covered; the no-argument constructor sets DEFAULT_SCAN_LIMIT, a fixed item count.
     */
    public final int mScanLimit;

    public SmoothScrollToTopTask(ListView listView) {
        mPendingScrollDistance = 0;
        mIsScrolling = false;
        mListView = listView;
        mRecyclerView = null;
        mScanLimit = 0;
    }

    public SmoothScrollToTopTask(RecyclerView recyclerView) {
        mPendingScrollDistance = 0;
        mIsScrolling = false;
        mListView = null;
        mRecyclerView = recyclerView;
        mScanLimit = 0;
    }

    public SmoothScrollToTopTask() {
        mPendingScrollDistance = 0;
        mIsScrolling = false;
        mListView = null;
        mRecyclerView = null;
        mScanLimit = DEFAULT_SCAN_LIMIT;
    }

    public static SmoothScrollToTopTask getInstance() {
        if (sInstance == null) {
            sInstance = new SmoothScrollToTopTask();
        }
        return sInstance;
    }

    public int computeScrollDistance() {
        // Adds up the heights of the items above the first visible one. With a scan
        // limit, at most mScanLimit items are scanned; without one, scanning stops
        // once the list height is covered.
        int listHeight = 0;
        int pixelOffset;
        // Index of the first visible item; when it is 0 the loop is skipped and only the first
        // view's offset counts.
        int previousIndex = mListView.getFirstVisiblePosition();
        View firstVisibleView = mListView.getChildAt(0);
        int currentIndex = 0;
        // Calculate how far we need to scroll.
        while (previousIndex != 0) {
            int itemHeight = getItemHeight(currentIndex);
            listHeight += itemHeight + mListView.getDividerHeight();
            currentIndex++;
            if (mScanLimit == 0) {
                if (listHeight >= mListView.getHeight() || currentIndex >= previousIndex) {
                    break;
                }
            } else {
                if (currentIndex >= mScanLimit || currentIndex >= previousIndex) {
                    break;
                }
            }
        }
        // When the scan stopped before the first visible item, jump to the last
        // scanned item first; otherwise take the first visible view's offset into account.
        if (previousIndex > currentIndex) {
            // Example with no scan limit, first visible item 20, items of 100 px, a 2 px divider
            // and a 500 px list: five items give 510 >= 500, so the list jumps to item 5 and the
            // distance is 510 plus the top padding.
            mListView.setSelectionFromTop(currentIndex, 0);
            pixelOffset = 0;
        } else {
            pixelOffset = firstVisibleView.getTop();
        }
        // Example already on item 0 with its top at -40 and no padding: 0 - (-40) + 0 = 40 pixels
        // to scroll.
        int totalScrollDistance = listHeight - pixelOffset + mListView.getPaddingTop();
        return totalScrollDistance;
    }

    public final int getItemHeight(int index) {
        ListAdapter listAdapter = mListView.getAdapter();
        // Each call builds a new view from the adapter without a convertView; a null view counts
        // as height 0.
        View childView = listAdapter.getView(index, null, mListView);
        if (childView == null) {
            BackupLogger.w(TAG, "getItemHeight. return null view");
            return 0;
        }
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(mListView.getWidth() - mListView.getPaddingStart()
                        - mListView.getPaddingEnd(), View.MeasureSpec.AT_MOST);
        childView.measure(hSpec, wSpec);
        return childView.getMeasuredHeight();
    }

    public void scrollListViewToTop() {
        if (mIsScrolling) {
            BackupLogger.e(TAG, "still running now");
            return;
        }
        // Set before the checks, so each early exit below must call reset or later calls would
        // stay blocked.
        mIsScrolling = true;
        if (mListView == null || mListView.getAdapter() == null
                || mListView.getAdapter().getCount() <= 0) {
            BackupLogger.e(TAG, "mListView is null");
            reset();
            return;
        }
        View firstVisibleView = mListView.getChildAt(0);
        if (firstVisibleView == null) {
            BackupLogger.e(TAG, "firstVisibleView is null");
            reset();
            return;
        }
        // The list counts as already at the top when item 0 is first and its top sits exactly on
        // the list's top padding.
        if (mListView.getFirstVisiblePosition() == 0
                && firstVisibleView.getTop() == mListView.getPaddingTop()) {
            BackupLogger.e(TAG, "already at top");
            reset();
            return;
        }
        mPendingScrollDistance = computeScrollDistance();
        // Posted for an animation frame after the delay; run then performs the scroll using the
        // stored distance.
        mListView.postOnAnimationDelayed(this, POST_DELAY_MS);

    }

    public void scrollRecyclerViewToTop() {
        if (mIsScrolling) {
            BackupLogger.e(TAG, "startScrollRecyclerView still running now");
            return;
        }
        mIsScrolling = true;
        if (mRecyclerView == null
                || mRecyclerView.getAdapter() == null
                || mRecyclerView.getAdapter().getItemCount() <= 0) {
            BackupLogger.e(TAG, "startScrollRecyclerView mRecyclerView is null");
            reset();
            return;
        }
        // This path never posts this task, so the scrolling flag is cleared once the animation
        // duration has passed.
        mRecyclerView.smoothScrollToPosition(0);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetInstance(SmoothScrollToTopTask.this);
            }
        }, SCROLL_DURATION_MS);
    }

    public final void reset() {
        mIsScrolling = false;
        mPendingScrollDistance = 0;
    }

    /**
     * Does nothing when no ListView is set.
     */
    @Override
    public void run() {
        if (mListView != null) {
            // The negative distance moves the list toward its first item; after the same duration
            // the delayed runnable clears the flag so another scroll may start.
            mListView.smoothScrollBy(-mPendingScrollDistance, SCROLL_DURATION_MS);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetInstance(SmoothScrollToTopTask.this);
                }
            }, SCROLL_DURATION_MS);
        }
    }

    /**
     * Static way to clear a task's state, used by both delayed runnables.
     */
    public static void resetInstance(SmoothScrollToTopTask task) {
        task.reset();
    }
}
