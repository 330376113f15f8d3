/*
 * Shows two tabs of goods, each a grid inside a pull-to-refresh view with its own list and
 * adapter; isNine records which tab is shown, and cid holds the category both tabs share. A menu
 * button opens a popup grid of ten categories. Picking one, pulling a header, switching tab or
 * retrying after a network error each call getGoods or getSuperGoods with that category. A load
 * calls an HttpURLTools request on a new thread, copies the static result list under that list's
 * lock and hands the copy to the UI thread, which swaps the grid's data, hides the loading bar and
 * shows a short count banner. onCreate also fills the static JS_VALUE script from an online
 * parameter or a built-in default.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixmerex.adapter.ClassAdapter;
import com.ixmerex.adapter.GoodsAdapter;
import com.ixmerex.bean.GoodsBean;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.utils.Configure;
import com.ixmerex.view.PullToRefreshView;
import com.ixmerex.xianggou.R;

import java.util.ArrayList;
import java.util.List;

public class NineActivity extends Activity implements View.OnClickListener {

	private ImageView networkerror, imgBackTop;
	private LayoutInflater inflater;
	private Button btnMenu, btnNine, btnSuper;
	private GridView gridNineGoods, gridSuperGoods;
	private GoodsAdapter adpNine, adpSuper;
	// What each grid shows, changed on the UI thread only.
	private final List<GoodsBean> nineGoods = new ArrayList<GoodsBean>(), superGoods = new ArrayList<GoodsBean>();
	private PullToRefreshView refreshHome, refreshSuper;
	private TranslateAnimation animation;
	private ProgressBar loading_bar;
	private TextView textToast, textNine, textSuper;
	/**
	 * True while the first tab's refresh view is shown; it decides which tab retries, category
	 * picks and back-to-top act on.
	 */
	private boolean isNine = true;
	private LinearLayout linNine;
	private PopupWindow popupWindow;
	/**
	 * Index of the category last picked in the popup, 0 to 9 by the rows of popImg; both tabs use
	 * it, so switching tab keeps the category.
	 */
	private int cid;
	private View popView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_nine);
		inflater = LayoutInflater.from(this);
		// JuSystem receives this activity before any call to it below, including the network check
		// in getGoods.
		JuSystem.setContext(this);
		MobclickAgent.updateOnlineConfig(this);
		// The online parameter, when it is not empty, becomes the static script; it is read once
		// per onCreate.
		JS_VALUE= MobclickAgent.getConfigParams(this,"taobao_webview_js");
		if (JS_VALUE == null || "".equals(JS_VALUE)) {//如果友盟没返回数据，那么默认使用这组数据
			JS_VALUE="var removead=document.getElementById('J_smartFrame');removead.parentNode.removeChild(removead);" +
					"document.getElementById(\"smartAd\").style.visibility=\"hidden\";document.title=document.title.replace(/折800|【天天特价】|一家网/g,'');" +
					"var tb_title1=document.querySelector(\".d-info\").innerHTML;document.querySelector(\".d-info\").innerHTML=tb_title1.replace(/折800|【天天特价】|一家网/g,'');" +
					"document.getElementById('J_NoArea').innerHTML='<span>宝贝已抢光</span>';" +
					"var removetm=document.getElementById('-banner');removetm.parentNode.removeChild(removetm);";
		} 
		initView();
		initPopupWindows();
		// The first load is category 0 for the first tab, matching isNine's starting value.
		getGoods(0);
	}

	private void initView() {
		gridNineGoods = (GridView) findViewById(R.id.gridNineGoods);
		gridSuperGoods = (GridView) findViewById(R.id.gridSuperGoods);
		refreshHome = (PullToRefreshView) findViewById(R.id.refreshNine);
		refreshSuper = (PullToRefreshView) findViewById(R.id.refreshSuper);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		textToast = (TextView) findViewById(R.id.textHomeToast);
		networkerror = (ImageView) findViewById(R.id.networkerror);
		imgBackTop = (ImageView) findViewById(R.id.imgBackTop);
		linNine = (LinearLayout) findViewById(R.id.linNine);
		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnNine = (Button) findViewById(R.id.btnNine);
		btnSuper = (Button) findViewById(R.id.btnSuper);
		textNine = (TextView) findViewById(R.id.textNine);
		textSuper = (TextView) findViewById(R.id.textSuper);
		gridNineGoods.setOnScrollListener(new ScrollListener(gridNineGoods));
		gridNineGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(NineActivity.this, "已经很努力的加载了，请耐心等候哦。。", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(NineActivity.this, TaobaoActivity.class);
				// The URL extra is whatever the adapter returns for that position, turned into
				// text by concatenation, so a null item becomes the text "null".
				intent.putExtra("url", adpNine.getItem(position) + "");
				startActivity(intent);
				overridePendingTransition(R.anim.main_in, R.anim.in);
			}
		});
		gridSuperGoods.setOnScrollListener(new ScrollListener(gridSuperGoods));
		gridSuperGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(NineActivity.this, "已经很努力的加载了，请耐心等候哦。。", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(NineActivity.this, TaobaoActivity.class);
				intent.putExtra("url", adpSuper.getItem(position) + "");
				startActivity(intent);
				overridePendingTransition(R.anim.main_in, R.anim.in);
			}
		});
		networkerror.setOnClickListener(this);
		imgBackTop.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		btnNine.setOnClickListener(this);
		btnSuper.setOnClickListener(this);

		// Footer pulls end at once, so pulling past the bottom fetches nothing more; only a header
		// pull reloads, with the current cid.
		refreshHome.onFooterRefreshComplete();
		refreshHome.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				refreshHome.onFooterRefreshComplete();
			}
		});
		refreshHome.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getGoods(cid);
			}
		});

		refreshSuper.onFooterRefreshComplete();
		refreshSuper.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				refreshSuper.onFooterRefreshComplete();
			}
		});
		refreshSuper.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				getSuperGoods(cid);
			}
		});
	}

	/**
	 * 分类数据
	 */
	private int[][] popImg = { { R.drawable.popup_all_1, R.drawable.popup_all_sellect_1 },
			{ R.drawable.popup_all_2, R.drawable.popup_all_sellect_2 },
			{ R.drawable.popup_all_3, R.drawable.popup_all_sellect_3 },
			{ R.drawable.popup_all_4, R.drawable.popup_all_sellect_4 },
			{ R.drawable.popup_all_5, R.drawable.popup_all_sellect_5 },
			{ R.drawable.popup_all_6, R.drawable.popup_all_sellect_6 },
			{ R.drawable.popup_all_7, R.drawable.popup_all_sellect_7 },
			{ R.drawable.popup_all_8, R.drawable.popup_all_sellect_8 },
			{ R.drawable.popup_all_9, R.drawable.popup_all_sellect_9 },
			{ R.drawable.popup_all_10, R.drawable.popup_all_sellect_10 }, };

	/**
	 * 初始化popupwindows
	 */
	@SuppressWarnings("deprecation")
	private void initPopupWindows() {
		// The popup content is as wide as the screen less 20 px.
		popView = inflater.inflate(R.layout.popview_class, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Configure.screenWidth - 20,LinearLayout.LayoutParams.FILL_PARENT);
		popView.setLayoutParams(params);
		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// With a background drawable set and focus enabled, the popup closes on a touch outside it
		// or on the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		GridView gridView = (GridView) popView.findViewById(R.id.gridPopview);
		final ClassAdapter classAdapter = new ClassAdapter(this, popImg);
		gridView.setAdapter(classAdapter);
		// Tapping this image closes the popup without changing the category.
		ImageView textView = (ImageView) popView.findViewById(R.id.textView);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position serves both as the highlighted item and as the category id
				// sent with the request. Choosing a category reloads the grid that is shown.
				classAdapter.setIndex(position);
				cid = position;
				if (isNine) {
					getGoods(position);
				} else {
					getSuperGoods(position);
				}
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				// Opens 12 px below the menu button; a second press closes it.
				popupWindow.showAsDropDown(v, 0, 12);
			}
			break;
		case R.id.btnNine:
			// Switching tab reloads with the current cid even when that tab is already shown,
			// while the hidden grid keeps its last list.
			isNine = true;
			refreshHome.setVisibility(View.VISIBLE);
			refreshSuper.setVisibility(View.GONE);
			textNine.setVisibility(View.VISIBLE);
			textSuper.setVisibility(View.GONE);
			linNine.setBackgroundResource(R.drawable.switch_nine_btn);
			getGoods(cid);
			break;
		case R.id.btnSuper:
			isNine = false;
			refreshHome.setVisibility(View.GONE);
			refreshSuper.setVisibility(View.VISIBLE);
			textNine.setVisibility(View.GONE);
			textSuper.setVisibility(View.VISIBLE);
			linNine.setBackgroundResource(R.drawable.switch_worth_btn);
			getSuperGoods(cid);
			break;
		case R.id.networkerror:
			// Retrying after a network error reloads the tab that is shown, with the current category.
			networkerror.setVisibility(View.GONE);
			if (isNine) {
				getGoods(cid);
			} else {
				getSuperGoods(cid);
			}
			break;
		case R.id.imgBackTop:
			// Jumps straight to the first item of the shown grid; the button reappears only after
			// a later scroll comes to rest at item 50 or beyond.
			imgBackTop.setVisibility(View.GONE);
			if (isNine) {
				gridNineGoods.setSelection(0);
			} else {
				gridSuperGoods.setSelection(0);
			}
			break;
		}
	}

	/**
	 * Prepares the count banner: the text slides up 10 px into place over 2 s with overshoot and
	 * is visible only while the animation runs; a size of 24 reads "为您更新24+件商品".
	 */
	private void setAnimation(int size) {
		animation = new TranslateAnimation(0, 0, 10, 0);
		animation.setDuration(2000);
		animation.setInterpolator(new OvershootInterpolator());
		textToast.setText("为您更新" + size + "+件商品");
		textToast.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				textToast.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textToast.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * When offline, shows the network error image instead of loading and ends a header pull.
	 * Otherwise a worker thread, one load at a time, clears the shared static list, requests goods
	 * for category cid and copies the result, and then the UI thread puts the copy in the grid's
	 * list, announces the count and refreshes the grid.
	 */
	private void getGoods(final int cid) {
		if (!JuSystem.isNetworkConnected()) {
			networkerror.setVisibility(View.VISIBLE);
			loading_bar.setVisibility(View.GONE);
			// No load will follow to end a header pull, so it is ended here.
			refreshHome.onHeaderRefreshComplete();
		} else {
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<GoodsBean> goods;
					// The lock keeps the clear, request and copy of one first-tab load from
					// interleaving with another, and the copy lets the UI thread use the result
					// after the lock is released.
					synchronized (HttpURLTools.Array_NineGoods) {
						HttpURLTools.Array_NineGoods.clear();
						HttpURLTools.GetHomeGoodsFromDate(cid + "");
						goods = new ArrayList<GoodsBean>(HttpURLTools.Array_NineGoods);
					}
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Replaced in place because the adapter keeps this same list
								// object, so notifyDataSetChanged is enough to show the change.
								nineGoods.clear();
								nineGoods.addAll(goods);
								// Only a load that still finds the bar showing displays the count;
								// when two loads overlap, the first to finish hides the bar and
								// the second updates the grid without a banner.
								if (loading_bar.getVisibility() != View.GONE) {
									loading_bar.setVisibility(View.GONE);
									setAnimation(goods.size());
								}
								// The adapter is created with the first result and reused after
								// that.
								if (gridNineGoods.getAdapter() == null) {
									adpNine = new GoodsAdapter(NineActivity.this, nineGoods);
									gridNineGoods.setAdapter(adpNine);
								} else {
									adpNine.notifyDataSetChanged();
								}
								// Ends any header pull in progress, whatever started this load.
								refreshHome.onHeaderRefreshComplete();
							}
						});
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Same flow as getGoods for the second tab, using its own lists and refresh view.
	 */
	private void getSuperGoods(final int cid) {
		if (!JuSystem.isNetworkConnected()) {
			networkerror.setVisibility(View.VISIBLE);
			loading_bar.setVisibility(View.GONE);
			refreshSuper.onHeaderRefreshComplete();
		} else {
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<GoodsBean> goods;
					// This lock is separate from the first tab's, so loads for the two tabs can
					// run at the same time.
					synchronized (HttpURLTools.Array_SuperGoods) {
						HttpURLTools.Array_SuperGoods.clear();
						HttpURLTools.GetSuperGoodsFromDate(cid + "");
						goods = new ArrayList<GoodsBean>(HttpURLTools.Array_SuperGoods);
					}
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								superGoods.clear();
								superGoods.addAll(goods);
								if (loading_bar.getVisibility() != View.GONE) {
									loading_bar.setVisibility(View.GONE);
									setAnimation(goods.size());
								}
								if (gridSuperGoods.getAdapter() == null) {
									adpSuper = new GoodsAdapter(NineActivity.this, superGoods);
									gridSuperGoods.setAdapter(adpSuper);
								} else {
									adpSuper.notifyDataSetChanged();
								}
								refreshSuper.onHeaderRefreshComplete();
							}
						});
					} catch (Exception e) {
					}
				}
			}).start();
		}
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
	 * Shows the back-to-top button when a scroll comes to rest far down its grid and hides it
	 * while a scroll is under way; each grid has its own instance.
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {
		private int position;

		public ScrollListener(GridView gridView) {
			// This starting value is replaced the first time scrolling comes to rest.
			position = gridView.getLastVisiblePosition();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动后，滚得够远就显示回到顶部
				position = view.getLastVisiblePosition();
				// Coming to rest with item 52 as the last visible one shows the button; resting at
				// 49 leaves it as it was, which is hidden once any scroll has started.
				if (position >= 50) {
					imgBackTop.setVisibility(View.VISIBLE);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在滚动
				imgBackTop.setVisibility(View.GONE);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
				imgBackTop.setVisibility(View.GONE);
				break;
			}

		}
	}

	/**
	 * Static, so every instance of this activity shares it, and each onCreate overwrites it with
	 * the online value or the default script.
	 */
	public static String JS_VALUE=null;
	
}
