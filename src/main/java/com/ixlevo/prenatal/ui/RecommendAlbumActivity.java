/*
 * Shows a grid of recommended albums, loaded from the path in the launching intent and shown ten
 * at a time. onCreate starts a TextDownloader thread whose messages RecommendHandler handles,
 * filling albumList and the first page of displayList; each later pull-up appends a page through
 * FooterRefreshRunnable. Tapping an album opens PlayActivity for it and passes on this screen's
 * type. A tip overlay is shown while the stored tip flag is unset, and page views are reported to
 * analytics on resume and pause.
 */
package com.ixlevo.prenatal.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.adapter.PictureAdapter;
import com.ixlevo.prenatal.common.BaseFragmentActivity;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.model.AlbumDomain;
import com.ixlevo.prenatal.network.TextDownloader;
import com.ixlevo.prenatal.view.OnFooterRefreshListener;
import com.ixlevo.prenatal.view.OnHeaderRefreshListener;
import com.ixlevo.prenatal.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnHeaderRefreshListener, OnFooterRefreshListener
{
    /**
     * Created with the activity, so messages from the download thread are handled on the thread
     * that builds the activity.
     */
    Handler handler = new RecommendHandler(this);
    private TextView titleText;
    private ImageButton downloadButton;
    private ImageButton backButton;
    GridView gridView;
    PictureAdapter adapter;
    private String path;
    /**
     * albumList holds every parsed album; displayList holds the pages shown so far and backs the
     * adapter.
     */
    List albumList;
    List displayList = new ArrayList();
    /**
     * Number of pages shown; FooterRefreshRunnable raises it before adding a page.
     */
    int page = 1;
    /**
     * Set from the intent in onCreate, defaulting to 0 when the extra is absent, and passed on to
     * PlayActivity.
     */
    private int type = -1;
    private String title;
    PullToRefreshView pullToRefreshView;

    private RelativeLayout tipLayout;
    private ImageView tipImage;

    // loading
    LinearLayout loadingLayout;
    AnimationDrawable loadingAnimation;

    @Override
    public final void onHeaderRefresh(PullToRefreshView view)
    {
        // Only ends the header refresh after 10 ms; nothing is reloaded.
        pullToRefreshView.postDelayed(new HeaderRefreshRunnable(this), 10);
    }

    @Override
    public final void onFooterRefresh(PullToRefreshView view)
    {
        // Paging waits one second, then FooterRefreshRunnable adds up to ten more albums.
        pullToRefreshView.postDelayed(new FooterRefreshRunnable(this), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.recommend_album_activity);

        title = getIntent().getStringExtra("title");
        path = getIntent().getStringExtra("path");
        type = getIntent().getIntExtra("type", 0);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

        gridView = (GridView) findViewById(R.id.routetable);
        backButton = (ImageButton) findViewById(R.id.recommend_back_btn);
        downloadButton = (ImageButton) findViewById(R.id.recommend_download_btn);
        titleText = (TextView) findViewById(R.id.album_title);
        
        tipLayout=(RelativeLayout)findViewById(R.id.tip_layout);
        tipImage=(ImageView)findViewById(R.id.tip_image);

        titleText.setText(title);

        MyApplication myApplication = (MyApplication) getApplication();
        
        //检查是否需要显示提示
        if (!myApplication.localStore.isTipShown()) {
        	tipLayout.setVisibility(View.VISIBLE);
        	tipImage.setImageResource(R.drawable.recomm_introduce);
        	myApplication.localStore.markTipShown();
        }else{
        	tipLayout.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        tipLayout.setOnClickListener(this);

        gridView.setOnItemClickListener(this);

        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        ImageView image = (ImageView) findViewById(R.id.loading_animation);
        image.setBackgroundResource(R.anim.loading_animation);
        loadingAnimation = (AnimationDrawable) image.getBackground();

        // The download runs off the main thread and reports through handler, where 128 fills the
        // grid and 192 or 256 show or hide the loading view.
        TextDownloader downloader = new TextDownloader(path, handler);
        new Thread(downloader).start();

        super.onCreate(savedInstanceState);
    }

    public void onClick(View v)
    {

        switch (v.getId())
        {
        // Tapping the tip overlay dismisses it.
        case R.id.tip_layout:
        	tipLayout.setVisibility(View.GONE);
        	break;
        case R.id.recommend_back_btn:
            finish();
            overridePendingTransition(R.anim.zoom_activity, R.anim.disappear_activity);
            break;

        case R.id.recommend_download_btn:
        {

            Intent intent = new Intent(this, DownloadActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            break;
        }
        }

    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position indexes displayList, the albums shown so far, which match the adapter's
        // items.
        AlbumDomain domain = (AlbumDomain) displayList.get(position);
        String albumId = domain.getAlbumId();
        Intent intent = new Intent();
        intent.setClass(context, PlayActivity.class);
        // The album id is joined into a JSON endpoint path, and the singer name becomes the next
        // screen's title.
        intent.putExtra("path", "http://www.albums.example/api/client/album/" + albumId + ".json");
        intent.putExtra("title", domain.getSingerName());
        intent.putExtra("type", type);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A first back press leaves with the same animation as the back button; repeats and other
        // keys return false without reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            finish();
            overridePendingTransition(R.anim.zoom_activity, R.anim.disappear_activity);
            return true;
        }
        return false;
    }

    /**
     * Set at construction to this activity; RecommendHandler builds its parser and adapter with
     * it.
     */
    FragmentActivity context = this;

    @Override
    protected void onPause()
    {
        super.onPause();
        //友盟统计反馈页面
        MobclickAgent.onPageEnd("RecommendAlbumScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //友盟统计反馈页面
        MobclickAgent.onPageStart("RecommendAlbumScreen");
        MobclickAgent.onResume(this);
    }
}
