/*
 * Drives the home tab, NineActivity, whose two grids show the full feed and the 19.9 feed from the
 * static lists of HttpURLTools. After each step that starts a load, waitForLoad polls until the
 * loading bar is gone. The grids are then compared with ids filtered from shopData's goods by cid
 * and now_price. The popup menu, the pull-down header, the heart button and the similar screen are
 * exercised in turn, and a collect is checked in the database through DbAdapter. sleepWhile is
 * used where a fetched list must be observed before the UI thread picks it up.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmerex.activity.NineActivity;
import com.ixmerex.activity.SimilarActivity;
import com.ixmerex.activity.TaobaoActivity;
import com.ixmerex.bean.GoodsBean;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.db.DbAdapter;
import com.ixmerex.xianggou.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home goods, collecting a goods, similar goods. */
public class HomeGoodsTest extends AppTestCase {

	/**
	 * Set by startHome, or directly by a test; waitForLoad and grid read it.
	 */
	private NineActivity home;

	private NineActivity startHome() throws InterruptedException {
		home = startTab(startApp(), "home", NineActivity.class);
		waitForLoad();
		return home;
	}

	/** Waits until the load under way has reached its grid. */
	private void waitForLoad() throws InterruptedException {
		// If the bar is already gone when this is called, the wait returns at once. It only holds
		// for a load that has made the bar visible.
		View bar = home.findViewById(R.id.loading_bar);
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	private GridView grid(int id) {
		return (GridView) home.findViewById(id);
	}

	/** The num_iid of every goods in the grid, in order. */
	private static List<String> ids(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Home grid items are URL strings made of tao_url followed by the num_iid, so cutting
			// off the prefix's length leaves the id.
			ids.add(((String) grid.getAdapter().getItem(i)).substring(HttpURLTools.tao_url.length()));
		}
		return ids;
	}

