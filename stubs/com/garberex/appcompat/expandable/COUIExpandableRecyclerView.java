// Stand-in for the vendor widget library's expandable list built on RecyclerView (groups that open to show children).
package com.garberex.appcompat.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.HashSet;
import java.util.Set;

public class COUIExpandableRecyclerView extends COUIRecyclerView {

    public interface OnGroupClickListener {
        /** Return true when the click is handled; false lets the list expand or collapse the group. */
        boolean onGroupClick(COUIExpandableRecyclerView parent, View view, int groupPosition, long id);
    }

    public interface OnChildClickListener {
        boolean onChildClick(COUIExpandableRecyclerView parent, View view, int groupPosition, int childPosition, long id);
    }

    private OnGroupClickListener mOnGroupClickListener;
    private OnChildClickListener mOnChildClickListener;

    public COUIExpandableRecyclerView(Context context) {
        super(context);
    }

    public COUIExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(Adapter<?, ?> adapter) {
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        super.setAdapter(adapter);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        mOnGroupClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public boolean expandGroup(int groupPosition) {
        Adapter<?, ?> adapter = (Adapter<?, ?>) getAdapter();
        if (adapter == null) return false;
        boolean changed = adapter.mExpanded.add(groupPosition);
        if (changed) adapter.notifyDataSetChanged();
        return changed;
    }

    public boolean collapseGroup(int groupPosition) {
        Adapter<?, ?> adapter = (Adapter<?, ?>) getAdapter();
        if (adapter == null) return false;
        boolean changed = adapter.mExpanded.remove(groupPosition);
        if (changed) adapter.notifyDataSetChanged();
        return changed;
    }

    public boolean isGroupExpanded(int groupPosition) {
        Adapter<?, ?> adapter = (Adapter<?, ?>) getAdapter();
        return adapter != null && adapter.mExpanded.contains(groupPosition);
    }

    public abstract static class Adapter<G extends RecyclerView.ViewHolder, C extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GROUP_BASE = 0;
        private static final int TYPE_CHILD_BASE = 1 << 20;
        final Set<Integer> mExpanded = new HashSet<>();
        COUIExpandableRecyclerView mRecyclerView;

        public abstract int getGroupCount();

        public abstract int getChildrenCount(int groupPosition);

        public abstract Object getGroup(int groupPosition);

        public abstract Object getChild(int groupPosition, int childPosition);

        public abstract long getGroupId(int groupPosition);

        public abstract long getChildId(int groupPosition, int childPosition);

        public abstract G onCreateGroupView(@NonNull ViewGroup parent, int itemType);

        public abstract C onCreateChildView(@NonNull ViewGroup parent, int itemType);

        public abstract void onBindGroupView(int groupPosition, boolean isExpanded, @NonNull G holder);

        public abstract void onBindChildView(int groupPosition, int childPosition, boolean isLastChild, @NonNull C holder);

        public void onRestoreView(RecyclerView.ViewHolder holder, int flatListPos) {
        }

        public int getGroupType(int groupPosition) {
            return 0;
        }

        public int getChildType(int groupPosition, int childPosition) {
            return 0;
        }

        /** {group, child} of a flat position; child is -1 for a group row. */
        private int[] unflatten(int flatPos) {
            int pos = 0;
            int groups = getGroupCount();
            for (int g = 0; g < groups; g++) {
                if (pos == flatPos) return new int[]{g, -1};
                pos++;
                if (mExpanded.contains(g)) {
                    int children = getChildrenCount(g);
                    if (flatPos < pos + children) return new int[]{g, flatPos - pos};
                    pos += children;
                }
            }
            return new int[]{-1, -1};
        }

        @Override
        public final int getItemCount() {
            int count = 0;
            int groups = getGroupCount();
            for (int g = 0; g < groups; g++) {
                count++;
                if (mExpanded.contains(g)) count += getChildrenCount(g);
            }
            return count;
        }

        @Override
        public final int getItemViewType(int position) {
            int[] gc = unflatten(position);
            if (gc[1] < 0) return TYPE_GROUP_BASE + getGroupType(gc[0]);
            return TYPE_CHILD_BASE + getChildType(gc[0], gc[1]);
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= TYPE_CHILD_BASE) {
                return onCreateChildView(parent, viewType - TYPE_CHILD_BASE);
            }
            return onCreateGroupView(parent, viewType - TYPE_GROUP_BASE);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final int[] gc = unflatten(position);
            if (gc[1] < 0) {
                final int group = gc[0];
                boolean expanded = mExpanded.contains(group);
                onBindGroupView(group, expanded, (G) holder);
                holder.itemView.setOnClickListener(v -> {
                    COUIExpandableRecyclerView rv = mRecyclerView;
                    if (rv != null && rv.mOnGroupClickListener != null
                            && rv.mOnGroupClickListener.onGroupClick(rv, v, group, getGroupId(group))) {
                        return;
                    }
                    if (getChildrenCount(group) <= 0) return;
                    if (!mExpanded.remove(group)) mExpanded.add(group);
                    notifyDataSetChanged();
                });
            } else {
                final int group = gc[0];
                final int child = gc[1];
                onBindChildView(group, child, child == getChildrenCount(group) - 1, (C) holder);
                holder.itemView.setOnClickListener(v -> {
                    COUIExpandableRecyclerView rv = mRecyclerView;
                    if (rv != null && rv.mOnChildClickListener != null) {
                        rv.mOnChildClickListener.onChildClick(rv, v, group, child, getChildId(group, child));
                    }
                });
            }
            onRestoreView(holder, position);
        }
    }
}
