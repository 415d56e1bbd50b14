package com.ixlevo.prenatal.view;

/**
 * Told when the footer of a PullToRefreshView is let go past its height.
 */
public interface OnFooterRefreshListener {

	void onFooterRefresh(PullToRefreshView view);
}
