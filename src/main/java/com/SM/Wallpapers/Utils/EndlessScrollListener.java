/*
 * Watches a list laid out by a LinearLayoutManager and asks the subclass for its next page,
 * numbered from 1, when the last item comes into view.
 */
package com.SM.Wallpapers.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the list is scrolled to its last item, and again only after more items
 * have arrived.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;
    private int page = 0;
    // The item count at the last call of onLoadMore.
    private int requestedAt = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemsCount = layoutManager.getItemCount();
        // For example, ten rows scrolled to index 9 call onLoadMore(1, 10), and further scrolls at
        // ten rows do nothing until the size passes ten. An empty list never calls.
        if (totalItemsCount > requestedAt
                && layoutManager.findLastVisibleItemPosition() == totalItemsCount - 1) {
            requestedAt = totalItemsCount;
            onLoadMore(++page, totalItemsCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
