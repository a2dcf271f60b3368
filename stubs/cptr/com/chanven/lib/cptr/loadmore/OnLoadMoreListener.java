package com.chanven.lib.cptr.loadmore;

/**
 * Stands in for the pull-to-refresh library com.chanven.lib.cptr (no registry serves it):
 * called when the list's last row comes into view while load-more is enabled.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
