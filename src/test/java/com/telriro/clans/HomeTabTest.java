/*
 * Exercises the home tab of MainFrame and the screens its buttons open. These include the
 * auto-paging banner and its dots, the four home panels, category lists and their articles, the
 * favourite toggle, the about screen's cleanup, the question search, the banner video and download
 * screens, and each content screen's failure toast. Most tests tap a view, pick up the started
 * activity, wait for its WebView to receive HTML through loadDataWithBaseURL, and check that HTML
 * and the shown title. backAndHome ends many tests by checking that back finishes the screen and
 * home starts MainFrame, and favRows counts clans_fav rows by name.
 */
package com.telriro.clans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.DLActivity;
import com.telriro.adapter.Info;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.SearchList;
import com.telriro.adapter.Search_Content;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTabTest extends AppTest {
	/**
	 * Expected url extra for each banner image, by index. Index 1 opens DLActivity, whose Intent
	 * carries no url extra, so null is expected there.
	 */
	private static final String[] BANNER = { "http://coc.ptbus.com/579164/", null,
			"http://coc.ptbus.com/529208_all/", "http://coc.ptbus.com/538817/" };

	/**
	 * Waits until the WebView has been given data, then returns that HTML; only the last
	 * loadDataWithBaseURL call is seen.
	 */
	private static String waitPage(Activity a, int webId) {
		WebView w = (WebView) a.findViewById(webId);
		waitFor("page", () -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Gives the drawable resource a view's background was created from, so that drawables such as
	 * dot_focused and dot_normal can be told apart.
	 */
	private static int res(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Some screens put a plain ListView under htmllistshow and others the pull-to-refresh wrapper;
	 * both cases lead to the ListView.
	 */
	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.htmllistshow);
		return v instanceof ListView ? (ListView) v
				: ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
	}

	private static Object row(Activity a, int i, String key) {
		return ((Map<?, ?>) list(a).getAdapter().getItem(i)).get(key);
	}

	private static void openRow(Activity a, int i) {
		ListView l = list(a);
		// Header views take the first positions, so the header count is added to reach data row i.
		l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
	}

	private static void backAndHome(Activity a) {
		// The screen must still be open first, so the finishing seen after the tap can only come
		// from the back button.
		assertFalse(a.isFinishing());
		click(a, R.id.back);
		assertTrue(a.isFinishing());
		// home is tapped on the already finishing screen and must still start MainFrame.
		click(a, R.id.home);
		assertEquals(MainFrame.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static int favRows(Context c, String name) {
		DBManager db = new DBManager(c);
		db.openDatabase();
		Cursor cur = db.getDatabase().rawQuery("select * from clans_fav where name = ?", new String[] { name });
		int n = cur.getCount();
		cur.close();
		db.closeDatabase();
		return n;
	}

	@Test
	public void bannerPagesEvery4sWithDotsAndOpensShownImagesPage() {
		MainFrame app = startApp();
		MyImgScroll vp = (MyImgScroll) app.findViewById(R.id.myvp);
		ViewGroup dots = (ViewGroup) app.findViewById(R.id.vb);
		assertEquals(4, dots.getChildCount());
		// Five steps cover the four images and a wrap-around: shown = i % 4 gives 0, 1, 2, 3, 0.
		for (int i = 0; i < 5; i++) {
			int shown = i % 4;
			assertEquals(shown, vp.getCurIndex());
			// Only the dot at the shown index may use dot_focused; every other dot must use
			// dot_normal.
			for (int d = 0; d < 4; d++) {
				assertEquals(d == shown ? R.drawable.dot_focused : R.drawable.dot_normal,
						res(dots.getChildAt(d).findViewById(R.id.ad_item_v)));
			}
			// Child 0 is tapped each time but opens the page of the current image. Image 1 leads
			// to DLActivity, and the others to Main_Pages_Video_Content.
			vp.getChildAt(0).performClick();
			Intent in = shadowOf(app).getNextStartedActivity();
			assertEquals((shown == 1 ? DLActivity.class : Main_Pages_Video_Content.class).getName(),
					in.getComponent().getClassName());
			assertEquals(BANNER[shown], in.getStringExtra("url"));
			// Advancing the main looper by four seconds moves the banner on by one image.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		}
	}

	@Test
	public void homeTabsHighlightTheirButtonAndShowOnlyTheirPanel() {
		MainFrame app = startApp();
		int[] tabs = { R.id.two, R.id.three, R.id.four, R.id.one };
		int[] panels = { R.id.two_ll, R.id.three_ll, R.id.four_ll, R.id.one_ll };
		// Tabs are clicked in the order two, three, four, one. After each click only the matching
		// panel is VISIBLE, and only its button has the 0xFFEEE9E9 background while the rest have
		// 0xFFCDC9C9.
		for (int t = 0; t < 4; t++) {
			click(app, tabs[t]);
			for (int o = 0; o < 4; o++) {
				assertEquals(o == t ? View.VISIBLE : View.GONE, app.findViewById(panels[o]).getVisibility());
				int color = ((ColorDrawable) app.findViewById(tabs[o]).getBackground()).getColor();
				assertEquals(o == t ? 0xFFEEE9E9 : 0xFFCDC9C9, color);
			}
		}
	}

	@Test
	public void listButtonsShowTheirCategoryAndARowOpensItsArticle() {
		MainFrame app = startApp();
		int[] btns = { R.id.zspj, R.id.czfz, R.id.bzdp, R.id.xsbj, R.id.blxz, R.id.jgzs };
		String[] firsts = { "新手入门必看攻略", "防御建筑摆放要点", "兵种搭配入门", "八本布阵推荐", "加入部落须知", "部落战进攻思路" };
		Activity_MainActivity_list l = null;
		// Each of the six buttons opens Activity_MainActivity_list with three rows. Row 0's
		// content is that category's first entry, and the screen title copies the button label.
		for (int b = 0; b < 6; b++) {
			click(app, btns[b]);
			l = next(app, Activity_MainActivity_list.class);
			// An effectively final copy of l for the lambda, because l is reassigned on each pass.
			Activity_MainActivity_list shown = l;
			waitFor("rows", () -> rows(shown, R.id.htmllistshow) == 3);
			assertEquals(firsts[b], row(l, 0, "content"));
			assertEquals(((TextView) app.findViewById(btns[b])).getText().toString(), text(l, R.id.webhtmltitle));
		}
		// On the last category's list, fupage finishes the screen and starts a fresh list showing
		// another page. Row 1 of that page is 城墙升级顺序推荐, and the buttons swap to roundshape02 for
		// fupage and roundshape01 for jipage.
		click(l, R.id.fupage);
		assertTrue(l.isFinishing());
		Activity_MainActivity_list l2 = next(l, Activity_MainActivity_list.class);
		waitFor("rows", () -> rows(l2, R.id.htmllistshow) == 3);
		assertEquals("城墙升级顺序推荐", row(l2, 1, "content"));
		assertEquals(R.drawable.roundshape02, res(l2.findViewById(R.id.fupage)));
		assertEquals(R.drawable.roundshape01, res(l2.findViewById(R.id.jipage)));

		// Row 1 opens Frame_Gonglve_zslp_Content, whose HTML starts with the info-main-c div and
		// carries the row's title.
		openRow(l2, 1);
		Frame_Gonglve_zslp_Content c = next(l2, Frame_Gonglve_zslp_Content.class);
		String body = waitPage(c, R.id.webcontent);
		assertTrue(body, body.startsWith("<div class=\"info-main-c\">") && body.contains("升级城墙"));
		assertEquals("城墙升级顺序推荐", text(c, R.id.webtitle));
		backAndHome(c);
		backAndHome(l2);
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheArticle() {
		// Builds the article screen directly from url and title extras; the title is the name
		// stored in clans_fav.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Frame_Gonglve_zslp_Content.class)
				.putExtra("url", "http://blzz.gao7.com/detail-580013.shtm").putExtra("title", "八本布阵推荐");
		Frame_Gonglve_zslp_Content c = Robolectric.buildActivity(Frame_Gonglve_zslp_Content.class, in).setup().get();
		// The refresh button's drawable shows the favourite state: scadd when not saved, scok when
		// saved.
		assertEquals(R.drawable.scadd, res(c.findViewById(R.id.refresh)));
		click(c, R.id.refresh);
		assertEquals("已收藏", lastToast());
		assertEquals(1, favRows(c, "八本布阵推荐"));
		assertEquals(R.drawable.scok, res(c.findViewById(R.id.refresh)));

		// A second instance built from the same Intent already shows scok, so the state is read
		// from the database rather than held by the first instance.
		Frame_Gonglve_zslp_Content again = Robolectric.buildActivity(Frame_Gonglve_zslp_Content.class, in).setup().get();
		assertEquals(R.drawable.scok, res(again.findViewById(R.id.refresh)));
		click(again, R.id.refresh);
		assertEquals("已取消", lastToast());
		// c serves only as a Context here; the row count drops to 0 after the second instance's
		// tap.
		assertEquals(0, favRows(c, "八本布阵推荐"));
		assertEquals(R.drawable.scadd, res(again.findViewById(R.id.refresh)));
	}

	@Test
	public void articleButtonsShowTheir4399Article() {
		MainFrame app = startApp();
		int[] btns = { R.id.fsxj, R.id.bzsj, R.id.scgw, R.id.qqsb, R.id.szbj, R.id.bdjc, R.id.wjwq, R.id.mbpd,
				R.id.slwf, R.id.sqfx, R.id.fyjz, R.id.fstt };
		// Twelve buttons each open Activity_MainActivity_Content with HTML that starts with the
		// wz_text div and contains the button label, which is also the title. back and home are
		// checked only on the last button, fstt.
		for (int b : btns) {
			String label = ((TextView) app.findViewById(b)).getText().toString();
			click(app, b);
			Activity_MainActivity_Content c = next(app, Activity_MainActivity_Content.class);
			String body = waitPage(c, R.id.webcontent);
			assertTrue(label + ": " + body, body.startsWith("<div class=\"wz_text\">") && body.contains(label));
			assertEquals(label, text(c, R.id.webtitle));
			if (b == R.id.fstt) {
				backAndHome(c);
			}
		}
	}

	@Test
	public void layoutListButtonsListThe4399PageAndARowOpensItsArticle() {
		MainFrame app = startApp();
		int[] btns = { R.id.bbbz, R.id.qbbz };
		String[] titles = { "八本护资源阵型", "七本护资源阵型" };
		// For both layout buttons, row 1 carries the expected title and its article must contain
		// the same sentence about the vault and elixir storage.
		for (int b = 0; b < 2; b++) {
			click(app, btns[b]);
			Activity_MainActivity_Content_list l = next(app, Activity_MainActivity_Content_list.class);
			waitFor("rows", () -> rows(l, R.id.htmllistshow) == 3);
			assertEquals(titles[b], row(l, 1, "title"));
			openRow(l, 1);
			Activity_MainActivity_Content c = next(l, Activity_MainActivity_Content.class);
			String body = waitPage(c, R.id.webcontent);
			assertTrue(body, body.contains("金库和圣水瓶放在城墙里面"));
			assertEquals(titles[b], text(c, R.id.webtitle));
			if (b == 1) {
				backAndHome(l);
			}
		}
	}

	@Test
	public void upgradeOrderButtonShowsTheSpecialArticle() {
		MainFrame app = startApp();
		click(app, R.id.sjsx);
		Activity_MainActivity_Content_special c = next(app, Activity_MainActivity_Content_special.class);
		String body = waitPage(c, R.id.webcontent);
		assertTrue(body, body.startsWith("<div class=\"wz_text\">") && body.contains("升级顺序：先升实验室"));
		// A volume-down key release is sent first; backAndHome then requires the screen to still
		// be open.
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		backAndHome(c);
	}

	@Test
	public void aboutClearsTheDownloadedApksAndGoesBackOrHome() throws Exception {
		MainFrame app = startApp();
		click(app, R.id.about);
		Info info = next(app, Info.class);
		// An apk file is created under GDTDOWNLOAD/apk on external storage after the about screen
		// opens. The clear button must delete it and show the success toast.
		File apk = new File(Environment.getExternalStorageDirectory(), "GDTDOWNLOAD/apk/ad.apk");
		apk.getParentFile().mkdirs();
		assertTrue(apk.createNewFile());
		click(info, R.id.clear);
		assertFalse(apk.exists());
		assertEquals("清理成功~", lastToast());
		backAndHome(info);
	}

	@Test
	public void moreListsTheQuestionsAndARowOpensItsAnswer() {
		MainFrame app = startApp();
		click(app, R.id.more);
		SearchList s = next(app, SearchList.class);
		// The more button opens the list of all six questions, and the toast reports six found.
		waitFor("rows", () -> rows(s, R.id.htmllistshow) == 6);
		assertEquals("搜索到6条", lastToast());
		assertEquals("打资源用什么兵种", row(s, 1, "title"));
		openRow(s, 1);
		Search_Content c = next(s, Search_Content.class);
		String body = waitPage(c, R.id.webcontent);
		// The answer HTML starts with the question followed by a body div, and the 更多问答 part must
		// be left out.
		assertTrue(body, body.startsWith("打资源用什么兵种<div class=\"body\">") && body.contains("成本低")
				&& !body.contains("更多问答"));
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		backAndHome(c);
		backAndHome(s);
	}

	@Test
	public void searchKeywordNarrowsTheListAndEmptyOrRefreshGivesAllBack() {
		// The search screen fills its list from the sql extra; here it selects the whole clans_wd
		// table, six rows.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchList.class).putExtra("sql", "select * from  clans_wd");
		SearchList s = Robolectric.buildActivity(SearchList.class, in).setup().get();
		waitFor("rows", () -> rows(s, R.id.htmllistshow) == 6);
		EditText et = (EditText) s.findViewById(R.id.etcontent);
		// Keys and counts pair by index: 兵种 gives 2, a lone quote gives 0, an empty key gives all
		// 6, and 防御 gives 2. Every listed title must contain the key, which the empty key meets
		// for all rows.
		String[] keys = { "兵种", "'", "", "防御" };
		int[] counts = { 2, 0, 6, 2 };
		for (int k = 0; k < keys.length; k++) {
			et.setText(keys[k]);
			click(s, R.id.google);
			// A final copy of the count for the lambda.
			int want = counts[k];
			waitFor("search " + keys[k], () -> lastToast().equals("搜索到" + want + "条"));
			assertEquals(want, rows(s, R.id.htmllistshow));
			for (int r = 0; r < want; r++) {
				assertTrue(row(s, r, "title").toString().contains(keys[k]));
			}
		}
		// refresh brings back all six rows and empties the search box.
		click(s, R.id.refresh);
		waitFor("refresh", () -> lastToast().equals("搜索到6条"));
		assertEquals(6, rows(s, R.id.htmllistshow));
		assertEquals("", et.getText().toString());
	}

	@Test
	public void bannerVideoPageShowsTheVideoAndRotates() {
		MainFrame app = startApp();
		((MyImgScroll) app.findViewById(R.id.myvp)).getChildAt(0).performClick();
		// Right after start the banner shows image 0, so the tap started the video page Intent
		// read here.
		Intent in = shadowOf(app).getNextStartedActivity();
		// A controller is kept so that a configuration change can be applied later.
		ActivityController<Main_Pages_Video_Content> ctl = Robolectric.buildActivity(Main_Pages_Video_Content.class, in).setup();
		Main_Pages_Video_Content v = ctl.get();
		String body = waitPage(v, R.id.video_webview);
		assertTrue(body, body.startsWith("<div class=\"body\">") && body.contains("<embed") && body.contains("一看就会"));
		assertEquals("兵种配合哪家强?新手教学", text(v, R.id.webtitle));

		click(v, R.id.video_landport);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
		// Adding the land qualifier before configurationChange gives the activity a landscape
		// configuration, so the next tap asks for portrait.
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
		click(v, R.id.video_landport);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
	}

	@Test
	public void bannerDownloadFetchesTheApkWithProgressAndNotificationThenOpensIt() {
		MainFrame app = startApp();
		// Four seconds move the banner to image 1, which is the entry that opens DLActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		((MyImgScroll) app.findViewById(R.id.myvp)).getChildAt(0).performClick();
		DLActivity dl = next(app, DLActivity.class);
		// Collects every text the progress label takes, in order, through a TextWatcher.
		List<String> texts = new ArrayList<String>();
		((TextView) dl.findViewById(R.id.myTextView1)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		// The download ends by starting a viewer Intent, so a pending start marks completion.
		waitFor("file opened", () -> shadowOf(dl).peekNextStartedActivity() != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "TestDownload/blct.v7.156.10_20150918.apk");
		// 6144 bytes is 6 × 1024, the 6kb the label reports.
		assertEquals(6144, apk.length());
		Intent open = shadowOf(dl).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(apk), open.getData());
		assertEquals("application/vnd.android.package-archive", open.getType());

		// Half a second more lets the queued label and notification updates run. The label must
		// pass through exactly two texts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("[下载中...6kb/6kb, 下载完成！]", texts.toString());
		NotificationManager nm = (NotificationManager) dl.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 uses a custom content view; applying it into a throwaway FrameLayout
		// makes its progressTv text readable.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		View shown = n.contentView.apply(dl, new FrameLayout(dl));
		assertEquals("下载完成", ((TextView) shown.findViewById(R.id.progressTv)).getText().toString());
	}

	@Test
	public void aMissingPageGivesEachScreensFailureToast() {
		// Each entry gives a screen class, a page address without its scheme, and the toast that
		// screen shows when the page is missing. The list screen uses 加载失败, while the content
		// screens use wordings of the network or missing-page message.
		Object[][] screens = { { Frame_Gonglve_zslp_Content.class, "blzz.gao7.com/detail-1.shtm", "网络被堵啦，或页面已经不存在" },
				{ Activity_MainActivity_Content.class, "news.4399.com/1.html", "网络被堵啦，或页面已经不存在" },
				{ Activity_MainActivity_Content_special.class, "news.4399.com/2.html", "网络被堵啦，或页面已经不存在" },
				{ Activity_MainActivity_Content_list.class, "news.4399.com/gonglue/buluozz/buju/1/", "加载失败" },
				{ Search_Content.class, "op.52pk.com/1.shtml", "网络被堵啦，或者页面已经不存在了。。。" },
				{ Main_Pages_Video_Content.class, "coc.ptbus.com/1/", "网络被堵啦，或页面已经不存在了" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) s[0];
			Intent in = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", "http://" + s[1])
					.putExtra("title", "无此页");
			Robolectric.buildActivity(type, in).setup();
			waitForToast((String) s[2]);
			// Resets after each screen, because several screens share the same toast text and a
			// leftover toast would end the next wait early.
			ShadowToast.reset();
		}
	}
}
