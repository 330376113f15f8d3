/*
 * Feeds a goods grid in which each cell shows the current price, the struck-through original
 * price, the title, an image, a favourite count and a heart, plus a mark that opens
 * SimilarActivity for the item. While binding, getView queries DbAdapter by item id to pick the
 * red or grey heart and the count shown. A tap on the grey heart queries again before inserting a
 * favourite row. Cells are recycled through a GridViewHolder tag, and their sizes come from screen
 * dimensions cached in the constructor.
 */
package com.ixmerex.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerex.activity.SimilarActivity;
import com.ixmerex.bean.GoodsBean;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.db.DbAdapter;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsAdapter extends BaseAdapter {

	private Context context;// 用于声名该变量为上下文
	private List<GoodsBean> Array_Goods = null;// 存放商品的item对象所有商品的，这里设置为空

	private LayoutInflater inflater;// 导入（把资源文件中的静态数据布局转化为视图对象）的声名
	private DbAdapter DateBase;// 数据库的声名
	private String money;// 钱的声名
	private int margin;// 边距的离
	private int width;// item 的宽度
	private Animation textAnimation;
	

	public interface OnShouCangChangedListener {// 收藏变化的监听器
		public void OnShouCangChanged(String id);
	}

	private OnShouCangChangedListener onShouCangChangedListener;// 收藏变化的监听器对象

	public GoodsAdapter(Context context, List<GoodsBean> Array_Goods) {
		this.Array_Goods = Array_Goods;// 给数组Array_Goods赋值
		this.context = context;
		DateBase = new DbAdapter(this.context);// 在当前上下文 使用数据库
		inflater = LayoutInflater.from(context);// 使用当前的上下文 资源文件转换为视图对象
		money = context.getResources().getString(R.string.money);// 获得当前上下文的货币信息
		margin = (int) context.getResources().getDimension(R.dimen.price_margin);// 获得当前上下文的距离
		// For example, a screen width of 720 and a margin of 20 give 360 - 20 / 4 = 355.
		width = Configure.screenWidth / 2 - margin / 4;// 获得屏幕宽度 - 边距

		try {
			// If the context does not implement the interface, the cast throws and the field stays
			// null.
			onShouCangChangedListener = (OnShouCangChangedListener) context;// (上下文转为监听器类型)
		} catch (ClassCastException e) {// 上下文未实现监听器时忽略
		}
	}

	@Override
	public int getCount() {
		return Array_Goods.size();// 获得一个列表的大小
	}

	@Override
	public Object getItem(int position) {// 指向的位置的 信息
		// Builds the item link by appending num_iid to tao_url; getView builds the same string
		// again as click_url.
		return HttpURLTools.tao_url + Array_Goods.get(position).getNum_iid();// 获得的位置的信息
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsBean goodsBean = null;
		GridViewHolder holder;
		// Guards an empty list; goodsBean then stays null and the cell is returned unfilled.
		if (Array_Goods.size() != 0) {
			goodsBean = Array_Goods.get(position);// 在数组中的位置
		}
		// goodsBean is assigned twice, so this final copy is what the anonymous click listeners
		// can capture.
		final GoodsBean  goods=goodsBean;
		if (convertView == null) {// 判断当前的视图是否存在
			// A single shared field is reloaded each time a new cell is inflated. Taps on any cell
			// animate whichever instance was loaded last.
			textAnimation=AnimationUtils.loadAnimation(context, R.anim.collect_anima);
			convertView = inflater.inflate(R.layout.item_grid_goods, null);// 加载商品的视图
			holder = new GridViewHolder();/* 实例显示空间类，用于获取控件的数据 */

			holder.linGoods = (LinearLayout) convertView.findViewById(R.id.linGoods);
			holder.imgGoods = (ImageView) convertView.findViewById(R.id.imgGoods);
			
			holder.similar_mark=(ImageView)convertView.findViewById(R.id.similar_mark );
					
			holder.imgCollect = (ImageView) convertView
					.findViewById(R.id.imgCollect);
			holder.textNowPic = (TextView) convertView
					.findViewById(R.id.textNowPic);
			holder.textOldPic = (TextView) convertView
					.findViewById(R.id.textOldPic);
			holder.textCollect=(TextView)convertView
					.findViewById(R.id.textCollect);
			holder.tv_one=(TextView)convertView.findViewById(R.id.tv_one);
			holder.textOldPic.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间划线
			holder.textGoodsName = (TextView) convertView
					.findViewById(R.id.textTitle);

			// 设置一个item的整体大小
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
					Configure.screenHeight / 2 - margin * 3);
			// Cell height is half the screen less three margins, e.g. 640 - 60 = 580 on a
			// 1280-pixel screen with margin 20.
			holder.linGoods.setLayoutParams(params);
			convertView.setTag(holder);// 向视图添加标识，以方便复用
		} else {
			holder = (GridViewHolder) convertView.getTag();// 获取当前视图的标识，得到控件
		}
		if (goodsBean != null) {
			final String url = goodsBean.getPic_url();

			final String now_price = goodsBean.getNow_price();//获得当前价格
			final String old_price = goodsBean.getOrigin_price();//获得原价
			final String goodsName=goodsBean.getTitle();//获得商品名字（标题）
			final String good_id = goodsBean.getNum_iid();//获得商品ID
			// Integer.valueOf parses the count, so a null or non-numeric count throws
			// NumberFormatException before the cell is filled. For example, "12" gives "13".
			final String love_num=String.valueOf(Integer.valueOf(goods.getTotal_love_number())+1);

			final String click_url=HttpURLTools.tao_url
					+ goodsBean.getNum_iid();//获得单品链接
			// 价格上带有人民币字符
			holder.textNowPic.setText(money + now_price);
			holder.textOldPic.setText(money + old_price + "  ");

			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					width, width+20);
			// Caps the title at the cell width and lets it wrap downward as needed.
			LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			holder.textGoodsName.setText(goodsName);//设置名字
			holder.textGoodsName.setLayoutParams(textParams);
			holder.imgGoods.setLayoutParams(imgParams);
			
			// The listener is replaced on every bind, so a recycled cell opens the item it now
			// shows. The id is passed under the extra key "cid".
			holder.similar_mark.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(context, SimilarActivity.class);
					i.putExtra("cid", good_id);
					context.startActivity(i);
				}
			});

			UrlImageViewHelper.setUrlDrawable(holder.imgGoods, url,
					R.drawable.zhongjiazaotu, new UrlImageViewCallback() {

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
			
			if (DateBase != null) {
				DateBase.open();
				// 查询当前商品是否已经收藏
				Cursor shoucang = DateBase.getShoucang(good_id);
				// Favourite state is the query's row count, and the cursor is closed as soon as
				// that is read.
				boolean collected = shoucang.getCount() != 0;
				shoucang.close();
				// An already-saved item shows the red heart and one more than the bean's count,
				// and its tap only hides tv_one and shows a toast.
				if (collected) {// 如果被收藏过
					holder.imgCollect
					.setImageResource(R.drawable.heart_red_bg2x);
					holder.textCollect.setText(String.valueOf(Integer.valueOf(goodsBean.getTotal_love_number())+1));
					holder.imgCollect.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							holder.tv_one.setVisibility(View.GONE);
							
							Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// An unsaved item shows the grey heart and the bean's count unchanged.
					holder.imgCollect
					.setImageResource(R.drawable.heart_grey_bg2x);
					holder.textCollect.setText(String.valueOf(goodsBean.getTotal_love_number()));
					//---------------------未收藏事件---------------------
					holder.imgCollect.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The database is queried again on tap because the state may
									// have changed since this cell was bound. If the id is already
									// saved, this path inserts nothing.
									if (DateBase != null) {// 数据库操作
										DateBase.open();// 打开数据库
										String isshoucang="0";
										Cursor shoucang = DateBase
												.getShoucang(good_id);
										boolean collected = shoucang.getCount() != 0;
										shoucang.close();
										// If the id is already saved, the tap only switches this
										// cell to the saved look.
										if (collected) {
											((ImageView) v)
											.setImageResource(R.drawable.heart_red_bg2x);
											holder.textCollect.setText(String.valueOf(Integer.valueOf(goods.getTotal_love_number())+1));
											holder.tv_one.setVisibility(View.GONE);
											Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
										} else {
										// 添加收藏
										long rowId=	DateBase.insertShoucang(good_id, url,click_url,isshoucang);
											// The heart, count and toast change only for a nonzero
											// rowId; otherwise the cell stays grey with no
											// message.
											if (rowId!=0) {
												((ImageView) v)
												.setImageResource(R.drawable.heart_red_bg2x);
												holder.textCollect.setText(love_num);
												Toast.makeText(context,"收藏成功", Toast.LENGTH_SHORT).show();
												// tv_one plays the shared animation. The Handler is
												// created inside the click callback on the UI
												// thread, so the runnable that hides tv_one after
												// 1000 ms runs there too.
												holder.tv_one.setVisibility(View.VISIBLE);
												holder.tv_one.startAnimation(textAnimation);
												Handler handler = new Handler();
											    Runnable runnable = new Runnable(){
											        @Override
											        public void run() {
											holder.tv_one.setVisibility(View.GONE);
											        }
											    };
											    handler.postDelayed(runnable, 1000);
												
											}
										}
									}
								}
							});
				}
			}

		}
		return convertView;// 返回当前的视图
	}

	/* javabean的数据，自定义GridView显示控件 */
	static class GridViewHolder {
		LinearLayout linGoods;// 商品底部信息布局
		ImageView imgGoods;// 商品图片
		ImageView imgCollect;// 收藏图片
		
		TextView textOldPic;// 旧商品价格
		TextView textNowPic;// 新商品价格
		TextView textCollect;//收藏人数
		TextView textGoodsName;//item名字
		/**
		 * A floating label that is shown briefly after a successful favourite and hidden
		 * otherwise.
		 */
		TextView tv_one;
		ImageView similar_mark;//相似
	}

}
