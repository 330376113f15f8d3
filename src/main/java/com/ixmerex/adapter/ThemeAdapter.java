/*
 * Lists themed topics. Each row shows a title, a description whose width is the screen less two
 * margins, seven characters cut from the add time, and an image fetched by URL. A new ViewHolder
 * is built and the views are looked up again on every call, so the tag set on the view is never
 * read back. getItem and getItemId both return the position.
 */
package com.ixmerex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerex.bean.ZhuanTiBean;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

import java.util.LinkedList;

public class ThemeAdapter extends BaseAdapter {
	int textWidth;
	private LayoutInflater inflater;
	private LinkedList<ZhuanTiBean> Array_ZhuanTiBean;
	private Context context;
	
	public ThemeAdapter(Context context,LinkedList<ZhuanTiBean> Array_ZhuanTiBean)
	{
		this.Array_ZhuanTiBean = Array_ZhuanTiBean;
		 // For example, 720 - 2 * 20 = 680 pixels, computed once in the constructor.
		 textWidth=(int) (Configure.screenWidth-context.getResources().getDimension(R.dimen.price_margin)*2);
		this.inflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return Array_ZhuanTiBean.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZhuanTiBean goods = null;
		// Any failure here, such as a position past the end of the LinkedList, makes getView
		// return null instead of a view.
		try{
			goods = Array_ZhuanTiBean.get(position);
		} catch(Exception e) {
			return null;
		}
		ViewHolder viewHolder = new ViewHolder();
		final String img_url = goods.getPic_s_url();
		final String time=goods.getAddtime();
		// Both branches do the same lookups; only inflating a new row when there is no convertView
		// differs.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_theme, null);
			viewHolder.title  = (TextView) convertView.findViewById(R.id.title);
			viewHolder.introduce= (TextView) convertView.findViewById(R.id.introduce);
			viewHolder.yearandmoon=(TextView) convertView.findViewById(R.id.yearandmoon);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
		} else {
			viewHolder.title  = (TextView) convertView.findViewById(R.id.title);
			viewHolder.introduce= (TextView) convertView.findViewById(R.id.introduce);
			viewHolder.yearandmoon=(TextView) convertView.findViewById(R.id.yearandmoon);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
		}
		convertView.setTag(viewHolder);
		viewHolder.title.setText(goods.getTitle());
		LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(textWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centres the narrowed description inside its parent's width.
		textParams.gravity=Gravity.CENTER_HORIZONTAL;
		viewHolder.introduce.setText(goods.getDes());
		viewHolder.introduce.setLayoutParams(textParams);
		// Takes characters from index 4 up to 11, seven in all. A null time or one shorter than 11
		// characters throws here.
		viewHolder.yearandmoon.setText(time.substring(4, 11));
		// The loading drawable shows until the download finishes. As in the grid adapters, only
		// images not served from the cache get the 300 ms overshoot pop-in.
		UrlImageViewHelper.setUrlDrawable(viewHolder.picture, img_url,
				R.drawable.loading, new UrlImageViewCallback() {

					@Override
					public void onLoaded(final ImageView imageView,
							Bitmap loadedBitmap, String url,
							boolean loadedFromCache) {
						if (!loadedFromCache) {
							ScaleAnimation scale = new ScaleAnimation(0,
									1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
									0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
							scale.setDuration(300);
							scale.setInterpolator(new OvershootInterpolator());
							imageView.startAnimation(scale);
						}
					}
				});

		return convertView;
	}
	
	static class ViewHolder {
		private ImageView picture;
		private TextView title;
		private TextView introduce;
		private TextView yearandmoon;
	}

}
