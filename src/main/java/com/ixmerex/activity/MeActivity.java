/*
 * Shows saved goods from the local database as a grid of square image tiles, three to a row.
 * Tapping a tile opens its stored URL in TaobaoActivity, and its delete icon removes the database
 * row and then the tile. Each load runs on the single loader thread. It first posts a clearing
 * step to the UI thread and then posts one step per tile, and each tile step also resizes the grid
 * to fit its rows. onResume loads state "0", and updateGoods reloads with any other state.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixmerex.db.DbAdapter;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmerex.utils.Configure;
import com.ixmerex.view.DraggableGridView;
import com.ixmerex.xianggou.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MeActivity extends Activity{

	private DraggableGridView mine_grid_View;
	/**
	 * Opened before and closed after each query or delete, both on the loader thread and in the
	 * delete click handler.
	 */
	private DbAdapter DateBase;
	// Runs the loads one after another, so that each clears the grid before its own tiles.
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private ImageView btn_mytaobao;
	private TextView textHint;
	/**
	 * Side length in pixels of each square tile, also used as the row step in setGridViewHeight.
	 */
	private int imageSize;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_me);
		DateBase = new DbAdapter(this);
		// A third of the screen width less 15 px, so three tiles fit in a row with spacing; a 720
		// px screen gives 240 - 15 = 225.
		imageSize = Configure.screenWidth / 3 - 15;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	private void initView() {
		btn_mytaobao = (ImageView) findViewById(R.id.btn_mytaobao);
		textHint = (TextView) findViewById(R.id.textHint);
		btn_mytaobao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("url","http://login.m.taobao.com/login/login.htm?ttid=YOUR_TTID");
				i.setClass(MeActivity.this, TaobaoActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in, R.anim.main_out);
			}
		});
		findViewById(R.id.mine_top_spc).measure(0, 0);
		mine_grid_View = (DraggableGridView) findViewById(R.id.mine_grid_View);
		// Three columns match the /3 in imageSize and the i % 3 row count in setGridViewHeight, so
		// the three must change together.
		mine_grid_View.setColCount(3);
	}

	/**
	 * Queries goods with the given state on the loader thread, then clears the grid on the UI
	 * thread and posts each tile back to it. The cursor and the database opened here are closed
	 * once the cursor loop ends.
	 */
	private void LoadShouCang(final String state) {
		loader.execute(new Runnable() {
			@Override
			public void run() {
				DateBase.open();
				final Cursor cursor = DateBase.getgoods(state);
				final int count = cursor.getCount();
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mine_grid_View.removeAllViews();
							if (count != 0) {
								textHint.setVisibility(View.GONE);
							} else {
								textHint.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (Exception e) {
				}
				if (cursor.moveToFirst()) {
					do {
						// Columns are read by position: 0 is the id used for deletion, 1 the image
						// URL and 3 the URL opened on tap; column 2 is not read here.
						final long id = cursor.getLong(0);
						final String pic_url = cursor.getString(1);
						final String click_url = cursor.getString(3);
						// Tiles are inflated on the loader thread but attached to the grid only
						// inside the posted runnable.
						final View view = inflater.inflate(R.layout.item_shoucang, null);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageSize, imageSize);
						view.setLayoutParams(params);
						final ImageView shoucang_img = (ImageView) view.findViewById(R.id.shoucang_img);
						ImageView shoucang_del = (ImageView) view.findViewById(R.id.shoucang_del);
						shoucang_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								i.putExtra("url", click_url);
								i.setClass(MeActivity.this, TaobaoActivity.class);
								startActivity(i);
								overridePendingTransition(R.anim.in, R.anim.main_out);
							}
						});
						shoucang_del.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								// This handler runs on the UI thread, so the delete query runs
								// there too, and the posted removal runs only after the handler
								// returns.
								DateBase.open();
								boolean isdone = DateBase.deleteTitle(id);
								if (isdone) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The delete icon's parent is found in the grid by
											// index and removed; when deleteTitle returns false
											// the tile stays.
											View parent = (View) v.getParent();
											int index = mine_grid_View.getIndexOf(parent);
											mine_grid_View.removeViewAt(index);
										}
									});
								}
								DateBase.close();
							}
						});
						try {
							// Each tile gets its own post, queued behind the clearing post, so
							// tiles appear one by one in cursor order.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UrlImageViewHelper.setUrlDrawable(shoucang_img, pic_url, R.drawable.zhongjiazaotu,
											new UrlImageViewCallback() {
												@Override
												public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
														String url, boolean loadedFromCache) {
													// Only freshly downloaded images pop in, scaling
													// from 0 to full size around their centre over 300
													// ms with overshoot; cached images appear at once.
													if (!loadedFromCache) {
														ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
																ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
																ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
														scale.setDuration(300);
														scale.setInterpolator(new OvershootInterpolator());
														imageView.startAnimation(scale);
													}
												}
											});
									mine_grid_View.addView(view);
									// Recomputed after every added tile, so the grid's height
									// always covers the rows it currently holds.
									setGridViewHeight();
								}
							});
						} catch (Exception e) {
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
				DateBase.close();

			}
		});

	}

	/**
	 * Height is rows times (imageSize + 15), with a row counted for each child index divisible by
	 * 3; with imageSize 225 and 4 tiles, indexes 0 and 3 start rows, giving 2 × 240 = 480, and no
	 * children give 0.
	 */
	private void setGridViewHeight() {
		int total_height = 0;
		for (int i = 0; i < mine_grid_View.getChildCount(); i++) {
			if (i % 3 == 0) {
				total_height = total_height + imageSize + 15;
			}
		}
		// A fresh RelativeLayout params object carries no layout rules, so it replaces the grid's
		// width, height and rules with full width and the computed height.
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, total_height);
		mine_grid_View.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown refuses new loads but lets a queued or running one finish.
		loader.shutdown();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the grid is rebuilt each time this screen comes back to the
		// front.
		LoadShouCang("0");// 加载用户数据
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void updateGoods(String state) {
		// Touches the grid directly, so it must be called on the UI thread; the queued load clears
		// the grid again before adding its own tiles.
		mine_grid_View.removeAllViews();
		LoadShouCang(state);// 加载用户数据
	}
}
