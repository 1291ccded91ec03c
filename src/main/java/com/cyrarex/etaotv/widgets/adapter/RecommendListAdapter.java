/*
 * Fills the rows of the new-feed recommendation list by position from the NewFeedListManager
 * singleton. Each row shows a title built from the feed title plus its sale title, with the sale
 * part colored, and a picture loaded in the background with white placeholders. It also shows a
 * modification time and a comment count. The holder is set as the view's tag on every bind and
 * read back when a row is reused.
 */
package com.cyrarex.etaotv.widgets.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.manager.NewFeedListManager;
import com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp.MtopIdataClientNewfeedListResponseDataIdataResultResult;
import com.cyrarex.wanke.sdk.utils.DateUtils;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.DisplayImageOptions;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.ImageLoader;

/**
 * 推荐列表页面的listview Adapter
 *
 */
public class RecommendListAdapter extends BaseAdapter {
  private DisplayImageOptions options = null;
  public RecommendListAdapter() {
    super();
    // The same white color resource is shown for an empty URI, while the image loads, and when
    // loading fails.
    options = new DisplayImageOptions.Builder().showImageForEmptyUri(android.R.color.white).showStubImage(android.R.color.white)
                                               .showImageOnFail(android.R.color.white).build();
  }

  @Override
  public int getCount() {
    return NewFeedListManager.getInstance().getCount();
  }

  @Override
  public Object getItem(int index) {
    return index;
  }

  @Override
  public long getItemId(int index) {
    return index;
  }

  @Override
  public View getView(int pos, View view, ViewGroup viewGroup) {
    ViewHolder holder = null;
    if (view == null) {
      view = EtaoTvApplication.getLayoutInflater().inflate(R.layout.view_recommend_list_cell, null);
      holder = new ViewHolder();
      holder.feedTitle = (TextView) view.findViewById(R.id.text_feed_title);
      holder.feedPic = (ImageView) view.findViewById(R.id.img_feed_pic);
      holder.feedTime = (TextView) view.findViewById(R.id.text_feed_time);
      holder.feedCommentNum = (TextView) view.findViewById(R.id.text_feed_comment_num);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    MtopIdataClientNewfeedListResponseDataIdataResultResult feed = NewFeedListManager.getInstance().getFeed(pos);
    // The tag is set on every bind, so the next reuse of this row finds its holder at the else
    // branch.
    view.setTag(holder);
    // getTitle() must not be null, because its length() is used as the start of the color span
    // below.
    String prefixTitle = feed.getTitle();
    String endTitle = feed.getSaleTitle();
    String fullTitle = prefixTitle + endTitle;
    SpannableStringBuilder spannable = new SpannableStringBuilder(fullTitle);
    // The span runs from the end of the plain title to the end of the text. For example, "Shoes"
    // (5 chars) + "-50%" gives 9 chars, and indices 5 to 9 are drawn in opaque 0xffff4200.
    // EXCLUSIVE_EXCLUSIVE keeps text added at either edge uncolored.
    spannable.setSpan(new ForegroundColorSpan(0xffff4200), prefixTitle.length(), fullTitle.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.feedTitle.setText(spannable);
    holder.feedPic.setImageBitmap(null);
    // The picture URL gets a "_300x300.jpg" suffix after the old bitmap is cleared, so a recycled
    // row does not flash its previous image.
    ImageLoader.getInstance().displayImage(feed.getTfsPic() + "_300x300.jpg", holder.feedPic, options);
    holder.feedTime.setText(DateUtils.formatDateStr2Desc(feed.getGmtModified(), "MM/dd HH:mm"));
    // The count is joined directly after the label, so 12 comments shows as "评论12".
    holder.feedCommentNum.setText("评论" + feed.getCommentNum());
    return view;
  }

  public static class ViewHolder {
    public ImageView feedPic = null;
    public TextView feedTitle = null;
    public TextView feedTime = null;
    public TextView feedCommentNum = null;
  }

}
