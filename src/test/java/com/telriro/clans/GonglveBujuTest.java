/*
 * Drives the 攻略 and 布局 tabs of MainFrame and the category list screen with clicks and synthetic
 * touch gestures. It checks row counts, row titles, the highlight colours of the chosen and other
 * category buttons, and the article screens a row opens. Each step goes through act, which clears
 * the recorded toasts before the action, so the awaited toast can only come from that action. pull
 * and pullTop feed MotionEvents into the PullToRefreshListView: pages load only from the bottom,
 * and a drag at the top must leave the header hidden. favStatus reads the clans_fav table directly
 * to confirm what the favourite button stored.
 */
package com.telriro.clans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriro.adapter.DBManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Extends AppTest, from which it inherits the helpers used unqualified here: startApp, waitFor,
 * waitForToast, next, rows and text.
 */
public class GonglveBujuTest extends AppTest {
	/** The 攻略 tab's list, paging, category switch, and its article screen. */
	@Test
	public void gonglveTabListsPagesSwitchesAndOpensArticle() {
		MainFrame app = startApp();
		// The first page holds three rows, all under 屌丝流, with diaoshiliu highlighted over
		// kongjunliu.
		act(() -> app.findViewById(R.id.tab_gonglve).performClick(), "数据获取3条");
		assertList(app, 3, "屌丝流", R.id.diaoshiliu, R.id.kongjunliu);
		// A pull at the bottom appends the next page of three, so the list grows to six rows in
		// the same category.
		act(() -> pull(app), "再挖取3条");
		assertList(app, 6, "屌丝流", R.id.diaoshiliu, R.id.kongjunliu);
		// Goes back to the top and drags down, and requires the header to be hidden before the
		// category switch.
		pullTop(app);
		// The switch happens while the list is being scrolled both ways; the new category replaces
		// the list, so the count drops from six back to three and the highlight moves to
		// tianpangliu.
		act(() -> switchAndScroll(app, R.id.tianpangliu), "数据获取3条");
		assertList(app, 3, "天胖流", R.id.tianpangliu, R.id.diaoshiliu);

		// openRow clicks row 1 and returns that row's title from the adapter; the article screen
		// must show the same title.
		String title = openRow(app, 1);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Gonglve_Content_include_video.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started Intent, so the activity is built from it here to
		// inspect the article screen.
		ActivityController<Gonglve_Content_include_video> c = Robolectric
				.buildActivity(Gonglve_Content_include_video.class, started).setup();
		Gonglve_Content_include_video a = c.get();
		WebView web = a.findViewById(R.id.video_webview);
		// The page arrives asynchronously; once it is loaded, its HTML must keep the info-main-c
		// block and an iframe set to full width.
		waitFor("article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String body = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("info-main-c") && body.contains("<iframe") && body.contains("width=\"100%\""));
		assertEquals(title, text(a, R.id.webtitle));

		// The rotate button toggles. The first tap asks for landscape; after the configuration
		// change the activity sees itself in landscape, so the second tap asks for portrait.
		a.findViewById(R.id.video_landport).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		a.findViewById(R.id.video_landport).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		// On this screen the refresh button is the favourite toggle. One tap stores status "1" for
		// this title in clans_fav, and a second tap leaves no row, so the query returns null.
		act(() -> a.findViewById(R.id.refresh).performClick(), "已收藏");
		assertEquals("1", favStatus(a, title));
		act(() -> a.findViewById(R.id.refresh).performClick(), "已取消");
		assertNull(favStatus(a, title));