	/** The ids of the stand-in's goods that pass the test, in the stand-in's order. */
	private static List<String> goodsIds(java.util.function.Predicate<JSONObject> test) throws Exception {
		// The JSON order is kept because assertEquals on lists checks order as well as content.
		JSONArray goods = shopData("goods");
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < goods.length(); i++) {
			if (test.test(goods.getJSONObject(i))) {
				ids.add(goods.getJSONObject(i).getString("num_iid"));
			}
		}
		return ids;
	}

	/**
	 * Returns the cid of the first goods with that num_iid, or -1 when there is none.
	 */
	private static int category(String id) throws Exception {
		JSONArray goods = shopData("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("num_iid").equals(id)) {
				return goods.getJSONObject(i).getInt("cid");
			}
		}
		return -1;
	}

	@Test
	public void homeShowsEveryGoodsAndATapOpensItInTheBrowser() throws Exception {
		startHome();
		GridView grid = grid(R.id.gridNineGoods);
		List<String> all = goodsIds(g -> true);
		assertEquals(all, ids(grid));
		// The toast counts every goods returned; with 12 goods it would read 为您更新12+件商品.
		assertEquals("为您更新" + all.size() + "+件商品",
				((TextView) home.findViewById(R.id.textHomeToast)).getText().toString());

		// Position 2 opens TaobaoActivity with tao_url plus the third goods' num_iid, the same
		// string the grid holds as that item.
		grid.performItemClick(null, 2, 0);
		Intent intent = nextStarted(home);
		assertEquals(TaobaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HttpURLTools.tao_url + all.get(2), intent.getStringExtra("url"));
	}

	@Test
	public void switchButtonsShowThe199FeedAndBack() throws Exception {
		startHome();
		// btnSuper shows the 19.9 grid and hides refreshNine. Its goods are those with now_price
		// at most 19.9; a missing price gives NaN from optDouble and fails that test.
		home.findViewById(R.id.btnSuper).performClick();
		waitForLoad();
		assertEquals(View.GONE, home.findViewById(R.id.refreshNine).getVisibility());
		assertEquals(goodsIds(g -> g.optDouble("now_price") <= 19.9), ids(grid(R.id.gridSuperGoods)));

		// Switching back shows refreshNine and hides refreshSuper, so only one header is visible
		// at a time.
		home.findViewById(R.id.btnNine).performClick();
		waitForLoad();
		assertEquals(View.VISIBLE, home.findViewById(R.id.refreshNine).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.refreshSuper).getVisibility());
	}

	@Test
	public void choosingACategoryInThePopupLeavesOnlyItsGoods() throws Exception {
		startHome();
		home.findViewById(R.id.btnMenu).performClick();
		// getLatestPopupWindow returns the popup the menu button just showed; its grid lists ten
		// categories.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView classes = (GridView) popup.getContentView().findViewById(R.id.gridPopview);
		assertEquals(10, classes.getAdapter().getCount());
		// The popup position equals the cid here, for 3 and for 5 below. The tap closes the popup
		// and reloads with that category's goods only.
		classes.performItemClick(null, 3, 0);
		assertFalse(popup.isShowing());
		List<String> third = goodsIds(g -> g.optInt("cid") == 3);
		// Only the static list is polled and the UI queue is left unrun, so the next line can see
		// the grid still holding the old goods.
		sleepWhile(() -> HttpURLTools.Array_NineGoods.size() != third.size());
		// The fetch is in, but until the UI thread takes it the grid reads what it was told of.
		assertEquals(goodsIds(g -> true), ids(grid(R.id.gridNineGoods)));
		waitForLoad();
		assertEquals(third, ids(grid(R.id.gridNineGoods)));

		// On the 19.9 tab the same popup grid filters too, so category 5 is combined with the
		// price rule.
		home.findViewById(R.id.btnSuper).performClick();
		waitForLoad();
		classes.performItemClick(null, 5, 0);
		waitForLoad();
		assertEquals(goodsIds(g -> g.optInt("cid") == 5 && g.optDouble("now_price") <= 19.9),
				ids(grid(R.id.gridSuperGoods)));
	}

	/** Sleeps while the condition holds, for 10 s at most, leaving the UI thread's queue alone. */
	private static void sleepWhile(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// The 10 s deadline keeps a condition that never changes from hanging the test. When the
		// deadline passes the method simply returns, and the next assertion reports the failure.
		long end = System.currentTimeMillis() + 10000;
		while (condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/** Pulls the header down far enough and lets go. */
	private void pull(View refresh, TextView label) {
		long t = SystemClock.uptimeMillis();
		// Six points drag the header from y 100 to 500, 400 pixels down: a down event, then moves.
		// All share downTime t and use eventTime t+i.
		int[] ys = { 100, 120, 200, 300, 400, 500 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50, ys[i], 0));
		}
		// Checking the release label before lifting proves the drag went far enough; the up event
		// at t+9 then ends the gesture.
		assertEquals(home.getString(R.string.pull_to_refresh_release_label), label.getText().toString());
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 50, 500, 0));
	}

	@Test
	public void headerPullReloadsTheGoods() throws Exception {
		startHome();
		View refresh = home.findViewById(R.id.refreshNine);
		TextView label = (TextView) refresh.findViewById(R.id.pull_to_refresh_text);
		// Clearing the static list first proves the pull refills it from the feed, rather than the
		// grid keeping the old goods.
		HttpURLTools.Array_NineGoods.clear();
		pull(refresh, label);
		// Right after release the label shows the refreshing text. After the load it is back to
		// the pull text.
		assertEquals(home.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
		waitForLoad();
		assertEquals(goodsIds(g -> true), numIids(HttpURLTools.Array_NineGoods));
		assertEquals(goodsIds(g -> true), ids(grid(R.id.gridNineGoods)));
		assertEquals(home.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());

		// Offline the pull ends at once, on the error image.
		setOnline(false);
		pull(refresh, label);
		assertEquals(home.getString(R.string.pull_to_refresh_pull_label), label.getText().toString());
		// The same networkerror view serves both tabs, as the 19.9 case below shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.networkerror).getVisibility());
	}

	@Test
	public void offlineShowsTheErrorImageAndATapLoads() throws Exception {
		// Going offline after startApp but before the tab starts makes the home screen's first
		// load the one that fails, and it leaves no loading bar showing.
		com.ixmerex.activity.MainTobHostActivity main = startApp();
		setOnline(false);
		home = startTab(main, "home", NineActivity.class);
		View error = home.findViewById(R.id.networkerror);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.loading_bar).getVisibility());
		setOnline(true);
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		waitForLoad();
		assertEquals(goodsIds(g -> true), ids(grid(R.id.gridNineGoods)));

		// On the 19.9 tab a tap loads that tab.
		setOnline(false);
		// Offline, btnSuper shows the error image instead of loading. The tap after coming back
		// online loads the 19.9 grid, not the full one.
		home.findViewById(R.id.btnSuper).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		setOnline(true);
		error.performClick();
		waitForLoad();
		assertEquals(goodsIds(g -> g.optDouble("now_price") <= 19.9), ids(grid(R.id.gridSuperGoods)));
	}

	@Test
	public void heartCollectsAGoodsOnce() throws Exception {
		startHome();
		GridView grid = grid(R.id.gridNineGoods);
		// Cell 0 is built fresh by getView(0, null, grid), so it reflects the current state: a
		// grey heart and the goods' total_love_number.
		GoodsBean goods = HttpURLTools.Array_NineGoods.get(0);
		View cell = grid.getAdapter().getView(0, null, grid);
		ImageView heart = (ImageView) cell.findViewById(R.id.imgCollect);
		TextView count = (TextView) cell.findViewById(R.id.textCollect);
		assertEquals(R.drawable.heart_grey_bg2x, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertEquals(goods.getTotal_love_number(), count.getText().toString());

		// The first tap shows 收藏成功, turns the heart red, adds one to the count and shows tv_one.
		heart.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.heart_red_bg2x, shadowOf(heart.getDrawable()).getCreatedFromResId());
		String plusOne = String.valueOf(Integer.parseInt(goods.getTotal_love_number()) + 1);
		assertEquals(plusOne, count.getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_one).getVisibility());
		// Advancing the main looper by 1000 ms runs the delayed hide; without it tv_one would
		// still be visible.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, cell.findViewById(R.id.tv_one).getVisibility());
		// A count of 1 from getShoucang for this num_iid means the goods was stored once.
		DbAdapter db = new DbAdapter(home).open();
		assertEquals(1, db.getShoucang(goods.getNum_iid()).getCount());

		// A second tap only shows 已收藏: no second row is stored, and the count checked below is
		// still plusOne.
		heart.performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getShoucang(goods.getNum_iid()).getCount());
		db.close();

		// A view built anew keeps the red heart and the raised count, so the collected state does
		// not live only in the first view.
		View again = grid.getAdapter().getView(0, null, grid);
		assertEquals(R.drawable.heart_red_bg2x,
				shadowOf(((ImageView) again.findViewById(R.id.imgCollect)).getDrawable()).getCreatedFromResId());
		assertEquals(plusOne, ((TextView) again.findViewById(R.id.textCollect)).getText().toString());
	}

	@Test
	public void similarMarkShowsGoodsOfTheSameAndOfOtherCategories() throws Exception {
		startHome();
		GridView grid = grid(R.id.gridNineGoods);
		// Position 4 gives the id, and the similar mark passes that num_iid under the extra name
		// "cid".
		String id = HttpURLTools.Array_NineGoods.get(4).getNum_iid();
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.similar_mark).performClick();
		Intent intent = nextStarted(home);
		assertEquals(id, intent.getStringExtra("cid"));
		SimilarActivity similar = Robolectric.buildActivity(SimilarActivity.class, intent).setup().get();
		GridView goods = (GridView) similar.findViewById(R.id.similar_goods_view);
		GridView dapei = (GridView) similar.findViewById(R.id.similar_dapei_view);
		// Both grids must have rows: the same category without the chosen goods, and every goods
		// of other categories.
		waitFor(() -> goods.getAdapter().getCount() > 0 && dapei.getAdapter().getCount() > 0);
		int cid = category(id);
		assertEquals(goodsIds(g -> g.optInt("cid") == cid && !g.optString("num_iid").equals(id)),
				numIids(HttpURLTools.Array_Similar_goods));
		// Array_Similar_dapei holds every goods whose cid differs from the chosen one's, in feed
		// order.
		assertEquals(goodsIds(g -> g.optInt("cid") != cid), numIids(HttpURLTools.Array_Similar_dapei));

		// Position 1 of the dapei grid opens tao_url plus that bean's num_iid.
		dapei.performItemClick(null, 1, 0);
		assertEquals(HttpURLTools.tao_url + HttpURLTools.Array_Similar_dapei.get(1).getNum_iid(),
				nextStarted(similar).getStringExtra("url"));
		similar.findViewById(R.id.similar_back).performClick();
		assertTrue(similar.isFinishing());
		// Leaving the screen empties both static lists.
		assertTrue(HttpURLTools.Array_Similar_goods.isEmpty() && HttpURLTools.Array_Similar_dapei.isEmpty());

		// A visit left at once still has its loaders running; the next visit, for a goods of
		// another category, shows its own goods alone.
		Robolectric.buildActivity(SimilarActivity.class, intent).setup().get()
				.findViewById(R.id.similar_back).performClick();
		// Waits, without running the UI queue, until the abandoned visit's loader has refilled
		// Array_Similar_goods for the first category.
		List<String> sameX = goodsIds(g -> g.optInt("cid") == cid && !g.optString("num_iid").equals(id));
		sleepWhile(() -> HttpURLTools.Array_Similar_goods.size() < sameX.size());
		// The second visit uses the first goods of another category, so rows left from the first
		// visit would differ from sameY.
		String other = goodsIds(g -> g.optInt("cid") != cid).get(0);
		int otherCid = category(other);
		intent.putExtra("cid", other);
		similar = Robolectric.buildActivity(SimilarActivity.class, intent).setup().get();
		GridView goods2 = (GridView) similar.findViewById(R.id.similar_goods_view);
		GridView dapei2 = (GridView) similar.findViewById(R.id.similar_dapei_view);
		List<String> sameY = goodsIds(g -> g.optInt("cid") == otherCid && !g.optString("num_iid").equals(other));
		// Lets the second visit's fetch fill the list before the grids are read.
		sleepWhile(() -> HttpURLTools.Array_Similar_goods.size() < sameY.size());
		// An AdapterView's own count changes only when it is told of new data, so equal counts
		// show each grid has taken in every row its adapter holds.
		assertEquals(goods2.getCount(), goods2.getAdapter().getCount());
		assertEquals(dapei2.getCount(), dapei2.getAdapter().getCount());
		waitFor(() -> goods2.getCount() > 0 && dapei2.getCount() > 0);
		// Read from the grids' adapters, the rows must belong to the second goods' category and to
		// the others only, with nothing left from the first visit.
		assertEquals(sameY, beanIds(goods2));
		assertEquals(goodsIds(g -> g.optInt("cid") != otherCid), beanIds(dapei2));
	}

	/** The num_iid of every goods bean in the grid, in order. */
	private static List<String> beanIds(GridView grid) {
		// Items of the similar grids are GoodsBean objects, unlike the URL strings of the home
		// grids.
		List<GoodsBean> goods = new ArrayList<GoodsBean>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			goods.add((GoodsBean) grid.getAdapter().getItem(i));
		}
		return numIids(goods);
	}

	private static List<String> numIids(List<? extends GoodsBean> goods) {
		List<String> ids = new ArrayList<String>();
		for (GoodsBean g : goods) {
			ids.add(g.getNum_iid());
		}
		return ids;
	}
}
