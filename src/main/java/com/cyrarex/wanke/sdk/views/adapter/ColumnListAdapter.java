/*
 * Abstract adapter that lays a flat list of cells out as rows with a fixed number of columns. Each
 * adapter row is a horizontal LinearLayout filled with the cells a subclass builds in getCellView.
 * Subclasses supply the cell total and the column count, and getCount turns them into a row count.
 */
package com.cyrarex.wanke.sdk.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class ColumnListAdapter extends BaseAdapter {

	private Context context = null;
	
	public ColumnListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		int allCount = getAllCount();
		int columnNum = getColumnNum();
		
		if(columnNum <= 0 || allCount <= 0) return 0;
		
		// Rounds up: 7 cells in 3 columns make 2 full rows plus one partial row, so 3 rows.
		return allCount % columnNum == 0 ? allCount / columnNum : allCount / columnNum + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position itself, since rows have no backing data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 查看该item的开始和结束ID
		int start = position * getColumnNum();
		// With 3 columns, row 2 covers cells 6 to 8; with only 7 cells, end is clipped to 7 below,
		// so that row holds just cell 6.
		int end	  = start + getColumnNum();

		// 检查结束ID是否是超出总个数
		if(end > getAllCount()) end = getAllCount();
		// 只有第一次载入的时候实例化LinearLayout,后面是不用的
		if(convertView == null){
			convertView = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout)convertView).setLayoutParams(layoutParams);
			((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
		} else {
			// 复用的行先清空旧的单元格
			((LinearLayout) convertView).removeAllViews();
		}
		
		// 向LinearLayout中添加自定义"单元格"布局
		for(int i = start; i < end; i++){
			// Each cell is built fresh with no view to reuse, because the row's old cells were
			// removed above.
			View cellView = getCellView(i, null);
			((LinearLayout) convertView).addView(cellView);
		}
		
		return convertView;
	}
	
	/**
	 * 取得总个数
	 * @return
	 */
	public abstract int getAllCount();
	/**
	 * 取得每个单元格布局
	 * @param cellIndex
	 * @param convertView
	 * @return
	 */
	public abstract View getCellView(int cellIndex, View convertView);
	/**
	 * 行列布局的每行包含的列数
	 * @return
	 */
	public abstract int getColumnNum();

}