		// Waits until the comment-count line is filled in before reading the like count.
		waitFor("likes", () -> text(a, R.id.ucommentnumber).matches("当前已有\\d+条评论"));
		int likes = Integer.parseInt(text(a, R.id.ulikecount));
		// A single tap on like must raise the shown count by exactly one.
		act(() -> a.findViewById(R.id.ulike).performClick(), "赞+1");
		assertEquals(likes + 1, Integer.parseInt(text(a, R.id.ulikecount)));
	}

	/** The 布局 tab's list, paging, level switch; a row opens Frame_Gonglve_zslp_Content. */
	@Test
	public void bujuTabListsPagesSwitchesAndOpensArticle() {
		MainFrame app = startApp();
		// 布局 opens on the 十本 level, with shiben highlighted over sanben; paging and switching then
		// follow the same pattern as the 攻略 test.
		act(() -> app.findViewById(R.id.tab_buju).performClick(), "数据获取3条");
		assertList(app, 3, "十本", R.id.shiben, R.id.sanben);
		act(() -> pull(app), "再挖取3条");
		assertList(app, 6, "十本", R.id.shiben, R.id.sanben);
		pullTop(app);
		act(() -> switchAndScroll(app, R.id.sanben), "数据获取3条");
		assertList(app, 3, "三本", R.id.sanben, R.id.shiben);
		// Clicks row 2 and checks that the article screen it starts shows that row's title.
		assertArticle(app, openRow(app, 2));
	}

	/** The 数据 panel opens one category's list with its title; a row opens the article; back and home. */
	@Test
	public void leixingListShowsCategoryAndOpensArticle() {
		// openLeixing has already waited for the first-page toast, so the list is filled here.
		Activity_ZhenXing_leixing_list l = openLeixing();
		assertEquals("十本布局", text(l, R.id.webhtmltitle));
		assertEquals(3, rows(l, R.id.htmllistshow));
		pullTop(l);
		assertArticle(l, openRow(l, 0));
		// back finishes the screen; home, tapped on the finishing screen, must still start
		// MainFrame.
		l.findViewById(R.id.back).performClick();
		assertTrue(l.isFinishing());
		l.findViewById(R.id.home).performClick();
		assertEquals(MainFrame.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	/** Paging: a pull at the bottom appends the next page; a missing page adds none; after page 9 the end is told. */
	@Test
	public void pullAppendsPagesUntilTheEnd() {
		Activity_ZhenXing_leixing_list l = openLeixing();
		// The first page holds three rows; the first pull adds page 2, three more.
		act(() -> pull(l), "再挖取3条");
		assertEquals(6, rows(l, R.id.htmllistshow));
		// The loop only sets the number of pulls, seven for pages 3 to 9. Each loads an empty
		// page, so the count stays at six.
		for (int page = 3; page <= 9; page++) {
			act(() -> pull(l), "再挖取0条");
		}
		assertEquals(6, rows(l, R.id.htmllistshow));
		// The next pull, past page 9, gives the end-of-list toast instead of loading, and the rows
		// are unchanged.
		act(() -> pull(l), "木有啦~~到底啦~~");
		assertEquals(6, rows(l, R.id.htmllistshow));
	}

	/**
	 * Reaches the category list through the fourth home panel's data_zxlist entry. Toasts are
	 * reset after the clicks and before the screen is picked up, so the awaited first-page toast
	 * belongs to that screen.
	 */
	private static Activity_ZhenXing_leixing_list openLeixing() {
		MainFrame app = startApp();
		app.findViewById(R.id.four).performClick();
		app.findViewById(R.id.data_zxlist).performClick();
		ShadowToast.reset();
		Activity_ZhenXing_leixing_list l = next(app, Activity_ZhenXing_leixing_list.class);
		waitForToast("数据获取3条");
		return l;
	}

	/** Clears the toasts, runs the action, and waits for the toast it should give. */
	private static void act(Runnable action, String toast) {
		// The reset comes first; otherwise a matching toast from an earlier step would end the
		// wait at once.
		ShadowToast.reset();
		action.run();
		waitForToast(toast);
	}

	private static ListView list(Activity a) {
		// htmllistshow is the PullToRefreshListView wrapper; the rows live in the ListView inside
		// it.
		return ((PullToRefreshListView) a.findViewById(R.id.htmllistshow)).getRefreshableView();
	}

	private static void assertList(Activity a, int rows, String title, int chosen, int other) {
		assertEquals(rows, rows(a, R.id.htmllistshow));
		for (int i = 0; i < rows; i++) {
			assertTrue(title(a, i), title(a, i).startsWith(title));
		}
		// Chosen and unchosen buttons differ only in their solid background colour. A background
		// that is not a ColorDrawable would fail this cast.
		assertEquals(Color.parseColor("#EEE9E9"), ((ColorDrawable) a.findViewById(chosen).getBackground()).getColor());
		assertEquals(Color.parseColor("#CDC9C9"), ((ColorDrawable) a.findViewById(other).getBackground()).getColor());
	}

	private static String title(Activity a, int row) {
		// Adapter items are Maps; the "title" key holds the row heading.
		return (String) ((Map<?, ?>) list(a).getAdapter().getItem(row)).get("title");
	}

	private static String openRow(Activity a, int row) {
		// Clicks with no view, passing the index as both position and id; the title is then read
		// from the same adapter position.
		list(a).performItemClick(null, row, row);
		return title(a, row);
	}

	/** The started Frame_Gonglve_zslp_Content loads the article of the row. */
	private static void assertArticle(Activity from, String title) {
		// Toasts are reset before the screen is picked up, so the 已加载 toast must come from this
		// article's load.
		ShadowToast.reset();
		Frame_Gonglve_zslp_Content c = next(from, Frame_Gonglve_zslp_Content.class);
		waitForToast("已加载");
		assertEquals(title, text(c, R.id.webtitle));
		WebView web = c.findViewById(R.id.webcontent);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("info-main-c"));
	}

	/** Scrolls the list to its bottom, then drags up past the threshold, as a user pulls for more. */
	private static void pull(Activity a) {
		PullToRefreshListView p = a.findViewById(R.id.htmllistshow);
		ListView l = p.getRefreshableView();
		// Selecting the last row and waiting until no downward scroll is left puts the list at its
		// bottom edge before the drag.
		l.setSelection(l.getCount() - 1);
		waitFor("list bottom", () -> !l.canScrollList(1));
		// Drags 200 px upward within 20 ms: down at y 300, move to y 100, release there.
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** A pull down at the top of the list ends its refresh (the list loads pages only at the bottom). */
	private static void pullTop(Activity a) {
		PullToRefreshListView p = a.findViewById(R.id.htmllistshow);
		// Same approach at the other end: select row 0 and wait until no upward scroll is left.
		list(a).setSelection(0);
		waitFor("list top", () -> !list(a).canScrollList(-1));
		drag(p, 300);
		assertFalse("header still refreshing", p.isShownHeader());
	}

	/** Taps another section and scrolls the shown list both ways while the section loads. */
	private static void switchAndScroll(Activity a, int button) {
		a.findViewById(button).performClick();
		// Drags +300 then -300 on the inner list while the new section is still loading; the
		// caller's toast wait and checks then run against the reloaded list.
		drag(list(a), 300);
		drag(list(a), -300);
	}

	private static void drag(View v, int dy) {
		// Sends down, two moves (half then all of dy) and up, each from a base y of 200 and
		// stamped 10 ms after t. With dy 300 the y values are 200, 350, 500, 500.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, dy / 2 },
				{ MotionEvent.ACTION_MOVE, dy }, { MotionEvent.ACTION_UP, dy } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, e[0], 100, 200 + e[1], 0));
		}
	}

	private static String favStatus(Activity a, String name) {
		// Opens its own DBManager and closes the cursor and the database before returning. The
		// result is the status of the first row for the name, or null when there is none.
		DBManager db = new DBManager(a);
		db.openDatabase();
		Cursor c = db.getDatabase().rawQuery("select status from clans_fav where name = ?", new String[] { name });
		String status = c.moveToNext() ? c.getString(0) : null;
		c.close();
		db.closeDatabase();
		return status;
	}
}
