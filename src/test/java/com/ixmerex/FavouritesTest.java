/*
 * Tests the favourites tab against the same database the home grid writes to. Each test starts the
 * app, taps the hearts of the first goods of the home grid and opens the favourites tab. The
 * checks cover its tiles, which open the browser, delete their row and move when dragged.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ixmerex.activity.MainTobHostActivity;
import com.ixmerex.activity.MeActivity;
import com.ixmerex.activity.NineActivity;
import com.ixmerex.activity.TaobaoActivity;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.db.DbAdapter;
import com.ixmerex.view.DraggableGridView;
import com.ixmerex.xianggou.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Favourites: the goods collected from the home grid. */
public class FavouritesTest extends AppTestCase {

	/**
	 * main is kept so a test can open the favourites tab again. collected[i] holds the item of the
	 * i-th home goods.
	 */
	private MainTobHostActivity main;
	private String[] collected;

	/** Collects the first goods of the home grid with their hearts, then opens the favourites tab. */
	private MeActivity collectAndOpenFavourites(int goods) throws InterruptedException {
		main = startApp();
		NineActivity home = startTab(main, "home", NineActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gridNineGoods);
		waitFor(() -> grid.getAdapter() != null);
		collected = new String[goods];
		for (int i = 0; i < goods; i++) {
			// Each getView call with a null convertView builds a fresh row for index i, and
			// tapping its heart stores that goods.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgCollect).performClick();
			// The item is the goods link; the tests compare it with the browser's "url" extra and
			// cut it down to the goods id.
			collected[i] = (String) grid.getAdapter().getItem(i);
		}
		MeActivity me = startTab(main, "theme", MeActivity.class);
		DraggableGridView tiles = (DraggableGridView) me.findViewById(R.id.mine_grid_View);
		// The tiles load asynchronously, so the test waits until their count matches.
		waitFor(() -> tiles.getChildCount() == goods);
		return me;
	}

	@Test
	public void collectedGoodsAreTilesThatOpenAndDelete() throws Exception {
		MeActivity me = collectAndOpenFavourites(2);
		DraggableGridView tiles = (DraggableGridView) me.findViewById(R.id.mine_grid_View);
		assertEquals(View.GONE, me.findViewById(R.id.textHint).getVisibility());
		// Loads at once still show each goods once.
		for (int i = 0; i < 3; i++) {
			me.updateGoods("0");
		}
		// The sleep and the idle give all three loads time to end before the tiles are counted.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(2, tiles.getChildCount());

		tiles.getChildAt(1).findViewById(R.id.shoucang_img).performClick();
		Intent intent = nextStarted(me);
		assertEquals(TaobaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(collected[1], intent.getStringExtra("url"));

		View first = tiles.getChildAt(0);
		first.findViewById(R.id.shoucang_del).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, tiles.getChildCount());
		assertEquals(-1, tiles.getIndexOf(first));
		DbAdapter db = new DbAdapter(me).open();
		// The goods id is the link with the HttpURLTools.tao_url prefix removed.
		assertEquals(0, db.getShoucang(collected[0].substring(HttpURLTools.tao_url.length())).getCount());
		assertEquals(1, db.getgoods("0").getCount());
		db.close();

		tiles.getChildAt(0).findViewById(R.id.shoucang_del).performClick();
		// Opening the tab as a new activity shows that the empty table, not just the old view,
		// drives the hint.
		me = startTab(main, "theme", MeActivity.class);
		View hint = me.findViewById(R.id.textHint);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(0, ((DraggableGridView) me.findViewById(R.id.mine_grid_View)).getChildCount());
	}

	@Test
	public void aLongPressedTileIsDraggedToAnotherPlace() throws Exception {
		MeActivity me = collectAndOpenFavourites(3);
		DraggableGridView tiles = (DraggableGridView) me.findViewById(R.id.mine_grid_View);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Dividing by 3 assumes the favourites grid uses three columns.
		int cell = tiles.getWidth() / 3;
		assertTrue(cell > 0);
		View first = tiles.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		int y = cell / 2;
		tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell / 2, y, 0));
		// Idling past the long-press timeout lets the pickup run, which picks up the tile under
		// the press at index 0.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// The moves go to x = cell, 1.5 cell, 2 cell and 2.5 cell along the first row.
		for (int x = cell; x <= 5 * cell / 2; x += cell / 2) {
			tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The release point gives x / cell = 2 and y / cell = 0, so the tile is dropped at index 0
		// * 3 + 2 = 2.
		tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 1001, MotionEvent.ACTION_UP, 5 * cell / 2, y, 0));
		assertEquals(2, tiles.getIndexOf(first));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// After layout, the tile's left edge minus its centring offset is the start of column 2.
		assertEquals(2 * cell, first.getLeft() - (cell - first.getWidth()) / 2);
	}

	@Test
	public void myTaobaoOpensTheLoginPage() throws Exception {
		MeActivity me = startTab(startApp(), "theme", MeActivity.class);
		me.findViewById(R.id.btn_mytaobao).performClick();
		Intent intent = nextStarted(me);
		assertEquals(TaobaoActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("url").startsWith("http://login.m.taobao.com/login/login.htm"));
		View hint = me.findViewById(R.id.textHint);
		// Nothing was collected in this test, so the hint shows once the load ends.
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
	}
}
