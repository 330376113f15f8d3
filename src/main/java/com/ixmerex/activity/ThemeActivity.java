/*
 * Lists themed activities fetched over the network and opens the chosen one in DetailWebActivity.
 * getThemeGoods runs on create and again when the network error image is tapped. It fills the
 * shared HttpURLTools.Array_ZhuanTiBean on a worker thread, copies it, and hands the copy to the
 * UI thread, which refills themes and attaches or refreshes ThemeAdapter.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mobclick.android.MobclickAgent;
import com.ixmerex.adapter.ThemeAdapter;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.bean.ZhuanTiBean;
import com.ixmerex.xianggou.R;

import java.util.LinkedList;

/**
 * 专题活动
 */
public class ThemeActivity extends Activity {
	private ListView listTheme;
	private ThemeAdapter themeAdapter;
	// What the list shows, changed on the UI thread only.
	private final LinkedList<ZhuanTiBean> themes = new LinkedList<ZhuanTiBean>();

	private ImageView networkerror;
	private ProgressBar loading_bar;
	private Button btnBack;

	// 保存数据
	public static SharedPreferences settingSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_theme);
		JuSystem.setContext(this);
		listTheme = (ListView) this.findViewById(R.id.listTheme);
		loading_bar = (ProgressBar) this.findViewById(R.id.loading_bar);
		networkerror = (ImageView) findViewById(R.id.networkerror);
		btnBack = (Button) this.findViewById(R.id.btnBack);

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThemeActivity.this.finish();
				ThemeActivity.this.overridePendingTransition(R.anim.main_in,
						R.anim.out);
			}

		});

		// 设置网络连接失败后的监听
		networkerror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				networkerror.setVisibility(View.GONE);
				getThemeGoods();
			}

		});
		// The adapter wraps themes from the start, but it is attached to the list only when the
		// first fetch returns.
		themeAdapter = new ThemeAdapter(this, themes);
		// Opens the "theme_date" preferences into the static field, so every instance shares the
		// last one assigned.
		settingSharedPreferences = getSharedPreferences("theme_date",Context.MODE_PRIVATE);
		getThemeGoods();
		listTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表项的监听事件
				Intent intent = new Intent();
				intent.setClass(ThemeActivity.this, DetailWebActivity.class);
				// Positions index themes directly, which matches what the list shows because the
				// adapter wraps that same list.
				intent.putExtra("url",
						themes.get(position).getDetail_url());// 传送选项的url
				intent.putExtra("title", themes.get(position).getTitle());
				startActivity(intent);
				ThemeActivity.this.overridePendingTransition(R.anim.in,
						R.anim.main_out);
			}
		});

	}

	private void getThemeGoods() {
		// With no network nothing is fetched; the error image shows, and tapping it retries.
		if (!JuSystem.isNetworkConnected()) {
			networkerror.setVisibility(View.VISIBLE);
			loading_bar.setVisibility(View.GONE);
		} else {
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final LinkedList<ZhuanTiBean> goods;
					// Clearing, filling and copying happen under the list's own lock, so other
					// code that locks it never sees a half-filled list; the copy lets the UI
					// thread use the data after the lock is released.
					synchronized (HttpURLTools.Array_ZhuanTiBean) {
						HttpURLTools.Array_ZhuanTiBean.clear();
						HttpURLTools
								.GetZhuanTiBeanFromDate();
						goods = new LinkedList<ZhuanTiBean>(HttpURLTools.Array_ZhuanTiBean);
					}
					ThemeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							themes.clear();
							themes.addAll(goods);
							// An empty result is treated like a network failure: the error image
							// appears and tapping it fetches again.
							if (themes.size() != 0) {
								loading_bar.setVisibility(View.GONE);
							} else {
								networkerror.setVisibility(View.VISIBLE);
								loading_bar.setVisibility(View.GONE);
							}
							// The first result attaches the adapter; later retries only tell it
							// the data changed.
							if (listTheme.getAdapter() == null) {
								listTheme.setAdapter(themeAdapter);
							} else {
								themeAdapter.notifyDataSetChanged();
							}

						}
					});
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
}
