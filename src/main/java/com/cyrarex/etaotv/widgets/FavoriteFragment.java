/*
 * Shows the user's favorites in a grid backed by the UserLikeListManager singleton and talks to
 * the host activity through mainActivityHandler. A tap opens an item's detail, or in edit mode
 * dislikes and removes it. Scrolling to the last loaded cell starts one more LoadLikeAsyncTask,
 * and isLoading keeps that to one at a time until handleMessage sees the load-done message.
 * setMainActivityHandler must be called before onStart, which sends to that handler directly.
 */
package com.cyrarex.etaotv.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrarex.etaotv.FavoriteHackGridView;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.biz.mtop.favorite.dislike.manager.UserDisLikeManager;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.AUserLike;
import com.cyrarex.etaotv.constants.HandlerMessageKeys;
import com.cyrarex.etaotv.task.LoadLikeAsyncTask;
import com.cyrarex.etaotv.task.LoadLikeCountAsyncTask;
import com.cyrarex.etaotv.util.MessageUtils;
import com.cyrarex.etaotv.widgets.adapter.FavoriteListAdapter;

public class FavoriteFragment extends BaseFragment implements Handler.Callback {
	
	private FavoriteHackGridView gridView = null;
	
	private Button editBtn = null;
	
	private TextView likeCountView = null;
	
	/**
	 * 0 means browse mode and 1 means edit mode; the edit button toggles it and the adapter is
	 * given a copy.
	 */
	private int editBtnStatus = 0;
	
	private FavoriteListAdapter adapter = null;
	
	/**
	 * True while a page load is in flight, so that repeated onScroll calls do not start a second
	 * LoadLikeAsyncTask.
	 */
	private boolean isLoading = false;

	private Handler mainActivityHandler = null;
	
	/**
	 * Created in onCreateView with this fragment as its callback, so messages sent to it are
	 * handled by handleMessage on the main thread.
	 */
	private Handler myHandler = null;
	
	/**
	 * The last position reported by onItemSelected, or -1 if none; onStart uses it to restore the
	 * selection.
	 */
	private int selectedPos = -1;
	
