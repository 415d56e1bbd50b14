package com.ixlevo.prenatal.view;

/**
 * Told when the header of a PullToRefreshView is let go past its height.
 */
public interface OnHeaderRefreshListener {

	void onHeaderRefresh(PullToRefreshView view);
}
