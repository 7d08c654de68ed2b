/*
 * Stand-in for the EndlessRecyclerView library, which no registry here serves: a RecyclerView that
 * asks its Pager for the next page when the last item comes into view, and shows the progress view
 * as an extra last item while refreshing.
 */
package com.github.yasevich.endlessrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessRecyclerView extends RecyclerView {

    public interface Pager {
        boolean shouldLoad();

        void loadNextPage();
    }

    private static final int PROGRESS_VIEW_TYPE = Integer.MIN_VALUE;

    private Pager pager;
    private int progressViewRes;
    private boolean refreshing;
    private boolean progressShown;
    private ProgressAdapter progressAdapter;

    public EndlessRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                loadAtEnd();
            }
        });
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public void setProgressView(int layoutRes) {
        progressViewRes = layoutRes;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        progressAdapter = adapter == null ? null : new ProgressAdapter(adapter);
        super.setAdapter(progressAdapter);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The progress item follows on the next main-loop turn, since this may be called while the
     * list is laid out.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        post(() -> {
            progressShown = this.refreshing && progressViewRes != 0;
            if (progressAdapter != null) {
                progressAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadAtEnd() {
        LayoutManager layoutManager = getLayoutManager();
        if (pager == null || refreshing || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible >= layoutManager.getItemCount() - 1 && pager.shouldLoad()) {
            setRefreshing(true);
            pager.loadNextPage();
        }
    }

    /**
     * The caller's adapter with the progress item after its last item while refreshing.
     */
    private class ProgressAdapter extends Adapter<ViewHolder> {
        @SuppressWarnings("rawtypes")
        private final Adapter inner;

        @SuppressWarnings("rawtypes")
        ProgressAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? PROGRESS_VIEW_TYPE : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == PROGRESS_VIEW_TYPE) {
                View progressView = LayoutInflater.from(parent.getContext()).inflate(progressViewRes, parent, false);
                return new ViewHolder(progressView) { };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (progressShown ? 1 : 0);
        }
    }
}
