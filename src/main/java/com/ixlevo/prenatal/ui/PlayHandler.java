/*
 * Updates the play screen from messages posted to its handler. 192 shows the loading panel and
 * starts its animation through the pre-draw listener, and 256 hides the panel and stops the
 * animation. 128 carries a response string, which is parsed into songs and shown in a new adapter.
 */
package com.ixlevo.prenatal.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixlevo.prenatal.parser.ResponseParser;
import com.ixlevo.prenatal.model.AlbumListDomain;
import com.ixlevo.prenatal.model.MusicListHeader;
import com.ixlevo.prenatal.adapter.SelectableRecordAdapter;

final class PlayHandler extends Handler {
    final PlayActivity activity;

    PlayHandler(PlayActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
	 super.handleMessage(msg);
	 switch (msg.what)
	 {
	   default:
	     break;
	
	   case 256:
	      activity.bottomPanel.setVisibility(View.GONE);
	      activity.loadingAnimation.stop();
	      break;
	
	   case 192:
	      activity.bottomPanel.setVisibility(View.VISIBLE);
	      // The listener stays registered, so the animation's start is called before each later
	      // draw.
	      activity.loadingImage.getViewTreeObserver()
	          .addOnPreDrawListener(activity.preDrawListener);
	      break;
	
	   case 128:
	     try {
	       activity.bottomPanel.setVisibility(View.GONE);
	       activity.loadingAnimation.stop();
	       String response = (String) msg.obj;
	       ResponseParser parser=new ResponseParser(activity);
	       // Types 6 and 7 use the album response format, which also sets category; other types
	       // use the song list format.
	       if(activity.type==6||activity.type==7){
	    	   AlbumListDomain albumListDomain = parser.parseAlbum(response);
	           activity.songs = albumListDomain.getMusicDomains();
	           activity.category = albumListDomain.getAlbum();
	       }else{
	    	   MusicListHeader musicListHeader = parser.parseMusicList(response);
	           activity.songs = musicListHeader.getMusicDomains();
	       }
	       
	       activity.adapter = new SelectableRecordAdapter(activity.songs, activity, activity,1);
	       activity.songList.setAdapter(activity.adapter);
	      } catch (Exception e) {
	        e.printStackTrace();
	        activity.handler.sendEmptyMessage(256);
	      }
	  }
    }
}
