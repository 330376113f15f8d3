package com.ixmerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;
import com.ixmerex.adapter.BrandAdapter;
import com.ixmerex.bean.BrandBean;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.view.PullToRefreshView;
import com.ixmerex.xianggou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌特卖
 */
public class BrandSaleActivity extends Activity {
	/**
	 * The grid, the click handler and the adapter all read brands, a copy of the shared list
	 * HttpURLTools.Array_Brandgoods taken on the UI thread, so a grid position is an index into it.
	 */
	private final List<BrandBean> brands = new ArrayList<BrandBean>();
	private Button btnBack;
	private PullToRefreshView refreshBrand;
	private GridView gridBrand;
	private BrandAdapter brandAdp;
	private ProgressBar loading_bar;//加载刷新数据
	private ImageView networkerror;//网络链接失败
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_brandsale);
		btnBack = (Button) findViewById(R.id.btnBack);
		refreshBrand = (PullToRefreshView) findViewById(R.id.refreshBrand);
		gridBrand = (GridView) findViewById(R.id.gridBrand);
		loading_bar=(ProgressBar)findViewById(R.id.loadingbar_brand);
		networkerror=(ImageView)findViewById(R.id.networkerror_brand);
		gridBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BrandSaleActivity.this,
						TaobaoActivity.class);
				intent.putExtra("url",brands.get(position).getUrl());
				startActivity(intent);
			}
		});
		networkerror.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				networkerror.setVisibility(View.GONE);
				getGoods();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.main_out, R.anim.in);
			}
		});
		
		// There is no paging. A pull from the footer is ended at once so the footer resets.
		refreshBrand.onFooterRefreshComplete();
		refreshBrand.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView view) {
				refreshBrand.onFooterRefreshComplete();
			}
		});
		refreshBrand.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
				getGoods();
			}

		});
		getGoods();
	}
	/**
	 * 获得品牌商品信息
	 */
	private void getGoods(){
		// When offline, the error image is shown, and tapping it hides the image and calls this
		// method again.
		if(!JuSystem.isNetworkConnected()){
			networkerror.setVisibility(View.VISIBLE);
			loading_bar.setVisibility(View.GONE);
			refreshBrand.onHeaderRefreshComplete();
		}else{
			loading_bar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The shared list is cleared before the reload, so a header refresh replaces
					// the items instead of appending to them. One reload at a time fills it, and the
					// grid takes a copy on the UI thread.
					final List<BrandBean> goods;
					synchronized (HttpURLTools.Array_Brandgoods) {
						HttpURLTools.Array_Brandgoods.clear();
						HttpURLTools.GetBrandGoodsFromDate();
						goods = new ArrayList<BrandBean>(HttpURLTools.Array_Brandgoods);
					}
					try{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								brands.clear();
								brands.addAll(goods);
								if(loading_bar.getVisibility()!=View.GONE){
									loading_bar.setVisibility(View.GONE);
								}
								// The adapter is built only on the first load. Later loads notify
								// it, since it wraps the same list.
								if (gridBrand.getAdapter() == null) {
									brandAdp = new BrandAdapter(
											BrandSaleActivity.this, brands);
									gridBrand.setAdapter(brandAdp);
								} else {
									brandAdp.notifyDataSetChanged();
								}
								// Ends the header spinner after both the first load and a pull
								// refresh.
								refreshBrand.onHeaderRefreshComplete();
							}
						});
					}catch(Exception ex){
						
					}
				}
			}).start();
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
