package com.ixmerex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TabHost;

import com.ixmerex.activity.MainTobHostActivity;
import com.ixmerex.activity.WelcomeActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shop.ShopServer;

/** Starts the app the way a user does, with the shop stand-in answering its feeds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static ShopServer shop;
	private static NetworkInfo network;

	@BeforeClass
	public static void startShop() throws Exception {
		if (shop == null) {
			shop = ShopServer.start();
		}
		shop.useAsProxy();
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The launcher through the splash: the main tabs it opens. */
	protected static MainTobHostActivity startApp() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return Robolectric.buildActivity(MainTobHostActivity.class, next).setup().get();
	}

	/** A tab's activity, started from the intent the main tabs give it. */
	protected static <T extends Activity> T startTab(MainTobHostActivity main, String tag, Class<T> type) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		return type.cast(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Takes the phone's network away, or gives it back. */
	protected static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	/** The shop stand-in's data: one array of its data file, such as "goods". */
	protected static JSONArray shopData(String key) throws Exception {
		String json = new String(Files.readAllBytes(Paths.get(ShopServer.DATA_FILE)), StandardCharsets.UTF_8);
		return new JSONObject(json).getJSONArray(key);
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
