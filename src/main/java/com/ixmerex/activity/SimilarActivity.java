/*
 * Shows two grids side by side for the category id passed in the launching intent: goods in a
 * column three quarters of the screen wide, matching items in the remaining quarter. onCreate
 * works out the sizes, builds both adapters and views, then starts two worker threads. Each thread
 * empties a static list in HttpURLTools, refills it through HttpURLTools for the cid, and copies
 * it under that list's lock. The copy is posted to the UI thread, which swaps it into the
 * activity's own list and notifies that list's adapter. Tapping an item opens a web activity at
 * HttpURLTools.tao_url plus the item's num_iid. The back image and the back key both clear the two
 * static lists before finishing.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.bean.SimilarDapeiBean;
import com.ixmerex.bean.SimilarGoodsBean;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

import java.util.ArrayList;
import java.util.List;

public class SimilarActivity extends Activity {
	private GridView similar_goods_view, similar_dapei_view;
	/**
	 * Pixel sizes worked out once in onCreate from the screen size held in Configure.
	 */
	private int similar_goods_view_width, similar_dapei_view_width,
			similar_goods_img_width;
	private ImageView similar_back;
	private LayoutInflater inflater;
	private ProgressBar similar_loading_bar;
	/**
	 * Currency prefix read from resources and put before every goods price.
	 */
	private String money = "";
	private GoodsAdapter goodsAdapter;
	private DaPeiAdapter dapeiAdapter;
	/**
	 * Category id from the intent's "cid" extra; it is null if the extra is absent, and it is
	 * handed to both loads.
	 */
	private String cid;
	private ImageView similargood;
	// What the two grids show, changed on the UI thread only.
	private final List<SimilarGoodsBean> similarGoods = new ArrayList<SimilarGoodsBean>();
	private final List<SimilarDapeiBean> dapeiGoods = new ArrayList<SimilarDapeiBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_similar);
		JuSystem.setContext(getApplicationContext());
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Example: a 480×800 screen gives a 120-pixel dapei column, a 360-pixel goods column and
		// 160-pixel goods images.
		similar_dapei_view_width = Configure.screenWidth / 4;
		similar_goods_view_width = similar_dapei_view_width * 3;
		similar_goods_img_width = Configure.screenHeight / 5;
		money = getResources().getString(R.string.money);
		goodsAdapter = new GoodsAdapter();
		dapeiAdapter = new DaPeiAdapter();
		// initView must run before the loads, because LoadGoodsPage uses similar_loading_bar,
		// which initView assigns.
		initView();
		// Read before the loads start, since both worker threads read cid.
		cid = getIntent().getStringExtra("cid");
		LoadGoodsPage();
		LoadDapeiPage();
	}

	private void initView() {
		similar_loading_bar = (ProgressBar) findViewById(R.id.similar_loading_bar);
		similargood = (ImageView) findViewById(R.id.similargood);
		similar_back = (ImageView) findViewById(R.id.similar_back);
		similar_goods_view = (GridView) findViewById(R.id.similar_goods_view);
		similar_goods_view
				.setLayoutParams(new RelativeLayout.LayoutParams(
						similar_goods_view_width, RelativeLayout.LayoutParams.WRAP_CONTENT));
		similar_goods_view.setAdapter(goodsAdapter);
		// position indexes the grid's own list, the one it rendered.
		similar_goods_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 淘宝页面跳转
				SimilarGoodsBean good = similarGoods.get(position);
				Intent i = new Intent();
				i.putExtra("url", HttpURLTools.tao_url + good.getNum_iid());
				i.setClass(SimilarActivity.this, TaobaoActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in, R.anim.main_out);
			}
		});

		similar_dapei_view = (GridView) findViewById(R.id.similar_dapei_view);
		RelativeLayout.LayoutParams dapei_params = new RelativeLayout.LayoutParams(
				similar_dapei_view_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placing the dapei grid to the right of the goods grid's id is what puts the two columns
		// side by side.
		dapei_params.addRule(RelativeLayout.RIGHT_OF,
				similar_goods_view.getId());
		similar_dapei_view.setLayoutParams(dapei_params);
		similar_dapei_view.setAdapter(dapeiAdapter);
		similar_dapei_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 淘宝页面跳转
				SimilarDapeiBean good = dapeiGoods.get(position);
				Intent i = new Intent();
				i.putExtra("url", HttpURLTools.tao_url + good.getNum_iid());
				i.setClass(SimilarActivity.this, TaobaoActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in, R.anim.main_out);
			}
		});

		// measure(0, 0) gives the marker's natural width before layout. Example: a 120-pixel
		// column and a 40-pixel marker give a right margin of 40.
		similargood.measure(0, 0);
		int similargood_width = similargood.getMeasuredWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The marker sits above the dapei grid, against the parent's right edge.
		params.addRule(RelativeLayout.ABOVE, similar_dapei_view.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// centre the marker horizontally over the dapei column
		params.setMargins(0, 0,
				(similar_dapei_view_width - similargood_width) / 2, 0);
		similargood.setLayoutParams(params);
		similar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are static and shared. Emptying them here leaves none of this
				// category's items in them; each load empties its list again before it fetches.
				HttpURLTools.Array_Similar_goods.clear();
				HttpURLTools.Array_Similar_dapei.clear();
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		});

	}

	private void LoadGoodsPage() {
		// Only the goods load shows and hides this bar; the dapei load never touches it.
		similar_loading_bar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The shared goods list is emptied and filled on this worker thread, one load at a
				// time, and the grid takes a copy on the UI thread. The adapter is refreshed only
				// for a non-empty result, so an empty result leaves the progress bar visible.
				final List<SimilarGoodsBean> goods;
				// Both loads and the copy lock on the shared list's own monitor, so another load
				// using the same lock cannot interleave with clear, fill and copy.
				synchronized (HttpURLTools.Array_Similar_goods) {
					HttpURLTools.Array_Similar_goods.clear();
					HttpURLTools.GetSimilarGoodsFromDate(cid);
					goods = new ArrayList<SimilarGoodsBean>(HttpURLTools.Array_Similar_goods);
				}
				final int size = goods.size();
				if (size != 0) {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (similar_loading_bar.getVisibility() != View.GONE) {
									similar_loading_bar
											.setVisibility(View.GONE);
								}
								// The contents are replaced in the same list object the adapter
								// reads, so notifyDataSetChanged picks up the new items.
								similarGoods.clear();
								similarGoods.addAll(goods);
								goodsAdapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Same pattern as LoadGoodsPage, for the dapei list and its adapter, without the progress bar.
	 */
	private void LoadDapeiPage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<SimilarDapeiBean> goods;
				synchronized (HttpURLTools.Array_Similar_dapei) {
					HttpURLTools.Array_Similar_dapei.clear();
					HttpURLTools.GetSimilarDapeiFromDate(cid);
					goods = new ArrayList<SimilarDapeiBean>(HttpURLTools.Array_Similar_dapei);
				}
				final int size = goods.size();
				if (size != 0) {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								dapeiGoods.clear();
								dapeiGoods.addAll(goods);
								dapeiAdapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回按钮事件
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 means only the first key-down of a held back key acts, not its
			// auto-repeats.
			if (event.getRepeatCount() == 0) {
				HttpURLTools.Array_Similar_goods.clear();
				HttpURLTools.Array_Similar_dapei.clear();
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
			break;
		default:
			break;
		}
		// Returns false for every key, including the back key after it has finished the activity.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Caches a goods cell's image, price and title views in the cell's tag, so recycled cells skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView price_now;
		TextView goods_title;
	}

	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return similarGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return similarGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SimilarGoodsBean good = null;
			try {
				good = similarGoods.get(position);
			} catch (Exception e) {
				// A position past the end of the list returns convertView as passed in.
				return convertView;
			}
			// The size suffix is appended to the picture address, e.g. ".../a.jpg" becomes
			// ".../a.jpg_130x130.jpg".
			String img_url = good.getPic_url() + "_130x130.jpg";
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.similar_good_item, null);
				holder = new ViewHolder();
				// A new cell spans the goods column's width and is as tall as its square image,
				// e.g. 360×160.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						similar_goods_view_width, similar_goods_img_width);
				convertView.setLayoutParams(params);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.similar_goods_item_img);
				holder.price_now = (TextView) convertView
						.findViewById(R.id.similar_goods_item_price);
				holder.goods_title = (TextView) convertView
						.findViewById(R.id.similar_goods_item_name);

				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						similar_goods_img_width, similar_goods_img_width);
				holder.imageView.setLayoutParams(img_params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A placeholder shows while the image loads. The pop-in animation runs only for images
			// not served from cache, so scrolling back over loaded cells does not replay it.
			UrlImageViewHelper.setUrlDrawable(holder.imageView, img_url,
					R.drawable.zhongjiazaotu, new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							if (!loadedFromCache) {
								// Scales from 0 to full size about the view's centre over 300 ms,
								// with a slight overshoot.
								ScaleAnimation scale = new ScaleAnimation(
										0, 1, 0, 1,
										ScaleAnimation.RELATIVE_TO_SELF,
										0.5f,
										ScaleAnimation.RELATIVE_TO_SELF,
										0.5f);
								scale.setDuration(300);
								scale.setInterpolator(new OvershootInterpolator());
								imageView.startAnimation(scale);
							}
						}
					});

			holder.goods_title.setText(good.getTitle());
			// The price is the currency prefix plus the value, padded with five trailing spaces.
			holder.price_now.setText(money + good.getNow_price() + "     ");
			return convertView;
		}

	}

	class DaPeiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dapeiGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return dapeiGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SimilarDapeiBean good = null;
			try {
				good = dapeiGoods.get(position);
			} catch (Exception e) {
			}
			String img_url = good.getPic_url() + "_130x130.jpg";
			ImageView dapai_img = null;
			TextView dapai_price = null;
			// Dapei cells keep no holder, so both child views are looked up on every call, new or
			// recycled.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.similar_dapei_item, null);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						similar_dapei_view_width, similar_dapei_view_width);
				convertView.setLayoutParams(params);
				dapai_img = (ImageView) convertView
						.findViewById(R.id.similar_dapai_img);
				// The image is four fifths of the square cell, centred: a 120-pixel cell gives 120
				// − 24 = 96.
				int img_width = similar_dapei_view_width
						- similar_dapei_view_width / 5;

				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						img_width, img_width);
				img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				dapai_img.setLayoutParams(img_params);

				dapai_price = (TextView) convertView
						.findViewById(R.id.similar_dapai_price);
			} else {
				dapai_img = (ImageView) convertView
						.findViewById(R.id.similar_dapai_img);
				dapai_price = (TextView) convertView
						.findViewById(R.id.similar_dapai_price);
			}
			UrlImageViewHelper.setUrlDrawable(dapai_img, img_url,
					R.drawable.zhongjiazaotu, new UrlImageViewCallback() {
						@Override
						public void onLoaded(ImageView imageView,
								Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							if (!loadedFromCache) {
								ScaleAnimation scale = new ScaleAnimation(0, 1,
										0, 1, ScaleAnimation.RELATIVE_TO_SELF,
										0.5f, ScaleAnimation.RELATIVE_TO_SELF,
										0.5f);
								scale.setDuration(300);
								scale.setInterpolator(new OvershootInterpolator());
								imageView.startAnimation(scale);
							}
						}
					});
			// Dapei cells show only the price, with three leading spaces and no currency prefix.
			dapai_price.setText("   " + good.getNow_price());
			return convertView;
		}

	}
}
