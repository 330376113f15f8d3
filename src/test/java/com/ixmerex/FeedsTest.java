/*
 * Calls the static feed loaders of HttpURLTools directly, with no screen, and checks what they
 * leave in its shared static lists, then asks JuSystem about the device. The lists are static and
 * outlive each call, so every check clears its list before loading. JuSystem must have a context
 * from setContext before any of its getters run.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixmerex.activity.JuSystem;
import com.ixmerex.bean.GoodsBean;
import com.ixmerex.bean.HttpURLTools;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shop feeds that no screen reads yet, and the system helper. */
public class FeedsTest extends AppTestCase {

	/**
	 * The runner gives each test a fresh application, and JuSystem's static getters need a
	 * context, so the context is set again before every test.
	 */
	@Before
	public void setContext() {
		JuSystem.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void categoryPagesMapTheirFieldsAndReturnIsEnd() throws Exception {
		// Array_Shoppinggoods is shared and static, so it is cleared before each load. The return
		// value is read as the end-of-list flag: category "0", page 0 gives ten goods and 0, while
		// category "4" gives 1.
		HttpURLTools.Array_Shoppinggoods.clear();
		assertEquals(0, HttpURLTools.GetCatsFromDate("0", 0, "price"));
		assertEquals(10, HttpURLTools.Array_Shoppinggoods.size());
		HttpURLTools.Array_Shoppinggoods.clear();
		assertEquals(1, HttpURLTools.GetCatsFromDate("4", 0, "price"));
		// The bean keeps only mapped fields, so its num_iid is used to find the raw JSON record it
		// came from. If several records match, the loop keeps the last one.
		GoodsBean goods = HttpURLTools.Array_Shoppinggoods.get(0);
		JSONArray all = shopData("goods");
		JSONObject stored = null;
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("num_iid").equals(goods.getNum_iid())) {
				stored = all.getJSONObject(i);
			}
		}
		// The record's cid shows the call asked for category 4. The picture URL gains a
		// "_250x250.jpg" suffix, while the prices and title are copied as plain strings.
		assertEquals(4, stored.getInt("cid"));
		assertEquals(stored.getString("pic_url") + "_250x250.jpg", goods.getPic_url());
		assertEquals(stored.getString("origin_price"), goods.getOrigin_price());
		assertEquals(stored.getString("now_price"), goods.getNow_price());
		assertEquals(stored.getString("title"), goods.getTitle());
	}

	@Test
	public void shoppingMenuAndSeekListReadTheirArrays() {
		// An unknown key leaves the nine menu entries as they were and throws nothing.
		HttpURLTools.Array_Shopping.clear();
		HttpURLTools.getShoppingDate("cats");
		assertEquals(9, HttpURLTools.Array_Shopping.size());
		HttpURLTools.getShoppingDate("no_such_key");
		assertEquals(9, HttpURLTools.Array_Shopping.size());

		// Index 0 yields the three search words in this order. After index 7, the list still holds
		// three entries.
		HttpURLTools.Array_Seek.clear();
		HttpURLTools.getSeekDate(0);
		assertEquals(Arrays.asList("连衣裙", "羽绒服", "雪地靴"), HttpURLTools.Array_Seek);
		HttpURLTools.getSeekDate(7);
		assertEquals(3, HttpURLTools.Array_Seek.size());
	}

	@Test
	public void systemHelperAnswersFromTheContext() {
		// The device id is set on the shadow of the application's TelephonyManager, and getImei
		// must return that value unchanged.
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		assertEquals("860000000000001", JuSystem.getImei());
		assertEquals("1.0", JuSystem.getAppVersionName());
		assertEquals("com.ixmerex.xianggou", JuSystem.getAppPackageName());
		assertTrue(JuSystem.isNetworkConnected());
		assertFalse(JuSystem.isTabletDevice());
		// Connectivity is switched off after a true answer, so isNetworkConnected must read the
		// current state rather than a value kept from the first call.
		setOnline(false);
		assertFalse(JuSystem.isNetworkConnected());
	}

	/**
	 * The xlarge qualifier gives an extra-large screen, which isTabletDevice reports as a tablet.
	 * The default screen in the test above is not one.
	 */
	@Test
	@Config(qualifiers = "xlarge")
	public void anExtraLargeScreenIsATablet() {
		assertTrue(JuSystem.isTabletDevice());
	}
}
