/*
 * Renders one song row inflated from search_item at a fixed 60 dp height, with an index, a name, a
 * singer, a selected icon, an action button and a frame animation. bind runs for each new position
 * and sets every visibility it touches, because the same view is reused for other songs. Whether
 * the row is the ring row comes from comparing the song id with the application's local store. On
 * that row the action button forwards the bound song to the SongCallback, and an AnimationStarter
 * registered as a pre-draw listener starts the animation.
 */
package com.ixlevo.prenatal.adapter.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.callback.SongCallback;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.DensityUtil;

import java.util.List;

public final class AnimatedItemView extends LinearLayout implements
		View.OnClickListener {
	private ImageButton actionButton;
	private RelativeLayout container;
	private TextView indexText;
	private ImageView animationView;
	/**
	 * Package-visible so AnimationStarter can start it. It is the background of animationView,
	 * read after the playingsong resource has been set.
	 */
	AnimationDrawable animation;
	private Context context;
	private ImageView selectedIcon;
	private MusicDomain music;
	private SongCallback listener;
	private TextView subtitleText;
	private TextView nameText;

	public AnimatedItemView(Context cx) {
		super(cx);
		this.context = cx;
		// Inflated without a parent, so the layout parameters are set by hand below before the
		// view is added.
		View mView = LayoutInflater.from(this.context).inflate(
				R.layout.search_item, null);
		// Height is 60 dp converted to pixels for the device density.
		mView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DensityUtil.dip2px(this.context,
						60.0F)));
		this.indexText = ((TextView) mView.findViewById(R.id.search_number));
		this.nameText = ((TextView) mView.findViewById(R.id.search_name));
		this.subtitleText = ((TextView) mView.findViewById(R.id.search_subtitle));
		this.actionButton = ((ImageButton) mView
				.findViewById(R.id.search_action_btn));
		this.selectedIcon = ((ImageView) mView.findViewById(R.id.selected_icon));
		this.container = ((RelativeLayout) mView.findViewById(R.id.container));
		this.animationView = ((ImageView) mView
				.findViewById(R.id.animated_icon));
		// The background has to be set first, because only then does getBackground return the
		// AnimationDrawable that the cast below needs.
		this.animationView.setBackgroundResource(R.anim.playingsong);
		this.animation = ((AnimationDrawable) this.animationView
				.getBackground());
		addView(mView);
	}

	public final void bind(MusicDomain song, int index,
			SongCallback songcallback, int mode, int selectedPosition) {
		this.listener = songcallback;
		this.music = song;
		this.nameText.setText(song.getSongName());
		this.subtitleText.setText(song.getSingerName() );
		this.indexText.setText(String.valueOf(index));
		// A DAO lookup runs on every bind; a non-empty result means DownloadDao holds entries for
		// this song.
		DownloadDao dao = new DownloadDao(context);
		List list = dao.findBySongId(song.getSongId());

		// Example: a song with two DownloadDao entries shows the icon in mode 1 and stays hidden
		// in mode 0.
		if (list != null && list.size() > 0 && mode == 1)
			this.selectedIcon.setVisibility(View.VISIBLE);
		else
			this.selectedIcon.setVisibility(View.GONE);

		// Only the row whose song id equals the ring id from the application's local store gets
		// the first_bg or animation treatment; every other row goes to the plain branch below.
		if (((MyApplication) this.context.getApplicationContext())
				.localStore.getRingId().equals(song.getSongId())) {
			// A recycled row may have shown the action button and highlight: the animation shows
			// alone, as on a row that was not the ring row.
			if (selectedPosition == 1) {
				this.container.setBackgroundResource(R.drawable.sec_bg);
				this.actionButton.setVisibility(View.GONE);
				this.animationView.setVisibility(View.VISIBLE);
				// Registered on the view tree so the animation starts just before the row draws.
				this.animationView.getViewTreeObserver().addOnPreDrawListener(
						this.preDrawListener);
			} else {
				// Ring row when selectedPosition is not 1: highlighted background, visible action
				// button wired to onClick, and the selected icon hidden even if the download check
				// showed it.
				this.container.setBackgroundResource(R.drawable.first_bg);
				this.actionButton.setVisibility(View.VISIBLE);
				this.selectedIcon.setVisibility(View.GONE);
				this.actionButton.setOnClickListener(this);
				this.animationView.setVisibility(View.GONE);
			}
		} else {
			// Rows other than the ring row hide both the action button and the animation.
			this.container.setBackgroundResource(R.drawable.sec_bg);
			this.actionButton.setVisibility(View.GONE);
			this.animationView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onClick(View v) {
		// Only search_action_btn gets this listener in bind; the container case does nothing.
		switch (v.getId()) {
		case R.id.search_action_btn:
			// listener and music hold the values from the latest bind, so a recycled row reports
			// the song it currently shows.
			if (listener != null)
				listener.onSong(music);
			break;
		case R.id.container:
			break;
		}
	}

	/**
	 * One starter per row, created with the view and used by every bind.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener = new AnimationStarter(
			this);
}
