/*
 * Tests the chat tab, login, per-key comment lists, comment paging and likes, all backed by
 * UMSocialService instances obtained by key from UMServiceFactory. Each test seeds data through
 * the service for a key with post or postLike, then drives the UI and compares the list, the title
 * and the toasts with that service's counts. Keys keep separate comments: com.telriro.clans feeds
 * the chat tab, 雷电法术 the spell screen, and social-test-paging the paging test. pull sends a
 * three-event drag across the list's height to refresh at the top or load older comments at the
 * bottom.
 */
package com.telriro.clans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telriro.adapter.DBManager;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends AppTest {
	private static UMSocialService service(String key) {
		return UMServiceFactory.getUMSocialService(key);
	}

	/** A comment posted by another user of the service. */
	private static void post(String key, String name, String text) {
		UMComment c = new UMComment();
		c.mUname = name;
		c.mText = text;
		service(key).postComment(null, c, null);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.htmllistshow)).getRefreshableView();
	}

	private static UMComment row(Activity a, int i) {
		return (UMComment) list(a).getAdapter().getItem(i);
	}

	private static List<String> texts(Activity a) {
		List<String> t = new ArrayList<String>();
		// An unset adapter gives an empty result instead of a failure.
		for (int i = 0; list(a).getAdapter() != null && i < list(a).getCount(); i++) {
			t.add(row(a, i).mText);
		}
		return t;
	}

	private static boolean showed(String toast) {
		return ShadowToast.showedToast(toast);
	}

	/** A finger drag on the list: down from its top edge, or up from its bottom edge after scrolling there. */
	private static void pull(Activity a, boolean down) {
		View v = a.findViewById(R.id.htmllistshow);
		// For an upward drag the list is first moved to its last row so the gesture starts at the
		// bottom edge.
		if (!down) {
			list(a).setSelection(list(a).getCount() - 1);
			waitFor("layout", () -> true);
		}
		// The drag spans the view's height less one pixel at each end: with h 800, a pull down
		// moves from 1 to 799 and a pull up from 799 to 1.
		float h = v.getHeight(), from = down ? 1 : h - 1, to = down ? h - 1 : 1;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	private static String title(Activity a) {
		return text(a, R.id.webhtmltitle);
	}

	/**
	 * Reaches the spell content screen through the fourth home panel's data_fs entry.
	 */
	private static Activity_Dialog_fs_content openSpell(MainFrame app) {
		app.findViewById(R.id.four).performClick();
		app.findViewById(R.id.data_fs).performClick();
		return next(app, Activity_Dialog_fs_content.class);
	}

	@Test
	public void chatTabShowsSendsRepliesClearsAndReloadsNewest() throws Exception {
		String key = "com.telriro.clans";
		// Bob's comment is posted before start, so it is the newest one when the tab loads.
		post(key, "Bob", "hello");
		MainFrame app = startApp();
		app.findViewById(R.id.tab_chat).performClick();
		String notice = text(app, R.id.onlinetext);
		// The online notice must be non-empty and match a clans_online_text line in
		// stubs/onlineconfig.txt.
		assertTrue(notice, !notice.isEmpty() && Files.readAllLines(Paths.get("stubs", "onlineconfig.txt"),
				StandardCharsets.UTF_8).contains("clans_online_text=" + notice));
		// One load shows at most ten rows while the title counts all comments; with 13 comments,
		// 10 rows are shown under 聊聊天(13).
		int n = service(key).getEntity().getCommentCount(), shown = Math.min(n, 10);
		waitFor("newest", () -> title(app).equals("聊聊天(" + n + ")") && rows(app, R.id.htmllistshow) == shown);
		assertTrue(showed("最新数据获取" + shown + "条"));
		assertEquals("hello", row(app, 0).mText);

		EditText et = app.findViewById(R.id.edit);
		et.setText("hi all");
		app.findViewById(R.id.send_btn).performClick();
		// Sending adds one comment, which becomes row 0, and empties the box.
		waitFor("sent", () -> showed("发送成功") && title(app).equals("聊聊天(" + (n + 1) + ")"));
		assertEquals("hi all", row(app, 0).mText);
		assertEquals("", et.getText().toString());

		// Row 1 is Bob's comment, now below the new one. Tapping it starts a reply: the box reads
		// @Bob with one bold StyleSpan over those four characters.
		list(app).performItemClick(null, 1, 1);
		assertEquals("@Bob", et.getText().toString());
		assertEquals(1, ((Spanned) et.getText()).getSpans(0, 4, StyleSpan.class).length);
		et.append(" welcome");
		app.findViewById(R.id.send_btn).performClick();
		waitFor("reply", () -> title(app).equals("聊聊天(" + (n + 2) + ")"));
		// The stored text wraps the mention in font and b tags, then a newline and the appended
		// words.
		assertEquals("<font color=#A67324><b>@Bob</b></font>\n welcome", row(app, 0).mText);

		et.setText("draft");
		// Tapping home empties an unsent draft.
		app.findViewById(R.id.home).performClick();
		assertEquals("", et.getText().toString());

		// Two more comments are picked up, one by the refresh button and one by a pull down at the
		// top, bringing the title count to n + 4.
		post(key, "Amy", "by refresh");
		app.findViewById(R.id.refresh).performClick();
		waitFor("refresh", () -> row(app, 0).mText.equals("by refresh"));
		post(key, "Amy", "by pull");
		pull(app, true);
		waitFor("pull at top", () -> row(app, 0).mText.equals("by pull") && title(app).equals("聊聊天(" + (n + 4) + ")"));
	}

	@Test
	public void loginFromChatTabKeepsTheNameForSending() {
		MainFrame app = startApp();
		app.findViewById(R.id.tab_chat).performClick();
		// Logs in twice. The first row of login_user must then hold the last name entered, Zed.
		for (String name : new String[] { "Ann", "Zed" }) {
			app.findViewById(R.id.login).performClick();
			Activity_Dialog_Login login = next(app, Activity_Dialog_Login.class);
			((EditText) login.findViewById(R.id.login_name)).setText(name);
			// The dialog's root layout's second child is tapped to confirm, after which the dialog
			// must finish.
			ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
			root.getChildAt(1).performClick();
			assertTrue(login.isFinishing());
		}
		DBManager db = new DBManager(app);
		db.openDatabase();
		Cursor c = db.getDatabase().rawQuery("select * from login_user", null);
		assertTrue(c.moveToNext());
		assertEquals("Zed", c.getString(c.getColumnIndex("name")));
		c.close();
		db.closeDatabase();
	}

	@Test
	public void commentButtonOpensTheListOfItsKeyOnlyWithTheSameCount() {
		// A chat comment under the app key must not appear in the 雷电法术 list.
		post("com.telriro.clans", "Bob", "chat only");
		MainFrame app = startApp();
		Activity_Dialog_fs_content spell = openSpell(app);
		int n = service("雷电法术").getEntity().getCommentCount();
		waitFor("count", () -> text(spell, R.id.ucommentnumber).equals("当前已有" + n + "条评论"));
		// Tapping the count opens comment_MainList, whose title shows the same count and which
		// lists at most ten rows.
		spell.findViewById(R.id.ucommentnumber).performClick();
		comment_MainList list = next(spell, comment_MainList.class);
		waitFor("list", () -> title(list).equals("聊聊天(" + n + ")") && rows(list, R.id.htmllistshow) == Math.min(n, 10));
		assertFalse(texts(list).contains("chat only"));
		((EditText) list.findViewById(R.id.edit)).setText("spell talk");
		// A comment sent from this list raises its count by one and becomes row 0.
		list.findViewById(R.id.send_btn).performClick();
		waitFor("sent", () -> title(list).equals("聊聊天(" + (n + 1) + ")"));
		assertEquals("spell talk", row(list, 0).mText);
		// Reopening the spell screen shows the raised count. The chat tab still lists its own
		// comment and not the spell comment.
		Activity_Dialog_fs_content again = openSpell(app);
		waitFor("new count", () -> text(again, R.id.ucommentnumber).equals("当前已有" + (n + 1) + "条评论"));
		app.findViewById(R.id.tab_chat).performClick();
		waitFor("chat", () -> texts(app).contains("chat only"));
		assertFalse(texts(app).contains("spell talk"));
	}

	@Test
	public void pullAtTheBottomLoadsOlderThanTheOldestShownUntilNoneLeft() {
		String key = "social-test-paging";
		// Posts 25 comments, c0 to c24, which load as pages of 10, 10 and 5 followed by an empty
		// page.
		for (int i = 0; i < 25; i++) {
			post(key, "u", "c" + i);
		}
		comment_MainList a = Robolectric.buildActivity(comment_MainList.class, new Intent().putExtra("key", key)).setup().get();
		waitFor("newest", () -> rows(a, R.id.htmllistshow) == 10);
		pull(a, false);
		waitFor("older", () -> rows(a, R.id.htmllistshow) == 20 && showed("再挖取10条"));
		pull(a, false);
		waitFor("oldest", () -> rows(a, R.id.htmllistshow) == 25 && showed("再挖取5条"));
		pull(a, false);
		waitFor("end", () -> showed("到底了，木有啦"));
		assertEquals(25, rows(a, R.id.htmllistshow));
		for (int i = 0; i < 25; i++) {
			// Newest first: row i holds c(24 - i), so row 0 is c24 and row 24 is c0.
			assertEquals("c" + (24 - i), row(a, i).mText);
		}
	}

	@Test
	public void likeStateLoadsThenTapsUnlikeAndLike() {
		UMSocialService s = service("雷电法术");
		// A like is posted first, so the screen starts showing the like drawable. The first tap
		// removes the like (count n - 1, unlike drawable), and the second restores it.
		s.postLike(null, null);
		int n = s.getEntity().getLikeCount();
		MainFrame app = startApp();
		Activity_Dialog_fs_content spell = openSpell(app);
		View like = spell.findViewById(R.id.ulike);
		waitFor("likes", () -> text(spell, R.id.ulikecount).equals("" + n));
		assertEquals(R.drawable.umeng_socialize_action_like, shadowOf(like.getBackground()).getCreatedFromResId());
		like.performClick();
		waitFor("unlike", () -> showed("赞-1."));
		assertEquals("" + (n - 1), text(spell, R.id.ulikecount));
		assertEquals(R.drawable.umeng_socialize_action_unlike, shadowOf(like.getBackground()).getCreatedFromResId());
		like.performClick();
		waitFor("like", () -> showed("赞+1"));
		assertEquals("" + n, text(spell, R.id.ulikecount));
		assertEquals(R.drawable.umeng_socialize_action_like, shadowOf(like.getBackground()).getCreatedFromResId());
	}
}
