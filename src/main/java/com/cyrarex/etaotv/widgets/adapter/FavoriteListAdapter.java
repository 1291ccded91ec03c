/*
 * Builds the rows of the user's favorites list by position from the cached list in
 * UserLikeListManager. An editStatus value set from outside switches each row between normal and
 * edit layout, but only rows bound after the change show it. The holder's two methods toggle the
 * confirm text. getView itself only ever calls the unfocus method.
 */
package com.cyrarex.etaotv.widgets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.manager.UserLikeListManager;
import com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp.AUserLike;
import com.cyrarex.wanke.sdk.utils.DateUtils;
import com.cyrarex.wanke.sdk.utils.StringUtils;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.DisplayImageOptions;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.ImageLoader;

/**
 * 收藏列表的listview Adapter
 *
 */
public class FavoriteListAdapter extends BaseAdapter {
  /**
   * Any value above 0 means edit mode; 0 or a negative value means normal mode.
   */
  public int editStatus = 0;

  private DisplayImageOptions options = null;


  public FavoriteListAdapter() {
    super();
    // Default options are used, so no placeholder or fade is set for the favorite pictures.
    options = new DisplayImageOptions.Builder().build();
  }

  /**
   * 设置编辑状态
   *
   * @param status
   */
  public void setEditStatus(int status) {
    editStatus = status;
  }


  @Override
  public int getCount() {
    // The row count is the size of the manager's cache. getFavorite(pos) below is called with
    // positions in that range and may return null.
    return UserLikeListManager.getInstance().getCahceListSize();
  }

  @Override
  public Object getItem(int index) {
    return index;
  }

  @Override
  public long getItemId(int index) {
    // Unlike getItem's boxed index, the id is the position itself.
    return index;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    ViewHolder holder = null;
    if (view == null) {
      view = EtaoTvApplication.getLayoutInflater().inflate(R.layout.view_favorite_list_cell, null);
      holder = new ViewHolder();
      holder.likeTitle = (TextView) view.findViewById(R.id.text_feed_title);
      holder.likePic = (ImageView) view.findViewById(R.id.img_feed_pic);
      holder.likeTime = (TextView) view.findViewById(R.id.text_feed_time);
      holder.layoutView1 = (ViewGroup) view.findViewById(R.id.layout_view_1);
      holder.confirmImg = (ImageView) view.findViewById(R.id.confirm_img);
      holder.confirmText = (TextView) view.findViewById(R.id.confirm_text);
      // The comment-count view is hidden once, when the row is inflated. Nothing in this adapter
      // shows it again, so recycled rows keep it hidden.
      holder.commentTextView = view.findViewById(R.id.text_feed_comment_num);
      holder.commentTextView.setVisibility(View.GONE);
      // The tag is set only when the row is inflated. Reused rows read it back at the else branch.
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    AUserLike feed = UserLikeListManager.getInstance().getFavorite(pos);
    // A null entry leaves the row blank.
    if(feed!=null){
      holder.likeTitle.setText(feed.getTitle());
      // Clears any picture left over from the row's earlier use before a new one may be loaded.
      holder.likePic.setImageBitmap(null);

      holder.likeTime.setText(DateUtils.getFormatTime(feed.getCreateTime()));
      // In edit mode each bind resets the confirm text to GONE, so a state set through
      // setFocusInEditStatus lasts only until the row is bound again.
      if (editStatus >0) {
        holder.layoutView1.setVisibility(View.VISIBLE);
        holder.confirmImg.setVisibility(View.VISIBLE);
        holder.setUnfocusInEditStatus();
      } else {
        // Normal mode hides the edit layout and the confirm image but leaves the confirm text's
        // visibility as it was.
        holder.layoutView1.setVisibility(View.GONE);
        holder.confirmImg.setVisibility(View.GONE);
      }
      // An empty pic string starts no load and leaves the picture blank. Otherwise the URL gets a
      // "_300x300.jpg" suffix.
      if(StringUtils.isEmpty(feed.getPic())){
        holder.likePic.setImageBitmap(null);
      }else{
        ImageLoader.getInstance().displayImage(feed.getPic()+"_300x300.jpg", holder.likePic,options);
      }

    }else{
      // The edit widgets are not touched here, so they keep whatever visibility the row had from
      // its last bind.
      holder.likeTitle.setText(null);
      holder.likeTime.setText(null);
      holder.likePic.setImageBitmap(null);
    }
    return view;
  }

  public static class ViewHolder {
    public ImageView likePic = null;
    public TextView likeTitle = null;
    public TextView likeTime = null;
    public ViewGroup layoutView1 = null;
    public ImageView confirmImg = null;
    public TextView confirmText = null;
    public View commentTextView = null;

    /**
     * Shows the confirm text for a row in edit mode. It is not called from getView.
     */
    public void setFocusInEditStatus() {
      confirmText.setVisibility(View.VISIBLE);
    }

    public void setUnfocusInEditStatus() {
      confirmText.setVisibility(View.GONE);
    }
  }
}
