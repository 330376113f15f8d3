/*
 * Hosts one WebView that opens the URL passed in the "url" extra, with back, forward, refresh and
 * home buttons around it. The chrome client writes page progress into intCounter and posts
 * messages to myMessageHandler, which moves the progress bar. The view client toggles the loading
 * gif and the refresh button, runs a script after each page, and sends non-web schemes to other
 * apps. A load error records failingurl and opens WarnAlert, whose retry reloads rooturl. A
 * JavaScript alert whose text starts with "u:" is saved as the user name in the "user" preferences
 * instead of being shown.
 */
package com.ixmerex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.ixmerex.xianggou.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class TaobaoActivity extends Activity {

	// Set once from the intent in onCreate; WarnAlert's retry button reloads this same address.
	private static String rooturl;// 记录链接地址
	// Set by onReceivedError and cleared in onPageStarted when that URL starts loading again, so
	// the blank error page is wiped before the retry draws.
	private static String failingurl = "";
	private ScaleAnimation scale;
	private GifView loadbar2;
	private ImageButton btnrefresh, forward;
	private Button btnindex, back;
	private WebView ixmerex;
	private ProgressBar mProgressBar01;

	// 存储状态信息的HashMap
	private static Map<String, String> checkinfo = new HashMap<String, String>();
	private static String CHECK_STR_1 ="http://login.m.taobao.com/login/login.htm"; // 登陆页面
	private static String CHECK_STR_2 ="http://login.m.taobao.com/welcome.htm";// 登陆成功页面
	private static String CHECK_STR_3 ="http://b.m.taobao.com/buy.htm?ttid";// 已经进入请填写收货人信息的页面
	private static String CHECK_STR_4 ="http://mali.alipay.com/w/trade_pay.do";// 进入支付宝页面
	private static String CHECK_STR_5 ="https://mali.alipay.com/cashier/expressOldDebitCard_ssl01";// 购买成功
	static {
		checkinfo.put(CHECK_STR_1, "login");
		checkinfo.put(CHECK_STR_2, "login_ok");
	    checkinfo.put(CHECK_STR_3, "buy");
	    checkinfo.put(CHECK_STR_4, "pay");
	    checkinfo.put(CHECK_STR_5, "done");
	}

	// Loaded from the "user" preferences in onCreate and replaced whenever a page alerts a "u:"
	// message.
	private static String user = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		MobclickAgent.setUpdateOnlyWifi(false);
		// 调试模式设置
		MobclickAgent.setDebugMode(false);
		setContentView(R.layout.aty_taobao);
		JuSystem.setContext(this);
		loadbar2 = (GifView) findViewById(R.id.loadbar2);
		ixmerex = (WebView) findViewById(R.id.webview);
		ixmerex.getSettings().setBuiltInZoomControls(true);
		btnrefresh = (ImageButton) findViewById(R.id.refresh);
		btnindex = (Button) findViewById(R.id.btnindex);
		back = (Button) findViewById(R.id.back);
		forward = (ImageButton) findViewById(R.id.forward);
		mProgressBar01 = (ProgressBar) this.findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		mProgressBar01.setVisibility(View.VISIBLE);
		WebSettings webset = ixmerex.getSettings();
		// 按钮控制动画
		scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());
		user=getSharedPreferences("user", MODE_PRIVATE).getString("user", "");
		webset.setJavaScriptEnabled(true);
		webset.setSupportZoom(false);
		webset.setAppCacheEnabled(true);
		webset.setUseWideViewPort(true);
		// Overrides the setSupportZoom(false) above, because the later call wins, so zoom stays
		// enabled along with the built-in controls set earlier.
		webset.setSupportZoom(true);
		webset.setCacheMode(WebSettings.LOAD_DEFAULT);
		webset.setDomStorageEnabled(true);
		loadbar2.setGifImage(R.drawable.loading_detail);
		// 设置读取方式
		loadbar2.setGifImageType(GifView.GifImageType.COVER);
		loadbar2.setVisibility(1);
		btnrefresh.setVisibility(-1);
		btnrefresh.setClickable(false);
		ixmerex.setHorizontalScrollBarEnabled(false);
		rooturl = getIntent().getStringExtra("url");
		Log.i("rooturl", rooturl);

		// Loads only with a non-empty URL and an active network; otherwise the retry dialog opens
		// at once, and its retry button loads the same rooturl once the network is back.
		if (!rooturl.equals("") && isNetworkConnected(TaobaoActivity.this)) {
			ixmerex.loadUrl(rooturl);
			// Shows the first-run hint after the first load is started, at most once per install.
			taobaowarn();
		} else {
			WarnAlert();
		}

		ixmerex.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Past 20% the back and forward icons switch by whether the WebView can move in
				// that direction; below 20% the previous icons stay.
				if (newProgress > 20) {
					if (view.canGoBack()) {
						TaobaoActivity.this.back
								.setBackgroundResource(R.drawable.wv_back_dis);
					} else {
						TaobaoActivity.this.back
								.setBackgroundResource(R.drawable.wv_back_dis_not);
					}
					if (view.canGoForward()) {
						TaobaoActivity.this.forward
								.setBackgroundResource(R.drawable.wv_forward_dis);
					} else {
						TaobaoActivity.this.forward
								.setBackgroundResource(R.drawable.wv_forward_dis_not);
					}
				}
				// intCounter is shared with myMessageHandler, which reads it when
				// GUI_THREADING_NOTIFIER is handled, so the bar shows the latest progress at that
				// moment; at 100 the stop message hides the bar and resets it.
				intCounter = newProgress;
				if (intCounter == 100) {
					Message m = new Message();
					m.what = GUI_STOP_NOTIFIER;
					myMessageHandler.sendMessage(m);
				} else {
					if (intCounter > 60) {
						ixmerex.setVisibility(1);
					}
					Message m = new Message();
					m.what = GUI_THREADING_NOTIFIER;
					myMessageHandler.sendMessage(m);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// 以"u:"开头的消息为用户名，其余直接提示
				if (!message.startsWith("u:")) {
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();

				} else {
				// substring(2) drops the prefix, e.g. "u:abc" becomes "abc"; setuser writes it to
				// preferences only if it differs from the stored value.
				user = message.substring(2);
				setuser(user);

				}
				// confirm() releases the page's blocked alert call, and returning true tells the
				// WebView the alert was handled here, so no dialog of its own appears.
				result.confirm();

				return true;
			}

		});

		ixmerex.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				loadbar2.setVisibility(-1);
				btnrefresh.setClickable(true);
				btnrefresh.setVisibility(1);
				super.onPageFinished(view, url);
				// Runs the script in NineActivity.JS_VALUE as a javascript: URL after every
				// finished page, including pages reached by back, forward and refresh.
				ixmerex.loadUrl("javascript:" + NineActivity.JS_VALUE);

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Matching the URL stored by onReceivedError means this is a retry of a failed
				// page, so the blank error content is cleared first.
				if (url.equals(failingurl)) {
					view.clearView();
					failingurl = "";
				}
				mProgressBar01.setVisibility(1);
				loadbar2.setVisibility(1);
				btnrefresh.setClickable(false);
				btnrefresh.setVisibility(-1);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Schemes other than http and https go to another app through ACTION_VIEW; web
				// URLs load in this same WebView, and returning true keeps the WebView from
				// navigating on its own.
				Uri uri = Uri.parse(url);
				if (!uri.getScheme().equals("http")
						&& !uri.getScheme().equals("https")) {
					Intent it = new Intent(Intent.ACTION_VIEW, uri);// 转到外部应用
					// If no app handles the URI, startActivity throws ActivityNotFoundException
					// and the catch leaves the current page in place; for those two schemes this
					// activity also closes.
					try {
						startActivity(it);
						// 控制用户被引入了打开淘宝应用程序时回退到引入来的页面
						if (uri.getScheme().equals("taobao")
								|| uri.getScheme().equals("itaobao")) {
							ixmerex.clearAnimation();
							ixmerex.clearView();
							TaobaoActivity.this.finish();

						}
					} catch (Exception e) {

					}
				} else {
					view.loadUrl(url);
				}

				return true;// 重写url跳转，否则会打开系统浏览器
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stored so onPageStarted can clear the view when this URL is loaded again.
				failingurl = failingUrl;
				view.loadData("", "", "");// 无法加载页面时加载，网络错误时加载空页面
				WarnAlert();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				// Matches when CHECK_STR_1 appears anywhere in the URL, so login URLs with query
				// strings also raise the welcome toast.
				if (url.indexOf(CHECK_STR_1)!= -1){
					Toast.makeText(getApplicationContext(), "欢迎进入淘宝页面！",
							Toast.LENGTH_LONG).show();
				}

				super.doUpdateVisitedHistory(view, url, isReload);
			}

		});

		// Downloads are not saved here; the URL goes to whichever app handles ACTION_VIEW for it.
		ixmerex.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				TaobaoActivity.this.startActivity(intent);

			}

		});

		back.setOnClickListener(new View.OnClickListener() {
			// 返回上一页面
			public void onClick(View v) {
				// Plays the 300 ms overshoot scale on the button while stepping back, if the
				// WebView has history.
				v.setAnimation(scale);
				if (ixmerex.canGoBack()) {
					ixmerex.goBack();
				}

			}

		});

		forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 转向刚才浏览的页面
				if (ixmerex.canGoForward()) {
					ixmerex.goForward();
				}

			}

		});

		btnrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 刷新页面
				ixmerex.reload();
			}

		});

		btnindex.setOnClickListener(new View.OnClickListener() {
			// 返回首页
			@Override
			public void onClick(View v) {
				// Clears the page and closes this activity, sliding back to whatever screen opened
				// it.
				ixmerex.clearAnimation();
				ixmerex.clearView();
				TaobaoActivity.this.finish();
				TaobaoActivity.this.overridePendingTransition(R.anim.main_in,R.anim.out);
			}

		});
	}

	// 收藏功能
	private String GetdateByUrl(String urlpath) {
		// Reads the whole response of urlpath one byte at a time, decodes it as UTF-8 and toasts
		// success; any exception shows the failure toast and returns the empty string.
		String result = "";
		try {
			URL date = new URL(urlpath);
			URLConnection uc = date.openConnection();

			InputStream is = uc.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// Starts at 100 bytes and grows as bytes are appended, so longer responses are kept
			// whole.
			ByteArrayBuffer baf = new ByteArrayBuffer(100);
			int current = 0;

			while ((current = bis.read()) != -1) {
				baf.append((byte) current);

			}
			// 这里指定转换的编码
			result = new String(baf.toByteArray(), "utf-8");

		} catch (Exception e) {
			Toast.makeText(TaobaoActivity.this, R.string.shoucangshibai, Toast.LENGTH_SHORT)
					.show();
			// 用户收藏失败
			return "";
		}
		Toast.makeText(TaobaoActivity.this, R.string.shoucangchenggong, Toast.LENGTH_SHORT)
				.show();

		return result;
	}

	private void WarnAlert() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.neterror)
				.setMessage(R.string.neterrmessage)
				.setPositiveButton(R.string.refresh,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Retry loads rooturl only while a network is active; otherwise
								// the same dialog opens again, so it repeats until connected or
								// dismissed with back.
								if (isNetworkConnected(TaobaoActivity.this)) {
									ixmerex.loadUrl(rooturl);
								} else {
									WarnAlert();
								}
							}
						})
				.setNegativeButton(R.string.back,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Steps the WebView back one page, leaving the blank error page,
								// then closes the dialog.
								ixmerex.goBack();
								dialog.dismiss();
							}
						}).show();
	}

	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network counts as disconnected, so the method returns false.
		NetworkInfo network = cm.getActiveNetworkInfo();

		if (network != null) {

			return network.isAvailable();

		}

		return false;

	}

	// 监听手机按键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key acts: the WebView steps back through its
		// history, and once none is left the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (ixmerex.canGoBack()) {
				ixmerex.goBack();
			} else {
				this.finish();
				this.overridePendingTransition(R.anim.main_in,R.anim.out);
			}
		}
		return false;
	}

	// 创建menu列表
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 1, R.string.about).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, 1, 2, R.string.back).setIcon(
				android.R.drawable.ic_menu_revert);
		return true;
	}

	// 设置menu列表的动作
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		// Ids 0 and 1 are the ones added in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 0:
			// 关于
			AboutAlert();
			break;
		case 1: dialog();
			break;
		}
		return true;
	}

	private void AboutAlert() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.aboutMessage)
				.setPositiveButton(R.string.fanku,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								UMFeedbackService
										.openUmengFeedbackSDK(TaobaoActivity.this);
							}
						})
				.setNegativeButton(R.string.checkrefresh,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.update(TaobaoActivity.this);
								// Auto popup is off for this manual check so the listener below
								// decides what to show; it is switched back on when the result
								// arrives.
								MobclickAgent.updateAutoPopup = false;
								MobclickAgent
										.setUpdateListener(new UmengUpdateListener() {

											@Override
											public void onUpdateReturned(
													int status) {
												// Status 0 opens the library's update dialog, 1
												// shows the norefresh toast, and any other status
												// shows nothing.
												switch (status) {
												case 0:
													MobclickAgent
															.showUpdateDialog(TaobaoActivity.this);
													break;
												case 1:
													Toast.makeText(
															TaobaoActivity.this,
															R.string.norefresh,
															Toast.LENGTH_SHORT).show();
													break;
												default:
													break;
												}
												MobclickAgent.updateAutoPopup = true;
											}

										});
							}
						}).show();
	}
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TaobaoActivity.this);
		builder.setMessage(R.string.backappmess);
		builder.setTitle(R.string.warn);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TaobaoActivity.this,
								NineActivity.class);
						// CLEAR_TOP removes the activities above an existing NineActivity in the
						// task, so the user lands on it instead of on a new copy stacked on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						TaobaoActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// Written by onProgressChanged and read by myMessageHandler on the same main thread.
	private int intCounter = 0;
	// 用来接受loadbar状态的handler
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the bar once the page reaches 100 and resets it to 0, so the next page starts
			// from an empty bar.
			case GUI_STOP_NOTIFIER:
				mProgressBar01.setProgress(100);
				mProgressBar01.setVisibility(View.GONE);
				Thread.currentThread().interrupt();
				mProgressBar01.setProgress(0);
				break;
			case GUI_THREADING_NOTIFIER:
				mProgressBar01.setProgress(intCounter);
				break;

			}
			super.handleMessage(msg);
		}
	};
	// 状态常量
	protected static final int GUI_STOP_NOTIFIER = 0x108;
	protected static final int GUI_THREADING_NOTIFIER = 0x109;
	public static final int TASK_LOOP_COMPLETE = 0x0;

	// 首次进入时提示
	private void taobaowarn() {
		SharedPreferences settingSharedPreferences = getSharedPreferences(
				"iscome", MODE_PRIVATE);
		SharedPreferences.Editor editor = settingSharedPreferences.edit();
		// The "iscome" flag defaults to true, so the hint shows on the very first load, and the
		// flag is committed false before showing so it never appears again.
		if (settingSharedPreferences.getBoolean("iscome", true)) {
			editor.putBoolean("iscome", false);
			editor.commit();
			Toast toast = Toast.makeText(this, R.string.taobaowarn,
					Toast.LENGTH_LONG);
			toast.show();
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

	// Writes user to the "user" preferences only when it differs from the stored value, and
	// returns the value stored before the call.
	private String setuser(String user){
		SharedPreferences settingSharedPreferences = getSharedPreferences(
				"user", MODE_PRIVATE);
		SharedPreferences.Editor editor = settingSharedPreferences.edit();
		String setuser=settingSharedPreferences.getString("user", "");
		
		if(!setuser.equals(user)){
		editor.putString("user", user);
		editor.commit();
		}
		
		return setuser;
		
	}
}
