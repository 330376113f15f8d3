/*
 * Shows a fixed five-row menu and a search box, each leading to another screen. The inner adapter
 * builds every row from the icon array imgID and the string array R.array.found at the same
 * position. The click listener maps that position to a target: rows 0 and 1 open native screens,
 * and rows 2 to 4 open DetailWebActivity with a fixed page address and that row's title. The
 * search box sends the typed text, passed through HttpURLTools.GetEncode and appended to
 * HttpURLTools.search_url, to the same web screen.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

/**
 * 找到
 */
public class FoundActivity extends Activity {
	//ListView 图片资源
	private int[] imgID = new int[] { R.drawable.found_item_theme,
									R.drawable.found_itembrand,
									R.drawable.found_item_superbay,
									R.drawable.found_item_onetao,
									R.drawable.found_item_todaybuy};
	//ListView 名字资源
	private String[] textName = null;
	
 	private EditText editSearch;//搜索
 	private ListView listFound;//ListView列表
 	
 	private int margin;//间距

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_found);
		// Loaded before the adapter is set, because getView indexes textName by the same position
		// as imgID. The array needs at least five entries, or building a row throws
		// ArrayIndexOutOfBoundsException.
		textName=getResources().getStringArray(R.array.found);
		editSearch=(EditText)findViewById(R.id.editSearch);
		listFound=(ListView)findViewById(R.id.listFound);
		listFound.setAdapter(new ListFoundAdapter());
		// margin is read after setAdapter, which works because rows are built later, during
		// layout. It pads each icon's left side and adds half its value to each row's height.
		margin=(int) getResources().getDimension(R.dimen.mine_margin);
	
		listFound.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Positions run from 0 to 4, one per entry of imgID, so every row reaches a case.
				// For rows 2 to 4 the title comes from textName at the same index, so the web
				// screen's heading matches the row's label.
				switch(position){
				case 0:
					intent.setClass(FoundActivity.this, ThemeActivity.class);
					break;
					case 1:
						intent.setClass(FoundActivity.this, BrandSaleActivity.class);
						break;
						case 2:
							intent.setClass(FoundActivity.this, DetailWebActivity.class);
							intent.putExtra("url", "http://app.api.shop.example/tb99/iphone/API/app_qipa.php#/-index/1");
							intent.putExtra("title",textName[2]);
							break;
							case 3:
								intent.setClass(FoundActivity.this, DetailWebActivity.class);
								intent.putExtra("url", "http://jkjby.shop.example/jkjby/view/nine_web/index.php?app_id=YOUR_APP_ID&sche=taonine_anzhong");
								intent.putExtra("title",textName[3]);
								break;
								case 4:
									intent.setClass(FoundActivity.this, DetailWebActivity.class);
									intent.putExtra("url", "http://app.api.shop.example/newapps/html_app/tb_qp.php?app_id=YOUR_APP_ID&sche=fenjiujiu");
									intent.putExtra("title",textName[4]);
									break;
				}
				startActivity(intent);		
		
			}
		});
		
		editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is blank while the box has focus and is restored from
				// R.string.search_goods when focus leaves.
				if(hasFocus){
					editSearch.setHint("");
				}else{
					editSearch.setHint(getResources().getString(R.string.search_goods));
				}
			}
		});
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search, and the keyboard is hidden
				// first. Returning false leaves the event unconsumed even after a search has
				// started.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputManager = (InputMethodManager) editSearch
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String mTitle_txt = v.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("url",HttpURLTools.search_url+HttpURLTools.GetEncode(mTitle_txt));
					intent.putExtra("title", mTitle_txt);
					intent.setClass(FoundActivity.this,
							DetailWebActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in, R.anim.main_out);
				}
				return false;
			}
		});
		
	}
	

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The click listener works from the position alone, not from getItem or getItemId.
	 */
	class ListFoundAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return imgID.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(FoundActivity.this).inflate(R.layout.item_list_found, null);
			}
			// Icon size and row height come from the screen height in pixels using integer
			// division. For a screenHeight of 1100 and a margin of 20, the icon is 100 by 100 and
			// the row is 110 + 10 = 120 pixels tall. Both are rebuilt on every call, recycled
			// views included.
			LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams(Configure.screenHeight/11, Configure.screenHeight/11);
			imgParams.leftMargin=margin;
			imgParams.gravity=Gravity.CENTER_VERTICAL;
			ImageView imgFound=(ImageView)convertView.findViewById(R.id.imgFound);
			imgFound.setBackgroundResource(imgID[position]);
			imgFound.setLayoutParams(imgParams);
			
			TextView textFoundName=(TextView)convertView.findViewById(R.id.textItemName);
			textFoundName.setText(textName[position]);
			
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Configure.screenHeight/10+margin/2);
			convertView.setLayoutParams(params);
			return convertView;
		}
		
	}

}
