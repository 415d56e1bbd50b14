/*
 * Runs one second after a pull-up and appends the next page of up to ten albums from albumList to
 * displayList.
 */
package com.ixlevo.prenatal.ui;

import com.ixlevo.prenatal.model.AlbumDomain;

final class FooterRefreshRunnable implements Runnable {
    final RecommendAlbumActivity activity;

    FooterRefreshRunnable(RecommendAlbumActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	// The page advances on every pull, even when nothing is added. Example: 25 albums give indices
	// 10-19 on page 2, 20-24 on page 3, and none on page 4.
	activity.page++;
	if ((activity.adapter != null) && (activity.albumList != null)
		&& (activity.albumList.size() > 10)) {

	    // add the next page of up to 10 albums, including a partial last page
	    if (activity.albumList.size() > (activity.page - 1) * 10) {
		int end = Math.min(activity.page * 10, activity.albumList.size());
		for (int i = (activity.page - 1) * 10; i < end; i++) {
		    activity.displayList.add((AlbumDomain) activity.albumList
			    .get(i));
		}
	    }
	    activity.adapter.notifyDataSetChanged();
	}
	activity.pullToRefreshView.onFooterRefreshComplete();

    }

}
