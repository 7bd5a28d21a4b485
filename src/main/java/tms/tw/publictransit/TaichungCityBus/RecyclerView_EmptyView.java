/*
 * Switches between a list and its empty placeholder: an observer on the adapter rechecks the item
 * count after each change, setAdapter moves that observer to the new adapter, and the check shows
 * either the placeholder or the list, never both.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows the view given to setEmptyView while its adapter holds no item.
 */
public class RecyclerView_EmptyView extends RecyclerView {
    private View emptyView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerView_EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void checkIfEmpty() {
        // Nothing changes until both an empty view and an adapter are set; setAdapter and
        // setEmptyView each recheck, so they can be called in either order.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter loses the observer, so its later changes no longer toggle these views.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
