/*
 * Robolectric tests that drive the app's video tab through its real views. Each test starts the
 * app with the inherited startApp, clicks a tab, button or row, then polls with waitFor until a
 * list, toast or WebView shows the expected data. The helpers share one path: list unwraps the
 * PullToRefreshListView, row reads a row's text whether the adapter holds a UMComment or a map,
 * and pull fakes a touch drag so the list's refresh listener loads the first or the next page. The
 * comment tests post their comments through UMServiceFactory before the player opens, under the
 * key the player then reads.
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
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.MainActivity_Video_Activity;
import com.telriro.adapter.SearchList;
import com.telriro.youku.PlayerActivity;
import com.telriro.youku.sp_MainList;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.youku.player.VideoQuality;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.service.download.DownloadManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VideoTabTest extends AppTest {
	/**
	 * Starts the app and switches to the video tab; tests that need the list then wait for its
	 * first load with waitRows.
	 */
	private static MainFrame videoTab() {
		MainFrame app = startApp();
		app.findViewById(R.id.tab_shiping).performClick();
		return app;
	}

	private static ListView list(Activity a) {
		// The rows live in the inner ListView that PullToRefreshListView wraps, so adapter reads
		// and clicks go through getRefreshableView.
		return ((PullToRefreshListView) a.findViewById(R.id.htmllistshow)).getRefreshableView();
	}

	private static String row(Activity a, int i) {
		Object item = list(a).getAdapter().getItem(i);
		// The player's comment list holds UMComment objects, read through mText, while the article
		// lists hold maps with the text under content; any other item type fails the cast.
		return item instanceof UMComment ? ((UMComment) item).mText : (String) ((Map<?, ?>) item).get("content");
	}

	/** Drags the list's end: down at the top (header) or up at the bottom (footer), past the threshold. */
	private static void pull(Activity a, boolean footer) {
		PullToRefreshListView v = a.findViewById(R.id.htmllistshow);
		ListView l = v.getRefreshableView();
		// Selecting the first or last row puts the list at that end, so PullToRefreshBase's
		// ACTION_DOWN finds no room to scroll that way and arms the pull.
		l.setSelection(footer ? l.getCount() - 1 : 0);
		waitFor("scroll", () -> true);
		// The drag is 100dp scaled by density, e.g. 100 px at density 1 or 200 px at density 2,
		// well past the stub's 30dp threshold; it is negative for the footer because pulling up
		// makes y fall.
		float y = 200, d = (footer ? -100 : 100) * v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a multiplier of d: down at y=200, then move and up at 200+d
		// (300 for a header pull at density 1), so the up event's dy equals d.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } }) {
			// Events go to the wrapper's dispatchTouchEvent, where the stub tracks the drag, not
			// to the inner ListView.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, y + e[1] * d, 0));
		}
		// A footer pull is checked through isShownFooter; a header pull is checked through the
		// header TextView, child 0 of the wrapper, whose text must start with the refreshing label
		// 正在刷新.
		assertTrue("pulled", footer ? v.isShownFooter() : ((TextView) v.getChildAt(0)).getText().toString().startsWith("正在刷新"));
	}

	/** Waits for the list to hold n rows, row i showing content. */
	private static void waitRows(Activity a, int n, int i, String content) {
		// Both the count and the row's text must match, since after a reload the count alone can
		// already be right while the old rows are still shown.
		waitFor(n + " rows, row " + i + " " + content,
				() -> rows(a, R.id.htmllistshow) == n && content.equals(row(a, i)));
	}

	private static int color(Activity a, int id) {
		// Throws ClassCastException if the background is not a ColorDrawable; the result is ARGB,
		// so 0xFF... values are opaque colours.
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void videoTabListsAllAndARowOpensItsVideoArticle() {
		MainFrame app = videoTab();
		// The default list's first load holds 3 rows with 第6期 first, and the app toasts the count
		// it got.
		waitRows(app, 3, 0, "精彩视频 第6期");
		assertEquals("数据获取3条", lastToast());

		ListView l = list(app);
		// Clicking row 0 opens its article activity, which is titled with the row's text.
		l.performItemClick(l.getChildAt(0), 0, 0);
		MainActivity_Video_Activity video = next(app, MainActivity_Video_Activity.class);
		assertEquals("精彩视频 第6期", text(video, R.id.webtitle));
		WebView web = video.findViewById(R.id.video_webview);
		// The article loads asynchronously; the WebView's last loadDataWithBaseURL stays null
		// until it arrives.
		waitFor("article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String body = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The body must keep the embedded video iframe and have its width set to 100%.
		assertTrue(body, body.contains("从侦察到三星") && body.contains("iframe") && body.contains("width=\"100%\""));
		video.findViewById(R.id.video_landport).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

		// The refresh button acts as the favourite action here: it toasts 已收藏 and writes a
		// clans_fav row keyed by the title, with the article's page URL and status 2.
		video.findViewById(R.id.refresh).performClick();
		assertEquals("已收藏", lastToast());
		// DBManager is opened directly on the app's database to check the stored row; the cursor
		// and the database are both closed after the check.
		DBManager db = new DBManager(video);
		db.openDatabase();
		Cursor c = db.getDatabase().rawQuery("select url, status from clans_fav where name = ?", new String[] { "精彩视频 第6期" });
		assertTrue(c.moveToNext());
		assertEquals("http://blzz.gao7.com/detail-570556.shtm", c.getString(0));
		assertEquals("2", c.getString(1));
		c.close();
		db.closeDatabase();

		// Likes are read only once the social data has loaded, which the comment count label
		// starting with 当前已有 signals.
		waitFor("comment count", () -> text(video, R.id.ucommentnumber).startsWith("当前已有"));
		// Reading the count before the click keeps the check independent of the starting count.
		int likes = Integer.parseInt(text(video, R.id.ulikecount));
		video.findViewById(R.id.ulike).performClick();
		waitForToast("赞+1");
		assertEquals(String.valueOf(likes + 1), text(video, R.id.ulikecount));

		// The more button opens SearchList with the query over clans_wd as its sql extra.
		app.findViewById(R.id.more).performClick();
		SearchList search = next(app, SearchList.class);
		assertEquals("select * from  clans_wd", search.getIntent().getStringExtra("sql"));
	}

	@Test
	public void eachCategoryLoadsItsOwnList() {
		MainFrame app = videoTab();
		waitRows(app, 3, 0, "精彩视频 第6期");
		// Buttons and expected first rows line up by index; all comes last, so the loop ends back
		// on the default list.
		int[] buttons = { R.id.blz, R.id.qzy, R.id.jgz, R.id.drf, R.id.all };
		String[] first = { "部落战实况 第6期", "抢资源实况 第6期", "流派进攻实况 第6期", "单人模式 第6期", "精彩视频 第6期" };
		for (int i = 0; i < buttons.length; i++) {
			app.findViewById(buttons[i]).performClick();
			String want = first[i];
			waitFor(want, () -> rows(app, R.id.htmllistshow) == 3 && row(app, 0).startsWith(want));
			// The chosen category shows the lighter selected colour and the next one, wrapping
			// from all to blz, the darker unselected colour.
			assertEquals(0xFFEEE9E9, color(app, buttons[i]));
			assertEquals(0xFFCDC9C9, color(app, buttons[(i + 1) % buttons.length]));
		}
	}

	@Test
	public void bottomPullAddsTheNextPageUpToPageNineAndRestartsOnASwitch() {
		MainFrame app = videoTab();
		waitRows(app, 3, 0, "精彩视频 第6期");
		// By the time a header pull returns, the app must have called onRefreshComplete, which
		// clears isShownHeader.
		pull(app, false);
		assertFalse("header still refreshing", ((PullToRefreshListView) app.findViewById(R.id.htmllistshow)).isShownHeader());
		pull(app, true);
		// A footer pull appends page 2: three more rows, the first of them 第3期.
		waitRows(app, 6, 3, "精彩视频 第3期");
		assertEquals("再挖取3条", lastToast());
		// Pages 3 to 9 each load but bring nothing, toasted 再挖取0条; ShadowToast.reset clears the
		// previous identical toast so waitForToast waits for this page's own one.
		for (int page = 3; page <= 9; page++) {
			ShadowToast.reset();
			pull(app, true);
			waitForToast("再挖取0条");
		}
		// The pull after page 9 is refused with the end toast, and the list keeps its 6 rows.
		pull(app, true);
		waitForToast("木有啦~~到底啦~~");
		assertEquals(6, rows(app, R.id.htmllistshow));

		// Switching category restarts paging, so page 2 loads again for drf and then blz even
		// after the default list reached its end.
		app.findViewById(R.id.drf).performClick();
		waitRows(app, 3, 0, "单人模式 第6期");
		pull(app, true);
		waitRows(app, 6, 3, "单人模式 第3期");
		app.findViewById(R.id.blz).performClick();
		waitRows(app, 3, 0, "部落战实况 第6期");
		pull(app, true);
		waitRows(app, 6, 3, "部落战实况 第3期");
	}

	@Test
	public void ykvideoListsTheDatabaseVideosAndPlaysTheChosenOne() {
		MainFrame app = videoTab();
		app.findViewById(R.id.ykvideo).performClick();
		sp_MainList videos = next(app, sp_MainList.class);
		ListView l = videos.findViewById(R.id.sp_list);
		// The video list holds 4 entries, row 1 being 部落战实况解说.
		assertEquals(4, l.getAdapter().getCount());
		assertEquals("部落战实况解说", ((Map<?, ?>) l.getAdapter().getItem(1)).get("content"));
		// Clicking row 1 starts PlayerActivity, which hands that row's video id to the Youku
		// player.
		l.performItemClick(null, 1, 1);
		PlayerActivity player = next(videos, PlayerActivity.class);
		YoukuPlayer yk = ((YoukuPlayerView) player.findViewById(R.id.full_holder)).getPlayer();
		assertEquals("XMTAwMDAwMDAy", yk.getVideoId());

		// Quality buttons and the VideoQuality each must set line up by index; the last one,
		// biaoqing, goes back to STANDARD.
		int[] buttons = { R.id.gaoqing, R.id.chaoqing, R.id.most, R.id.biaoqing };
		VideoQuality[] q = { VideoQuality.HIGHT, VideoQuality.SUPER, VideoQuality.P1080, VideoQuality.STANDARD };
		for (int i = 0; i < buttons.length; i++) {
			player.findViewById(buttons[i]).performClick();
			assertEquals(q[i], yk.getVideoQuality());
			assertEquals(0xFF7CCD7C, color(player, buttons[i]));
			assertEquals(0xFF2E8B57, color(player, buttons[(i + 1) % 4]));
		}
		assertTrue(player.findViewById(R.id.full_holder).getHeight() > 0);
		Map<String, String> downloads = DownloadManager.getInstance().getDownloads();
		// The map from DownloadManager.getInstance is cleared first, so exactly the two downloads
		// made here are counted.
		downloads.clear();
		player.findViewById(R.id.download).performClick();
		assertEquals("部落战实况解说", downloads.get("XMTAwMDAwMDAy"));
		// Clicking row 2 starts a second player, whose download is stored under its own id next to
		// the first one.
		l.performItemClick(null, 2, 2);
		next(videos, PlayerActivity.class).findViewById(R.id.download).performClick();
		assertEquals("布阵思路讲解", downloads.get("XMTAwMDAwMDAz"));
		assertEquals(2, downloads.size());
	}

	@Test
	public void playerCommentsLoadPageBackRefreshReplyAndSend() {
		// Twelve comments are posted to the key used for row 3's video before the player opens;
		// before holds whatever count the key already had.
		UMSocialService s = UMServiceFactory.getUMSocialService("clansvideoXMTAwMDAwMDA0");
		int before = s.getEntity().getCommentCount();
		for (int i = 0; i < 12; i++) {
			UMComment c = new UMComment();
			c.mUname = "玩家" + i;
			c.mText = "留言" + i;
			s.postComment(null, c, null);
		}
		MainFrame app = videoTab();
		app.findViewById(R.id.ykvideo).performClick();
		sp_MainList videos = next(app, sp_MainList.class);
		((ListView) videos.findViewById(R.id.sp_list)).performItemClick(null, 3, 3);
		PlayerActivity player = next(videos, PlayerActivity.class);
		// The first page holds the newest 10 comments, so row 0 is 留言11, while the hint counts all
		// of them.
		waitRows(player, 10, 0, "留言11");
		assertEquals("用户留言(" + (before + 12) + ")：", text(player, R.id.hint));

		// A footer pull fetches the comments older than the oldest one shown, here 留言1 and 留言0,
		// which makes 12 rows.
		pull(player, true);
		waitRows(player, 12, 11, "留言0");
		assertEquals("再挖取2条", lastToast());
		// A header pull reloads only the newest page, dropping back to 10 rows that end at 留言2.
		pull(player, false);
		waitRows(player, 10, 9, "留言2");

		ListView l = list(player);
		// Clicking a comment prefills the reply as @user【text】; row 1 is 留言10 by 玩家10.
		l.performItemClick(null, 1, 1);
		assertEquals("@玩家10【留言10】", text(player, R.id.edit));
		// Sending posts the reply as the newest comment, so after the reload it is row 0, and the
		// edit box is emptied.
		player.findViewById(R.id.send_btn).performClick();
		waitFor("sent", () -> ShadowToast.showedToast("发送成功"));
		waitRows(player, 10, 0, "@玩家10【留言10】");
		assertEquals("", text(player, R.id.edit));

		((ViewGroup) player.findViewById(R.id.glmj_id)).getChildAt(1).performClick();
		// Clicking child 1 of the glmj_id group hides the group itself.
		assertEquals(View.GONE, player.findViewById(R.id.glmj_id).getVisibility());
	}

	@Test
	public void playerTakesTheVideoOfANewIntent() {
		// Each key gets one distinct comment, so row 0 shows which video's comments are loaded.
		String[] keys = { "clansvideoXMTAwMDAwMDAx", "clansvideoXMTAwMDAwMDAz" };
		for (String k : keys) {
			UMComment c = new UMComment();
			c.mText = "留言 " + k;
			UMServiceFactory.getUMSocialService(k).postComment(null, c, null);
		}
		MainFrame app = videoTab();
		app.findViewById(R.id.ykvideo).performClick();
		sp_MainList videos = next(app, sp_MainList.class);
		ListView l = videos.findViewById(R.id.sp_list);
		l.performItemClick(null, 0, 0);
		// The player is built by hand from the started intent, so the same instance can later
		// receive newIntent.
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
				shadowOf(videos).getNextStartedActivity()).setup();
		PlayerActivity player = c.get();
		waitFor("first video's comments", () -> rows(player, R.id.htmllistshow) > 0 && row(player, 0).equals("留言 " + keys[0]));
		l.performItemClick(null, 2, 2);
		// The intent for row 2 arrives through newIntent on the existing activity, which must
		// switch its video, comments and download to the new id.
		c.newIntent(shadowOf(videos).getNextStartedActivity());
		assertEquals("XMTAwMDAwMDAz", ((YoukuPlayerView) player.findViewById(R.id.full_holder)).getPlayer().getVideoId());
		waitFor("new video's comments", () -> row(player, 0).equals("留言 " + keys[1]));
		DownloadManager.getInstance().getDownloads().clear();
		player.findViewById(R.id.download).performClick();
		assertEquals("布阵思路讲解", DownloadManager.getInstance().getDownloads().get("XMTAwMDAwMDAz"));
	}

	@Test
	public void shiPingContentShowsItsCleanedPage() {
		checkPage(R.id.data_spcontent, Activity_ShiPing_Content.class, "视频攻略", "<iframe src=\"http://blzz.gao7.com/v/player.html?id=570556\"");
	}

	@Test
	public void pagesContentShowsItsPageBody() {
		checkPage(R.id.data_pages, Main_Pages_Content.class, "新手常见问题", "从资源到兵种一次说清");
	}

	@Test
	public void pagesContentFailsOnAPageWithoutBodyOrAMissingPage() {
		// For each url the page activity must end with the 网络被堵啦 toast and load nothing into its
		// WebView.
		for (String url : new String[] { "http://news.4399.com/gonglue/buluozz/xinde/m/366532.html", "http://op.52pk.com/shtml/1.shtml" }) {
			MainFrame app = startApp();
			app.findViewById(R.id.data_pages).performClick();
			// The url extra overrides the one the button set, so the same activity opens the page
			// the test chooses.
			Intent in = shadowOf(app).getNextStartedActivity().putExtra("url", url);
			Activity page = Robolectric.buildActivity(Main_Pages_Content.class, in).setup().get();
			waitForToast("网络被堵啦");
			assertNull(shadowOf((WebView) page.findViewById(R.id.webcontent)).getLastLoadDataWithBaseURL());
			// Resetting keeps the second url's wait from passing on the first url's toast.
			ShadowToast.reset();
		}
	}

	/**
	 * Shared check for the content activities: the title, a loaded body with the expected text,
	 * hidden social views, and both exits. Home starts MainFrame and finishes the page; back
	 * finishes a rebuilt page as well.
	 */
	private static void checkPage(int button, Class<? extends Activity> type, String title, String content) {
		MainFrame app = startApp();
		app.findViewById(button).performClick();
		Activity page = next(app, type);
		assertEquals(title, text(page, R.id.webtitle));
		waitForToast("已加载");
		String body = shadowOf((WebView) page.findViewById(R.id.webcontent)).getLastLoadDataWithBaseURL().data;
		// The body must contain the expected text and no <h1> element.
		assertTrue(body, body.contains(content) && !body.contains("<h1>"));
		// The like, count and favourite views used by the video article must all be gone on these
		// pages.
		for (int id : new int[] { R.id.ulike, R.id.ulikecount, R.id.ucommentnumber, R.id.refresh }) {
			assertEquals(View.GONE, page.findViewById(id).getVisibility());
		}
		page.findViewById(R.id.home).performClick();
		assertEquals(MainFrame.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// A fresh activity from the same intent is needed because the first one is already
		// finishing after home.
		page = Robolectric.buildActivity(type, page.getIntent()).setup().get();
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
