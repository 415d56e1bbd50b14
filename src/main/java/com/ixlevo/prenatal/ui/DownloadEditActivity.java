/*
 * Lets the user tick downloaded songs and delete them after confirming in a full-screen popup.
 * reloadSongs runs a DownloadLoadRunnable on a new background thread, and a DownloadEditHandler is
 * created for this activity. A receiver for download_update is registered in onCreate and removed
 * in onDestroy. Select-all adds or removes the id of every listed song in the shared set. The
 * delete button opens its dialog only when that set is non-empty. The home button and the back key
 * both uncheck the select-all box and clear the set before finishing.
 */
package com.ixlevo.prenatal.ui;

import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.adapter.RecordAdapter;
import com.ixlevo.prenatal.common.BaseFragmentActivity;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for selecting and deleting downloaded songs. The selection lives in the shared
 * AppConfig.selectedSongIds, so every exit path must clear it.
 */
public class DownloadEditActivity extends BaseFragmentActivity implements
		OnClickListener 
{
	private RelativeLayout selectAllRow;
	ListView songList;
	private ImageButton backButton;
	private ImageButton deleteButton;
	private ImageButton homeButton;
	private TextView titleView;
	CheckBox selectAllBox;
	/**
	 * The list starts empty rather than null, so a select-all tap before anything has loaded
	 * simply loops over nothing.
	 */
	List songs = new ArrayList();
	RecordAdapter adapter;
	DownloadDao downloadDao;
	Handler handler = new DownloadEditHandler(this);
	private EditReceiver receiver;
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_edit_screen);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevo.prenatal.download_update");
		receiver = new EditReceiver(this);
		registerReceiver(receiver, filter);
		songList = (ListView) findViewById(R.id.download_edit_listview);
		backButton = (ImageButton) findViewById(R.id.head_xiala_refresh_imgbtn);
		deleteButton = (ImageButton) findViewById(R.id.delete);
		homeButton = (ImageButton) findViewById(R.id.head_xiala_share_imgbtn);
		homeButton.setImageResource(R.drawable.home);
		titleView = (TextView) findViewById(R.id.data_back_select_channel);
		selectAllBox = (CheckBox) findViewById(R.id.select_all_box);
		selectAllRow = (RelativeLayout) findViewById(R.id.select_all_row);

		titleView.setText(R.string.play);
		downloadDao = new DownloadDao(this);
		// Called before the listeners are attached. The work runs on its own thread, so it may
		// finish after onCreate has returned.
		reloadSongs();

		homeButton.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		selectAllRow.setOnClickListener(this);
		backButton.setVisibility(View.GONE);
		songList.setOnItemClickListener(new DownloadItemClickListener(this));

	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	final void reloadSongs() {
		// Each call starts a fresh Thread running a DownloadLoadRunnable built on this activity,
		// and returns at once without waiting for it.
		new Thread(new DownloadLoadRunnable(DownloadEditActivity.this)).start();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.delete:
			int size=AppConfig.selectedSongIds.size();
			// The dialog opens only when at least one id is selected. With zero selected ids the
			// user gets a toast instead.
			if(size!=0){
				 // A popup still on screen from an earlier tap is dismissed and dropped first, so
				 // at most one delete dialog is shown at a time.
				 if(popup!=null&&popup.isShowing()){

						  popup.dismiss();
						  
						  popup= null;
						 }
					 LayoutInflater layoutInflater=   
						      LayoutInflater.from(this);  
						    View dialogView=layoutInflater.inflate(R.layout.dialog_popwindow,null);
					 // The popup fills the whole window in both directions (FILL_PARENT) and is
					 // centered on the decor view below.
					 popup= new   PopupWindow( dialogView,  LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				    popup.setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
				    popup.setBackgroundDrawable(new ColorDrawable(2131099650)); //要为popWindow设置一个背景才有效
				    //设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量  
				    popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);  
				    //设置popupWindow可点击，默认是false的，这时popupWindow中的点击事件无效  
				    popup.setFocusable(true);  
				    // The focus and touch flags are set after showAtLocation. A PopupWindow that
				    // is already showing applies such changes only on the next update() call,
				    // which follows.
				    popup.setTouchable(true);
				    popup.setOutsideTouchable(true);
				    //刷新状态  
				    popup.update();  
				    CheckBox checkBox=(CheckBox)dialogView.findViewById(R.id.checkbox);
				    ImageButton sureButton=(ImageButton)dialogView.findViewById(R.id.sureBtn);
				    ImageButton cancelButton=(ImageButton)dialogView.findViewById(R.id.cancelBtn);
				    TextView message=(TextView)dialogView.findViewById(R.id.message);
				    LinearLayout checkboxLayout=(LinearLayout)dialogView.findViewById(R.id.checkbox_layuot);
				    TextView title=(TextView)dialogView.findViewById(R.id.dialog_title);
				    checkboxLayout.setVisibility(View.VISIBLE);
				    title.setText("删除歌曲");
				    // The message embeds the current selection count. For example, three ticked
				    // songs put the number 3 into the text.
				    message.setText("确定要删除这"+AppConfig.selectedSongIds.size()+"首歌曲吗？");
				     cancelButton.setOnClickListener(new DismissDialogListener(this));
				    // Tapping the checkbox row toggles the dialog's checkbox. DeleteClickListener
				    // is handed that checkbox and the message view along with the activity.
				    checkboxLayout.setOnClickListener(new ToggleCheckListener(this, checkBox));
				   
				    sureButton.setOnClickListener(new DeleteClickListener(this, message, checkBox));
				
			}else{
				showToast("您还没有选中的歌曲", this);
			}
			break;
		case R.id.select_all_box:
			selectAllBox.toggle(); // the tapped box has flipped itself already: undo that first
		// There is no break above, so the box case falls through to here. After the undo, both the
		// box and the row reach this code with the box in its pre-tap state. Example: the box is
		// unchecked and gets tapped, so it flips to checked. toggle() makes it unchecked again,
		// and the branch below then checks it and selects every song.
		case R.id.select_all_row:
			if (!selectAllBox.isChecked()) {
				selectAllBox.setChecked(true);
				for (Object object : songs) {
					MusicDomain song = (MusicDomain) object;
					// The contains check keeps each id in the set at most once, even when some
					// songs were already ticked one by one.
					if (!AppConfig.selectedSongIds.contains(song.getSongId())) {
						AppConfig.selectedSongIds.add(song.getSongId());
					}
				}
			} else {
				selectAllBox.setChecked(false);
				for (Object object : songs) {
					MusicDomain song = (MusicDomain) object;
					// Deselecting removes only the ids of the listed songs. Any other ids in the
					// shared set stay where they are.
					AppConfig.selectedSongIds.remove(song.getSongId());
				}
			}
			// The adapter may not be set yet, in which case the redraw is skipped and only the set
			// and the box change.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.head_xiala_share_imgbtn:
			// Clearing the shared set here keeps a stale selection from showing the next time the
			// edit screen is opened.
			selectAllBox.setChecked(false);
			AppConfig.selectedSongIds.clear();
			finish();
			this.overridePendingTransition(R.anim.slide_current,R.anim.slide_right_out);
			break;
		}

	}
	PopupWindow popup;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownloadEditScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadEditScreen"); // 保证 onPageEnd 在onPause
														// 之前调用,因为 onPause
														// 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes the same exit steps as the home button. Only the first event of a back press is
        // handled, and auto-repeats fall through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	selectAllBox.setChecked(false);
            AppConfig.selectedSongIds.clear();
            finish();
            this.overridePendingTransition(R.anim.slide_current, R.anim.slide_right_out);
            return true;
        }
        return false;
    }

}
