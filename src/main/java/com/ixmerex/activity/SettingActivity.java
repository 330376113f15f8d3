/*
 * Shows a settings screen made of two short lists whose rows come from fixed string arrays.
 * onCreate sizes both lists to the screen width less 50 pixels and stacks the second under the
 * first. Each list is then set to the full height of its rows, so the lists do not scroll on their
 * own. Each row position maps to one action: an about dialog, an in-app web page, clearing cached
 * images, opening feedback, or a plain-text share chooser. From the about dialog the user can also
 * start an update check, whose result comes back through a listener, and analytics are told of
 * every resume and pause.
 */
package com.ixmerex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.umeng.fb.UMFeedbackService;
import com.ixmerex.utils.Configure;
import com.ixmerex.xianggou.R;

import java.io.File;

public class SettingActivity extends Activity {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The click handlers dispatch on position, so reordering these labels changes which action
	 * each row triggers.
	 */
	private String[] set_array_1 = { "关于我们", "我的淘宝" };
	/**
	 * Index 2 also serves as the share chooser's title, so its label and that title change
	 * together.
	 */
	private String[] set_array_2 = { "清除缓存", "意见反馈", "把我们分享给朋友吧" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_setting);
		context = this;
		inflater = LayoutInflater.from(context);
		TextView set_text = (TextView) findViewById(R.id.set_text);
		// The version name is appended after the app name, e.g. "Name(android) 1.2".
		set_text.setText(getResources().getString(R.string.app_name)
				+ "(android) " + JuSystem.getAppVersionName());
		ListView set_list_1 = (ListView) findViewById(R.id.set_list_1);
		ListView set_list_2 = (ListView) findViewById(R.id.set_list_2);
		// On a 480-pixel-wide screen each list is 430 pixels wide, centred, 20 pixels below its
		// anchor.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Configure.screenWidth - 50, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.BELOW, R.id.set_img_spc);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				Configure.screenWidth - 50, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 20, 0, 0);
		params2.addRule(RelativeLayout.BELOW, R.id.set_list_1);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		set_list_1.setAdapter(new SetAdapter(set_array_1));
		set_list_1.setLayoutParams(params);

		set_list_2.setAdapter(new SetAdapter(set_array_2));
		set_list_2.setLayoutParams(params2);
		// Heights are set only after both adapter and layout params are in place. An earlier call
		// would find no adapter, or its height would be replaced by the later setLayoutParams with
		// WRAP_CONTENT.
		setListViewHeightBasedOnChildren(set_list_1);
		setListViewHeightBasedOnChildren(set_list_2);

		set_list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 opens the about dialog; position 1 opens the web activity with the
				// page address in the "url" extra.
				if (position == 0) {
					AboutAlert();
				} else if (position == 1) {
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, TaobaoActivity.class);
					intent.putExtra("url",
							"http://h5.m.taobao.com/awp/mtb/mtb.htm");
					startActivity(intent);
				}
			}
		});
		set_list_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow set_array_2: 0 clears cache, 1 opens feedback, 2 shares the app
				// name as plain text.
				if (position == 1) {
					UMFeedbackService.openUmengFeedbackSDK(context);
				} else if (position == 2) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
					startActivity(Intent.createChooser(share, set_array_2[2]));
				} else if (position == 0) {
					// The image library keeps each downloaded picture as a .urlimage file here.
					for (File file : getFilesDir().listFiles()) {
						if (file.getName().endsWith(".urlimage")) {
							file.delete();
						}
					}
					// The toast appears whether or not any file matched.
					Toast.makeText(
							context,
							context.getResources().getString(R.string.clearcache),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition right after finish swaps in the custom exit
				// animations.
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so each visit is counted as one analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Positive button opens feedback; negative button starts an update check and reacts to its
	 * status through the listener below.
	 */
	private void AboutAlert() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(R.string.aboutMessage)
				.setPositiveButton(R.string.fanku,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UMFeedbackService.openUmengFeedbackSDK(context);
							}
						})
				.setNegativeButton(R.string.checkrefresh,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.update(context);
								// Automatic popup is turned off so the listener decides what to
								// show; both handled statuses turn it back on.
								MobclickAgent.updateAutoPopup = false;
								MobclickAgent
										.setUpdateListener(new UmengUpdateListener() {

											@Override
											public void onUpdateReturned(
													int status) {
												// Status 0 shows the update dialog and 1 shows a
												// toast; any other status does nothing and leaves
												// automatic popup off.
												switch (status) {
												case 0: // has update
													MobclickAgent.updateAutoPopup = true;
													MobclickAgent
															.showUpdateDialog(context);
													break;
												case 1: // has no update
													MobclickAgent.updateAutoPopup = true;
													Toast.makeText(context,
															R.string.norefresh,
															Toast.LENGTH_SHORT)
															.show();
													break;
												}
											}
										});
							}
						}).show();
	}

	/**
	 * 这里是根据listview所有子item的高度来显示listview的高度，就不用android自带的滚动了
	 * 
	 * @param listView
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		SetAdapter listAdapter = (SetAdapter) listView.getAdapter();
		// The cast means this only works for lists backed by SetAdapter; with no adapter the
		// height is left as it was.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is inflated anew, and measure(0, 0) asks for its natural height with no
			// size limit.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 60 pixels with a 1-pixel divider give 180 + 1 × 2 = 182 pixels.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Holds one label per row; getItem returns the position rather than the label.
	 */
	public class SetAdapter extends BaseAdapter {
		private String[] array;

		public SetAdapter(String[] array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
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
			// A new row is inflated on every call, so convertView is never reused.
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.set_item, null);
			TextView tv = (TextView) view
					.findViewById(R.id.setting_list_item_text);
			tv.setText(array[position]);
			return view;
		}

	}
}
