/*
 * Applies the recommended-album download results to RecommendAlbumActivity: 192 shows the loading
 * layout, 256 hides it, and 128 parses the response into albums and builds the grid from the first
 * page.
 */
package com.ixlevo.prenatal.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixlevo.prenatal.adapter.PictureAdapter;
import com.ixlevo.prenatal.model.AlbumDomain;
import com.ixlevo.prenatal.model.HotAlbumMenuDomain;
import com.ixlevo.prenatal.parser.ResponseParser;

final class RecommendHandler extends Handler {
    final RecommendAlbumActivity activity;

    RecommendHandler(RecommendAlbumActivity activity) {
	super();
	this.activity = activity;
    }

    public final void handleMessage(Message msg) {

	super.handleMessage(msg);
	switch (msg.what) {

	case 128:
	    try {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.loadingAnimation.stop();
		String response = (String) msg.obj;
		ResponseParser parser = new ResponseParser(activity.context);
		HotAlbumMenuDomain hotAlbumMenuDomain = parser
			.parseCategory(response);
		activity.albumList = hotAlbumMenuDomain.getHotAlbums();
		// Only the first ten albums go on display; FooterRefreshRunnable adds the rest later.
		// Example: 25 albums show indices 0-9 now.
		if (activity.albumList.size() > 10) {
		    for (int i = 0; i < 10; i++) {
			activity.displayList.add((AlbumDomain) activity.albumList
				.get(i));
		    }
		} else {
		    activity.displayList.addAll(activity.albumList);
		}
		activity.adapter = new PictureAdapter(activity.displayList,
			activity.context);
		activity.gridView.setAdapter(activity.adapter);
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    break;

	case 192:
	    activity.loadingLayout.setVisibility(View.VISIBLE);
	    activity.loadingAnimation.start();
	    break;

	case 256:
	    activity.loadingLayout.setVisibility(View.GONE);
	    activity.loadingAnimation.stop();
	    break;

	}

    }
}
