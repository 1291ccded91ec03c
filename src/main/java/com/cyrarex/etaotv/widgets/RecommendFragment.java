/*
 * Shows recommended feeds from NewFeedListManager in a grid, loading more pages through
 * LoadFeedAsyncTask when the last item becomes visible. Results from that task and from the
 * background CheckFeedUpdateThread return on myHandler and are handled in handleMessage. Item
 * clicks and loading and tip changes are forwarded to mainActivityHandler. setMainActivityHandler
 * must be called before onStart, since onStart sends to it without a null check. isLoading is
 * shared by refresh and scrolling, so a new load starts only when no load is in flight.
 */
package com.cyrarex.etaotv.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.RecommandHackGridView;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResultResult;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.task.CheckFeedUpdateThread;
import com.cyrarex.etaotv.task.LoadFeedAsyncTask;
import com.cyrarex.etaotv.widgets.adapter.RecommendListAdapter;

import java.util.Date;

public class RecommendFragment extends BaseFragment implements Handler.Callback{



	private RecommandHackGridView itemGridView = null;
	private Handler mainActivityHandler = null;
	private Handler myHandler = null;

	private RecommendListAdapter adapter = null;

	private boolean isLoading = false;
	/**
	 * Time of the last accepted click, starting at construction. Clicks less than 500 ms after it
	 * are dropped. Example: clicks at 1000, 1300 and 1600 ms after the last accepted one at 0 mean
	 * 1000 and 1600 are sent and 1300 is dropped.
	 */
	private long time = new Date().getTime();

	private CheckFeedUpdateThread checkFeedUpdateThread = null;

	/**
	 * Stays at -1 until a positive update count arrives, so hasFeedNeedUpdate is false before
	 * then.
	 */
	private long feedNeedUpdateCount = -1l;


	/**
	 * Updated on every click, including dropped ones, and restored as the grid selection in
	 * onStart.
	 */
	private int selectedPos = -1;


	public void setMainActivityHandler(Handler mainActivityHandler){
		this.mainActivityHandler = mainActivityHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container,
				false);
		myHandler = new Handler(this);

		itemGridView = (RecommandHackGridView) view
				.findViewById(R.id.item_grid_view);
		itemGridView.setActivityCallback(getCallback());
		initItemGridView(itemGridView, inflater);

		// Polls for new feeds while the fragment lives.
		checkFeedUpdateThread = CheckFeedUpdateThread.createInstance(myHandler);
		checkFeedUpdateThread.start();

		return view;
	}


	public void refresh(){
		// Skipped while any load is running. Otherwise the manager is refreshed first and the
		// first load then runs against the refreshed list.
		if(!isLoading){
			isLoading = true;
			NewFeedListManager.getInstance().refresh();
			new LoadFeedAsyncTask(myHandler).execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the thread's stop flag and interrupts it if it is still alive, then drops the
		// reference; onCreateView creates a new one.
		if(checkFeedUpdateThread != null){
			checkFeedUpdateThread.setStop(true);
			if(checkFeedUpdateThread.isAlive()){
				checkFeedUpdateThread.interrupt();
			}
			checkFeedUpdateThread = null;
		}
	}

	private void initItemGridView(GridView itemGridView,
			final LayoutInflater inflater) {
		adapter = new RecommendListAdapter();
		this.itemGridView.setAdapter(adapter);
		this.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {

        long curTime = (new Date()).getTime();
        selectedPos = position;
        if (curTime - time >= 500) {
          time = curTime;
          Message message = new Message();
          message.what = HandlerMessageKeys.MSG_MAIN_SHOW_ITEM_DETAIL;
          final Bundle bundle = new Bundle();
          message.setData(bundle);
          MtopIdataClientNewfeedListResponseDataIdataResultResult feed = NewFeedListManager
              .getInstance().getFeed(position);

          // Long.parseLong throws NumberFormatException for null or non-numeric ids. The message
          // is still sent with whatever keys were put before the failure, for example only the
          // feed id when the second id fails.
          try {
            bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_FEED_ID, Long.parseLong(feed.getFeedId()));
            bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_WANKE_FEED_ID, Long.parseLong(feed.getWankeFeedId()));
            bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_APP_ID, -1l);
            bundle.putString(HandlerMessageKeys.BUNDLE_KEY_LINK, feed.getLink());
          } catch (NumberFormatException e) {
            Log.e("recommendFragment", "numberformatException", e);
          }
          mainActivityHandler.sendMessage(message);
        }

      }
    });

		this.itemGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (!isLoading) {
					int lastVisiblePos = view.getLastVisiblePosition();
					// With an empty adapter, the last visible position is -1 and totalItemCount -
					// 1 is also -1, so the first scroll callback starts the first load.
					if (lastVisiblePos == totalItemCount - 1) {
						new LoadFeedAsyncTask(myHandler).execute();
						isLoading = true;
					}
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		changeTipsInfo();
		// Position 0 is treated like no selection: the grid is only focused.
		if(selectedPos >0){
			itemGridView.requestFocus();
			itemGridView.setSelection(selectedPos);
		}
		else{
			itemGridView.requestFocus();
		}

		if(super.getCallback() != null){
			super.getCallback().changeNavBtnImage(this, R.drawable.txt_today_sel_gray);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(super.getCallback() != null){
			super.getCallback().changeNavBtnImage(this, R.drawable.txt_today);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case HandlerMessageKeys.MSG_FEED_LOAD_MORE_START:
			// The loading indicator belongs to the main activity, so the start and done messages
			// are forwarded to it.
			mainActivityHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_SHOW_LOADING);
			break;
		case HandlerMessageKeys.MSG_FEED_LOAD_MORE_DONE:
			mainActivityHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_HIDEN_LOADING);
			adapter.notifyDataSetChanged();
			isLoading = false;
		case HandlerMessageKeys.MSG_FEED_NEED_UPDATE:
			// A missing count defaults to 0, and counts of 0 or less leave feedNeedUpdateCount
			// unchanged.
			long updateCount = msg.getData().getLong(HandlerMessageKeys.BUNDLE_KEY_FEED_NEED_UPDATE_COUNT,0l);
			if(updateCount > 0){
				feedNeedUpdateCount = updateCount;
				changeTipsInfo();
			}
			break;

		default:
			break;
		}
		return false;
	}

	private void changeTipsInfo(){
		// Asks the main activity to show the recommend tip text without an icon.
		Message msg = new Message();
		Bundle  bundle = new Bundle();
		msg.setData(bundle);
		msg.what = HandlerMessageKeys.MSG_COMMON_CHANGE_TIPS;
		bundle.putInt(HandlerMessageKeys.BUNDLE_KEY_TIPS_STR_RES,R.string.tips_recommend);
		bundle.putBoolean(HandlerMessageKeys.BUNDLE_KEY_TIPS_IS_SHOW_ICON,false);
		mainActivityHandler.sendMessage(msg);
	}

	public boolean hasFeedNeedUpdate(){
		return feedNeedUpdateCount >0;
	}

}
