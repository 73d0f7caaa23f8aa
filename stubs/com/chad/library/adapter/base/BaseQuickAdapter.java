/* Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base):
   one layout per item over a List, with load-more, on RecyclerView. */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private final List<T> data;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    /** Shows this same list instance; the caller changes it and notifies. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** false stops further load-more requests; true allows them again. */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
    }

    /** The page came: binding the last item may ask for the next one. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** The page failed: binding the last item again asks again. */
    public void loadMoreFail() {
        loading = false;
    }

    /** Item animations are not played here. */
    public void openLoadAnimation(int animationType) {
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Binding the last item asks the listener for more (posted, not during layout). */
    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position));
        if (position == data.size() - 1 && loadMoreListener != null && loadMoreEnabled && !loading) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loadMoreEnabled) {
                    loadMoreListener.onLoadMoreRequested();
                } else {
                    loading = false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
