/*
 * Feeds a grid of brand goods: each cell is sized from the screen dimensions cached in the
 * constructor, filled with price, seller, title and comment from one BrandBean, and given an image
 * fetched by URL. getView recycles cells through a GridViewHolder stored as the view tag, so the
 * view lookups run only when a cell is first inflated. The list is held by reference, so changes
 * to it show only once the adapter is redrawn.
 */
package com.ixmerex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerex.bean.BrandBean;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

	private List<BrandBean> Array_Brandgoods = null;
	private LayoutInflater inflater;
	private String money;
	private String From;
	private int margin;
	private int width;

	public BrandAdapter(Context context, List<BrandBean> Array_Brandgoods) {
		this.Array_Brandgoods = Array_Brandgoods;// 获取变量数组
		inflater = LayoutInflater.from(context);
		money = context.getResources().getString(R.string.money);// 使用资源文件来设置人民币
		From = context.getResources().getString(R.string.from);//使用资源文件来设置...from
		margin = (int) context.getResources().getDimension(R.dimen.price_margin);//获取资源文件的边距
		// Integer arithmetic: with screenWidth 720 and margin 20 this is 360 - 5 = 355 pixels, and
		// a margin below 4 subtracts nothing.
		width = Configure.screenWidth / 2 - margin / 4;// 获取GridView一个Item的宽度
	}

	@Override
	public int getCount() {
		return Array_Brandgoods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean's URL string rather than the bean, so callers of getItem receive a
		// String.
		return Array_Brandgoods.get(position).getUrl();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandBean goodsBean = null;
		GridViewHolder holder;
		// Guards an empty list; goodsBean then stays null and the cell is returned without being
		// filled.
		if (Array_Brandgoods.size() != 0) {
			goodsBean = Array_Brandgoods.get(position);// 将传过来的值放到变量中
		}

		if (convertView == null) {// 判断当前视图是否存在
			convertView = inflater.inflate(R.layout.item_grid_brandgoods, null);// 加载商品的视图
			holder = new GridViewHolder();// 实例显示空间类，用于获取控件的数据

			holder.linGoods = (LinearLayout) convertView
					.findViewById(R.id.linGoods);
			holder.imgGoods = (ImageView) convertView
					.findViewById(R.id.imgGoods);
			holder.textPic = (TextView) convertView.findViewById(R.id.textPic);
			holder.textFrom = (TextView) convertView
					.findViewById(R.id.textFrom);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.textComment = (TextView) convertView
					.findViewById(R.id.textComment);

			// 设置一个item的整体大小
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width, Configure.screenHeight / 2 - margin / 2);
			// The cell is width wide and half the screen height less half a margin tall, e.g. 1280
			// / 2 - 20 / 2 = 630. This is set only at inflation, and recycled cells keep it.
			holder.linGoods.setLayoutParams(params);
			convertView.setTag(holder);// 向每个item对应的视图添加相关的标示，以方便操作
		} else {
			holder = (GridViewHolder) convertView.getTag();// 获取当前视图的标识，得到控件
		}

		if (goodsBean != null) {
			String url = goodsBean.getPic_url();
			String price = goodsBean.getPrice();//获取该商品的价格
			String comment = goodsBean.getComment();//获取该商品的评论
			String title = goodsBean.getTitle();//获得标题
			String from=goodsBean.getSeller_name();//获得卖家名字

			// The image is width by width + 20, e.g. 355 by 375, and is reapplied on every bind
			// because a recycled cell may show a different item.
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					width, width+20);
			holder.imgGoods.setLayoutParams(imgParams);

			holder.textComment.setText(comment);
			// Java string concatenation turns a null seller name into the text null after the
			// prefix.
			holder.textFrom.setText(From+from);
			holder.textTitle.setText(title);
			holder.textPic.setText(money + price);
			
			// The placeholder drawable shows until the download finishes, and then the callback
			// runs.
			UrlImageViewHelper.setUrlDrawable(holder.imgGoods, url,
					R.drawable.zhongjiazaotu, new UrlImageViewCallback() {

						@Override
						public void onLoaded(final ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							// Only network loads animate, so cells scrolled back into view from
							// the cache appear without replaying the pop-in.
							if (!loadedFromCache) {
								// Scales from 0 to full size about the image centre over 300 ms.
								// The overshoot interpolator briefly passes full size before it
								// settles.
								ScaleAnimation scale = new ScaleAnimation(0,
										1.0f, 0, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
										0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
								scale.setDuration(300);
								scale.setInterpolator(new OvershootInterpolator());
								imageView.startAnimation(scale);
							}
						}
					});
		}
		return convertView;// 返回当前视图view对象
	}

	/* javabean的数据，自定义GridView显示控件 */
	static class GridViewHolder {
		LinearLayout linGoods;// 商品底部信息
		ImageView imgGoods;// 商品图片
		TextView textPic;// 商品价格
		TextView textFrom;// 来源
		TextView textTitle;// 标题
		TextView textComment;// 评论
	}
}
