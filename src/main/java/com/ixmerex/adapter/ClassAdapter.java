/*
 * Shows the fixed category labels from a string-array resource, each with an icon from popImg
 * chosen by whether its position equals the selected index. setIndex only stores the index, so the
 * grid shows the new choice at its next redraw.
 */
package com.ixmerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.xianggou.R;

/** 功能中控件适配器 */
public class ClassAdapter extends BaseAdapter {

	private LayoutInflater inflater;//用于加载布局文件
	private String[] className;//定义字符串数组用于存放控件标签
	private int[][] popImg;//定义一个数组，用于存放控件图片
	private int index = 0;//当前选中项的下标，默认为0

	public ClassAdapter(Context context, int[][] popImg) {
		this.inflater = LayoutInflater.from(context);
		this.popImg = popImg;//每项的普通图片和选中图片
		className = context.getResources().getStringArray(
				R.array.class_name_array);//用资源文件来设置classname
	}

	@Override
	public int getCount() {
		return className.length;
	}

	@Override
	public Object getItem(int position) {
		return className[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a fresh cell on every call, so a changed index reaches
		// every cell when the grid redraws.
		convertView = inflater.inflate(R.layout.grid_item_popview, null);
		//加载视图文件grid_item_popview
		ImageView imgClass = (ImageView) convertView.findViewById(R.id.imgClass);
		// Each popImg row needs two entries, the normal icon at 0 and the selected one at 1. If
		// there are fewer rows than labels, ArrayIndexOutOfBoundsException is thrown.
		if (position == index) {//选中项显示选中图片
			imgClass.setBackgroundResource(popImg[position][1]);
		} else {
			imgClass.setBackgroundResource(popImg[position][0]);//否则正常显示
		}
		TextView textClassName = (TextView)convertView.findViewById(R.id.textClassName);
		textClassName.setText(className[position]);//显示下标所在的标签名
		return convertView;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