	public void setMainActivityHandler(Handler mainActivityHandler) {
		this.mainActivityHandler = mainActivityHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite, container, false);
		myHandler = new Handler(this);
		editBtn = (Button)view.findViewById(R.id.edit_btn);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = null;
				// Flips the mode, then pushes the new mode into the adapter and redraws so every
				// cell picks it up; the label switches between the cancel-edit and edit-favorites
				// texts.
				if(editBtnStatus == 0){
					editBtnStatus = 1;
					text = "取消编辑";
				}else{
					editBtnStatus = 0;
					text = "编辑收藏";
				}
				editBtn.setText(text);
				adapter.setEditStatus(editBtnStatus);
				adapter.notifyDataSetChanged();
			}
		});
		likeCountView = (TextView)view.findViewById(R.id.like_count);
		gridView = (FavoriteHackGridView)view.findViewById(R.id.cell_favorite_list);
		// Passes whatever callback is set at this moment, so setCallback must run before the view
		// is created or the grid gets null.
		gridView.setActivityCallback(getCallback());
		adapter = new FavoriteListAdapter();
		adapter.setEditStatus(editBtnStatus);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used directly as the index into the manager's favorites;
				// a null result is ignored.
				AUserLike like = UserLikeListManager.getInstance().getFavorite(position);
				if(like != null){
					System.out.println(like.getId() + "---------" + like.getAppid());
					// In edit mode a tap deletes the item: dislike call, local removal, redraw,
					// then a count-done message so the total label is rebuilt from getTotalCount.
					if(editBtnStatus == 1){
						UserDisLikeManager.getInstance().doDisLike(like.getId(), like.getAppid());
						UserLikeListManager.getInstance().removeFavorite(position);
						adapter.notifyDataSetChanged();
						myHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_LOAD_COUNT_DONE);
					}else{
						Message msg = new Message();
						msg.what = HandlerMessageKeys.MSG_MAIN_SHOW_ITEM_DETAIL;
						Bundle bundle = new Bundle();
						msg.setData(bundle);
						// Items whose app id equals WANKE_APP_ID put their id under the WANKE feed
						// key and -1 under the feed key; all others do the reverse, so the
						// receiver can tell which id applies.
						if(like.getAppid() == HandlerMessageKeys.WANKE_APP_ID){
							bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_FEED_ID, -1);
							bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_WANKE_FEED_ID, like.getId()); 
						}else{
							bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_FEED_ID, like.getId());
							bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_WANKE_FEED_ID, -1); 
						}
						bundle.putString(HandlerMessageKeys.BUNDLE_KEY_LINK, like.getLink());
						bundle.putLong(HandlerMessageKeys.BUNDLE_KEY_APP_ID, like.getAppid());
						mainActivityHandler.sendMessage(msg);
					}
				}
			}
		});
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPos = position;
				if(view != null){
					// Each cell's tag holds its ViewHolder; in edit mode every visible child is
					// unfocused and then only the selected cell is marked focused.
					FavoriteListAdapter.ViewHolder holder = (FavoriteListAdapter.ViewHolder)view.getTag();
					if(editBtnStatus == 1){
						holder.setFocusInEditStatus();
						int count = parent.getChildCount();
						for(int i = 0; i < count; i++){
							View eachView = parent.getChildAt(i);
							FavoriteListAdapter.ViewHolder eachHolder = (FavoriteListAdapter.ViewHolder)eachView.getTag();
							eachHolder.setUnfocusInEditStatus();
						}
						holder.setFocusInEditStatus();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {	
			}
		});
		gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					GridView gridView = (GridView)v;
		        	// When the grid regains focus, its current selection is applied again so the
		        	// highlight shows.
		        	int pos = gridView.getSelectedItemPosition();
		        	gridView.setSelected(true);
					gridView.setSelection(pos);
				}
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads only when nothing is loading, the last cell is visible, fewer items are
				// shown than the cached total and the cache list is non-empty; e.g. with 20 of 45
				// shown and position 19 visible, one task starts.
				if(!isLoading  && view.getLastVisiblePosition() == totalItemCount-1 && totalItemCount < UserLikeListManager.getInstance().getTotalCountFromCache() && UserLikeListManager.getInstance().getCahceListSize() > 0){
					new LoadLikeAsyncTask(myHandler).execute();
					isLoading = true;
				}
			}
        });
		return view;
	}
	
	public boolean isInEditStatus(){
		return editBtnStatus == 1;
	}
	
	/**
	 * Returns to browse mode with the edit-favorites label; onStop calls it so the next visit
	 * starts out of edit mode.
	 */
	public void resetEditStatus(){
		editBtnStatus = 0;
		adapter.editStatus = 0;
		adapter.notifyDataSetChanged();
		editBtn.setText("编辑收藏");
	}

	@Override
	public void onStart() {
		super.onStart();
	    Message msg = MessageUtils.buildTipsMessage(R.string.tips_favorite, true);
		mainActivityHandler.sendMessage(msg);
		// When the manager says data is needed, this starts both a count task and a page task; if
		// a total is already known, it is shown right away.
		if(UserLikeListManager.getInstance().needLoadData()){
			new LoadLikeCountAsyncTask(myHandler).execute();
			new LoadLikeAsyncTask(myHandler).execute();
		}
		if(UserLikeListManager.getInstance().getTotalCount() > 0){
			myHandler.sendEmptyMessage(HandlerMessageKeys.MSG_LIKE_LOAD_COUNT_DONE);
		}
		// Only a remembered position above 0 is re-selected; otherwise the grid just takes focus.
		if(selectedPos > 0){
			gridView.requestFocus();
			gridView.setSelection(selectedPos);
		}else{
			gridView.requestFocus();
		}
		// Switches the nav button to its selected image here; onStop switches it back to the plain
		// one.
		if(super.getCallback() != null){
			super.getCallback().changeNavBtnImage(this, R.drawable.txt_collect_sel_gray);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(super.getCallback() != null){
			super.getCallback().changeNavBtnImage(this, R.drawable.txt_collect);
		}
		this.resetEditStatus();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// START and DONE bracket a page load, showing or hiding the host's loading indicator and
		// setting isLoading; COUNT_DONE shows the total as "共N个".
		switch (msg.what) {
		case HandlerMessageKeys.MSG_LIKE_LOAD_MORE_START:
			isLoading = true;
			mainActivityHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_SHOW_LOADING);
			break;
		case HandlerMessageKeys.MSG_LIKE_LOAD_MORE_DONE:
			mainActivityHandler.sendEmptyMessage(HandlerMessageKeys.MSG_COMMON_HIDEN_LOADING);
			adapter.notifyDataSetChanged();
			isLoading = false;
			break;
		case HandlerMessageKeys.MSG_LIKE_LOAD_COUNT_DONE:
			likeCountView.setText("共" + String.valueOf(UserLikeListManager.getInstance().getTotalCount()) + "个");
			likeCountView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Returning false also runs the Handler's own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}
	
}
