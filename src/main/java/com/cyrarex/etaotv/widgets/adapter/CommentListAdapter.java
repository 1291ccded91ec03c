/*
 * Shows the comments of one feed in a list, reading the count and each comment by position from
 * the shared FeedCommentManager singleton on every call instead of keeping its own copy. getView
 * inflates a row or reuses one, then fills in the avatar, nick, date and text. The holder is
 * stored as the view's tag at the end of each bind, so a recycled row can read it back the next
 * time it is bound.
 */
package com.cyrarex.etaotv.widgets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.biz.mtop.feed.comment.manager.FeedCommentManager;
import com.cyrarex.etaotv.biz.mtop.feed.comment.resp.Comment;
import com.cyrarex.wanke.sdk.utils.DateUtils;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.DisplayImageOptions;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.ImageLoader;
import com.cyrarex.wanke.sdk.views.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Comment list adapter
 *
 */
public class CommentListAdapter extends BaseAdapter {
  private long feedId;
  private DisplayImageOptions options = null;
  public CommentListAdapter(long feedId) {
    super();
    this.feedId = feedId;
    // Every avatar load fades in over 1000 ms. The options are built once and shared by all rows.
    options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(1000)).build();
  }

  @Override
  public int getCount() {
    return FeedCommentManager.getInstance().getCount(this.feedId);
  }

  @Override
  public Object getItem(int index) {
    // Returns the boxed position, not the Comment. Callers must fetch the comment from
    // FeedCommentManager with the feed id and this index.
    return index;
  }

  @Override
  public long getItemId(int index) {
    return 0;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    System.out.println("======================刷新commentview");
    ViewHolder holder = null;
    if (view == null) {
      view = EtaoTvApplication.getLayoutInflater().inflate(R.layout.view_comment_list_cell, null);
      holder = new ViewHolder();
      holder.headImg = (ImageView) view.findViewById(R.id.comment_head_img);
      holder.author = (TextView) view.findViewById(R.id.comment_author);
      holder.date = (TextView) view.findViewById(R.id.comment_date);
      holder.summary = (TextView) view.findViewById(R.id.comment_summary);
    } else {
      // A recycled row gets its holder from the setTag call made at the end of its earlier bind.
      // That call is what makes this cast return the row's views.
      holder = (ViewHolder) view.getTag();
    }

    // pos must be below getCount() for this feed; the comment is read fresh from the manager on
    // each bind.
    Comment comment = FeedCommentManager.getInstance().getComment(this.feedId,pos);

    // Clears the recycled row's old avatar first, so it does not show while the new image loads in
    // the background.
    holder.headImg.setImageBitmap(null);
    // A size suffix is appended to the avatar URL, so "x/a.png" is requested as
    // "x/a.png_80x80.jpg".
    ImageLoader.getInstance().displayImage(comment.getAvatar()+"_80x80.jpg", holder.headImg,options);
    holder.author.setText(comment.getNick());
    // The creation time is shown in a month/day hour:minute pattern.
    holder.date.setText(DateUtils.getStringByFormat(comment.getGmt_create(), "MM/dd HH:mm"));
    holder.summary.setText(comment.getContent());
    view.setTag(holder);
    return view;
  }
  
  public static class ViewHolder {
    public ImageView headImg = null;
    public TextView author = null;
    public TextView date = null;
    public TextView summary = null;
  }
}
