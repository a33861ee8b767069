/*
 * Unlike the support library's list, this stub never recycles rows on scroll or scrolls by touch.
 * Its listeners hear only state changes and never onScrolled.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView (com.android.support:recyclerview-v7, which no
 * reachable registry serves). It stacks consecutive adapter positions as rows from the top, from
 * its first position on, as many as its height holds. A smooth scroll is one posted jump.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> rows = new ArrayList<>();
    private int firstPosition;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // A size hint for the real list; every row here is laid out anew anyway.
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        rows.clear();
        removeAllViews();
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Puts position in the top row and rebinds the rows already made. The library's
     * LinearLayoutManager instead scrolls only as far as needed to bring position into view.
     */
    public void scrollToPosition(int position) {
        firstPosition = position;
        for (int i = 0; i < rows.size(); i++) {
            bind(i);
        }
    }

    public void smoothScrollToPosition(final int position) {
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return;
        }
        notifyScrollState(SCROLL_STATE_SETTLING);
        post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(position);
                notifyScrollState(SCROLL_STATE_IDLE);
            }
        });
    }

    private void notifyScrollState(int state) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(int row) {
        adapter.onBindViewHolder(rows.get(row), firstPosition + row);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int y = 0;
        for (int i = 0; adapter != null && y < bottom - top
                && firstPosition + i < adapter.getItemCount(); i++) {
            if (i == rows.size()) {
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                rows.add(holder);
                addViewInLayout(holder.itemView, -1, holder.itemView.getLayoutParams(), true);
                bind(i);
            }
            View row = rows.get(i).itemView;
            row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                            row.getLayoutParams().height));
            row.layout(0, y, width, y + row.getMeasuredHeight());
            y += row.getMeasuredHeight();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    public abstract static class LayoutManager {
        public boolean canScrollVertically() {
            return false;
        }
    }
}
