/*
 * Drives the found tab. startApp opens the main tabs and startTab switches to "shopping" to get
 * FoundActivity; rows and the search box are then tapped. The runner starts no activity by itself,
 * so each activity a tap asks for is built by hand from the captured intent. The field found holds
 * the current FoundActivity, so openRow and openOfflineAndRetry only work after startFound. Feed
 * screens fill their lists asynchronously, so lists are polled with waitFor before rows are
 * counted, and the counts and texts are compared with the JSON arrays from shopData.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.activity.BrandSaleActivity;
import com.ixmerex.activity.DetailWebActivity;
import com.ixmerex.activity.FoundActivity;
import com.ixmerex.activity.TaobaoActivity;
import com.ixmerex.activity.ThemeActivity;
import com.ixmerex.bean.HttpURLTools;
import com.ixmerex.xianggou.R;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The found list and search, topics, brand sale, the web page. */
public class FoundTest extends AppTestCase {

	/**
	 * Set by startFound and read by openRow. It is null until startFound runs.
	 */
	private FoundActivity found;

	private FoundActivity startFound() {
		found = startTab(startApp(), "shopping", FoundActivity.class);
		return found;
	}

	/** Taps a row of the found list and starts the screen it asks for. */
	private <T extends Activity> T openRow(int row, Class<T> type) {
		// performItemClick with a null view calls the list's item listener directly, with position
		// row and id 0.
		ListView list = (ListView) found.findViewById(R.id.listFound);
		list.performItemClick(null, row, 0);
		// The class check makes a wrong route fail here, before the activity is built.
		Intent intent = nextStarted(found);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the built screen has read its intent
		// and begun loading.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void fiveRowsOpenTheirScreensAndTheWebPagesTheirUrls() {
		startFound();
		ListView list = (ListView) found.findViewById(R.id.listFound);
		// There are five rows. Row 0 opens ThemeActivity and row 1 BrandSaleActivity. Rows 2 to 4
		// open a DetailWebActivity titled with the row's name from R.array.found, whose WebView
		// loads urls[row - 2]; row 3, for instance, loads onetao_url.
		assertEquals(5, list.getAdapter().getCount());
		String[] names = found.getResources().getStringArray(R.array.found);
		String[] urls = { HttpURLTools.superbuy_url, HttpURLTools.onetao_url, HttpURLTools.todaybuy_url };
		openRow(0, ThemeActivity.class);
		openRow(1, BrandSaleActivity.class);
		for (int row = 2; row < 5; row++) {
			DetailWebActivity page = openRow(row, DetailWebActivity.class);
			assertEquals(names[row], ((TextView) page.findViewById(R.id.title_text)).getText().toString());
			assertEquals(urls[row - 2], shadowOf((WebView) page.findViewById(R.id.layout3_webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void searchActionOpensTheSearchPageForTheEncodedWords() {
		startFound();
		EditText search = (EditText) found.findViewById(R.id.editSearch);
		// The words hold a space, so the expected URL shows it encoded as '+', while the "title"
		// extra keeps the raw text.
		search.setText("连衣裙 红");
		// IME_ACTION_SEARCH is the same action the keyboard's search key sends.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = nextStarted(found);
		assertEquals(DetailWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HttpURLTools.search_url + "%E8%BF%9E%E8%A1%A3%E8%A3%99+%E7%BA%A2", intent.getStringExtra("url"));
		assertEquals("连衣裙 红", intent.getStringExtra("title"));
	}

	@Test
	public void webPageBackControlCloses() {
		startFound();
		// Row 3 is one of the three rows that open DetailWebActivity.
		DetailWebActivity page = openRow(3, DetailWebActivity.class);
		page.findViewById(R.id.layout3_back).performClick();
		assertTrue(page.isFinishing());
	}

	private static void waitForList(ListView list) throws InterruptedException {
		// An adapter with no rows does not count, so the wait lasts until the feed answer has
		// reached the list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void topicsComeFromTheFeedAndATapOpensTheTopicPage() throws Exception {
		startFound();
		ThemeActivity theme = openRow(0, ThemeActivity.class);
		ListView list = (ListView) theme.findViewById(R.id.listTheme);
		waitForList(list);
		JSONArray topics = shopData("topics");
		assertEquals(topics.length(), list.getAdapter().getCount());
		// A fresh row view for position 1 shows that topic's title. The date label is checked
		// against a fixed string tied to the topic data at index 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(topics.getJSONObject(1).getString("title"),
				((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("-12-12 ", ((TextView) row.findViewById(R.id.yearandmoon)).getText().toString());

		// A tapped topic passes its detail_url and title on as the "url" and "title" extras of a
		// DetailWebActivity intent.
		list.performItemClick(null, 1, 0);
		Intent intent = nextStarted(theme);
		assertEquals(DetailWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(topics.getJSONObject(1).getString("detail_url"), intent.getStringExtra("url"));
		assertEquals(topics.getJSONObject(1).getString("title"), intent.getStringExtra("title"));
	}

	@Test
	public void topicsComeFromTheLastGoodAnswerWhenTheFeedFails() throws Exception {
		startFound();
		// The first visit must finish, so that a good answer exists to fall back on later.
		waitForList((ListView) openRow(0, ThemeActivity.class).findViewById(R.id.listTheme));
		int deadPort;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
		// With http.proxyPort pointed at it, requests sent through the HTTP proxy cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(deadPort));
		try {
			// The second visit shows the same number of topics with the error image hidden, which
			// can only come from the answer kept from the first visit.
			ThemeActivity again = openRow(0, ThemeActivity.class);
			ListView list = (ListView) again.findViewById(R.id.listTheme);
			waitForList(list);
			assertEquals(shopData("topics").length(), list.getAdapter().getCount());
			assertEquals(View.GONE, again.findViewById(R.id.networkerror).getVisibility());
		} finally {
			// startShop runs in finally, so later tests are not left with the dead port even when
			// an assertion fails.
			startShop();
		}
	}

	/** Opens a row's screen offline: its error image shows, and a tap on it, online again, loads. */
	private <T extends Activity> T openOfflineAndRetry(int row, Class<T> type, int errorImage) {
		// The app goes offline before the row is opened, so the screen's first load already fails
		// and shows errorImage.
		startFound();
		setOnline(false);
		T screen = openRow(row, type);
		View error = screen.findViewById(errorImage);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Connectivity returns before the tap, and the tap must hide the image at once, before any
		// data arrives.
		setOnline(true);
		error.performClick();
		assertEquals(View.GONE, error.getVisibility());
		return screen;
	}

	@Test
	public void offlineTopicsShowTheErrorImageAndATapLoads() throws Exception {
		ThemeActivity theme = openOfflineAndRetry(0, ThemeActivity.class, R.id.networkerror);
		waitForList((ListView) theme.findViewById(R.id.listTheme));
		assertEquals(View.GONE, theme.findViewById(R.id.networkerror).getVisibility());
	}

	@Test
	public void brandSaleShowsTheBrandsAndATapOpensTheItem() throws Exception {
		startFound();
		BrandSaleActivity brand = openRow(1, BrandSaleActivity.class);
		GridView grid = (GridView) brand.findViewById(R.id.gridBrand);
		// The grid's adapter appears only once the brands are in, so its presence is the signal to
		// start counting.
		waitFor(() -> grid.getAdapter() != null);
		JSONArray brands = shopData("brands");
		assertEquals(brands.length(), grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		// Each cell shows R.string.from followed by the brand's seller_name.
		assertEquals(brand.getString(R.string.from) + brands.getJSONObject(0).getString("seller_name"),
				((TextView) cell.findViewById(R.id.textFrom)).getText().toString());

		// A brand cell opens TaobaoActivity with the brand's own url, passed unchanged.
		grid.performItemClick(null, 2, 0);
		Intent intent = nextStarted(brand);
		assertEquals(TaobaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(brands.getJSONObject(2).getString("url"), intent.getStringExtra("url"));
		brand.findViewById(R.id.btnBack).performClick();
		assertTrue(brand.isFinishing());
	}

	@Test
	public void offlineBrandSaleShowsTheErrorImageAndATapLoads() throws Exception {
		BrandSaleActivity brand = openOfflineAndRetry(1, BrandSaleActivity.class, R.id.networkerror_brand);
		GridView grid = (GridView) brand.findViewById(R.id.gridBrand);
		// The wait needs both an adapter and a non-empty count, so the retry's load must really
		// fill the grid.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
	}
}
