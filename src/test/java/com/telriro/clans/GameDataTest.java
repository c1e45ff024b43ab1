/*
 * Drives each screen of the data panel from a freshly started MainFrame: open clicks view four,
 * then a panel button, and takes the activity it started. Checks read titles, texts, list sizes
 * and pictures, comparing pictures by the drawable resource a background was created from. top
 * walks a level picker to its highest shown level, levelRows checks a laid-out level table, and
 * social checks likes, the comment link, back and home. Lists and counts filled by worker threads
 * are awaited with waitFor.
 */
package com.telriro.clans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Duration;

import org.junit.Test;

/** The game data screens, reached from the home tab's 数据 panel. */
public class GameDataTest extends AppTest {
	/**
	 * Level buttons in order: LEVELS[n - 1] is level n.
	 */
	private static final int[] LEVELS = { R.id.level01, R.id.level02, R.id.level03, R.id.level04, R.id.level05,
			R.id.level06, R.id.level07, R.id.level08, R.id.level09, R.id.level10, R.id.level11, R.id.level12 };

	/**
	 * Each call starts its own MainFrame, so screens opened by separate calls share no activity.
	 */
	private static <T extends Activity> T open(int button, Class<T> type) {
		MainFrame app = startApp();
		// The panel button is clicked only after view four, whose tab holds the panel.
		app.findViewById(R.id.four).performClick();
		app.findViewById(button).performClick();
		return next(app, type);
	}

	private static int pic(Activity a, int id) {
		// Compares resource ids, not pixels, using the drawable id the shadow recorded for the
		// background.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Picks the highest level the data has: it is shown, highlighted, with its picture; the next is hidden. */
	private static void top(Activity a, int top, int picture, int label, String value) {
		View button = a.findViewById(LEVELS[top - 1]);
		assertEquals(View.VISIBLE, button.getVisibility());
		// LEVELS[top] is the next button, so top must be below 12; with top 6, level07 must be
		// hidden.
		assertEquals(View.GONE, a.findViewById(LEVELS[top]).getVisibility());
		button.performClick();
		// roundshape04 marks the picked level and roundshape03 the others; level01 stands for the
		// unpicked case, so top must be above 1.
		assertEquals(R.drawable.roundshape04, pic(a, LEVELS[top - 1]));
		assertEquals(R.drawable.roundshape03, pic(a, R.id.level01));
		// A picture of 0 skips the picture check, for screens whose picture does not follow the
		// level.
		if (picture != 0) {
			assertEquals(picture, pic(a, R.id.image));
		}
		assertEquals(value, text(a, label));
	}

	/** Likes, the comment button, back and home. */
	private static void social(Activity a, String key) {
		// The counter text loads asynchronously; its prefix shows the counts are in before the
		// like count is read.
		waitFor("counts", () -> text(a, R.id.ucommentnumber).startsWith("当前已有"));
		String likes = text(a, R.id.ulikecount);
		a.findViewById(R.id.ulike).performClick();
		// Only a change is required, whatever count the server returns.
		waitFor("like", () -> !text(a, R.id.ulikecount).equals(likes));
		a.findViewById(R.id.ucommentnumber).performClick();
		// The comment button must start comment_MainList with the item's key in the key extra.
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(comment_MainList.class.getName(), comment.getComponent().getClassName());
		assertEquals(key, comment.getStringExtra("key"));
		// Back finishes the screen; home is then clicked on the same finishing activity and must
		// still start MainFrame.
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		a.findViewById(R.id.home).performClick();
		assertEquals(MainFrame.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Laid out, the page opens at its top and its list holds every level row; a row keeps the height that the
	 * screen's measuring gives it when a cell takes more lines, as a narrow cell does.
	 */
	private static void levelRows(Activity a, int count) {
		// Lets 100 ms of main-looper time pass so layout and delayed posts run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The content frame's first child must not be scrolled, so the screen opens at its top.
		assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getScrollY());
		ListView list = (ListView) a.findViewById(R.id.htmllistshow);
		// Every row is on screen: the last visible position is count - 1, e.g. 7 for the 8 camp
		// rows.
		assertEquals(count - 1, list.getLastVisiblePosition());
		// The last row must also end within the list's height, not just start inside it.
		assertTrue(list.getChildAt(count - 1).getBottom() <= list.getHeight());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		// A measure spec of 0 is UNSPECIFIED with size 0, so the row measures to the height its
		// content wants.
		row.measure(0, 0);
		int height = row.getMeasuredHeight();
		((TextView) row.getChildAt(1)).setText("1\n2\n3\n4");
		// Four lines in the second cell must leave the row at the height first measured.
		row.measure(0, 0);
		assertEquals(height, row.getMeasuredHeight());
	}

	@Test
	public void resourceMenuOpensEachBuildingWithLevels() {
		Activity_Dialog_zy menu = open(R.id.data_zy, Activity_Dialog_zy.class);
		// Each entry: menu button id, expected title and expected picture resource.
		Object[][] items = { { R.id.jk, "金矿", R.drawable.jk }, { R.id.cjg, "储金罐", R.drawable.cjg },
				{ R.id.sssjq, "圣水收集器", R.drawable.sssjq }, { R.id.ssp, "圣水瓶", R.drawable.ssp },
				{ R.id.ahsyg, "暗黑石油罐", R.drawable.ahsyg }, { R.id.ahsyzj, "暗黑石油钻井", R.drawable.ahsyzj } };
		for (Object[] item : items) {
			menu.findViewById((Integer) item[0]).performClick();
			Activity_Dialog_zy_content c = next(menu, Activity_Dialog_zy_content.class);
			assertEquals(item[1], text(c, R.id.title));
			assertEquals(item[2], pic(c, R.id.image));
			// Every building opens at level 1.
			assertEquals("1", text(c, R.id.level));
		}
		// Reopens the first building to exercise its level picker.
		menu.findViewById(R.id.jk).performClick();
		Activity_Dialog_zy_content jk = next(menu, Activity_Dialog_zy_content.class);
		assertEquals("7", text(jk, R.id.fynum10));
		// Gold mine: six levels are shown, and picking level 6 swaps in jk6 and its capital text.
		top(jk, 6, R.drawable.jk6, R.id.capital, "72000金币");
		// Going back down to level 2 updates the picture and the capital again, so picking works
		// in both directions.
		jk.findViewById(R.id.level02).performClick();
		assertEquals(R.drawable.jk2, pic(jk, R.id.image));
		assertEquals("8000金币", text(jk, R.id.capital));
		social(jk, "金矿");

		// This building has a screen of its own and is checked only for its picture.
		menu.findViewById(R.id.gf).performClick();
		assertEquals(R.drawable.gf, pic(next(menu, Activity_Dialog_zy_gf.class), R.id.image));
	}

	@Test
	public void buildingMenuOpensEachTableAndHero() {
		Activity_Dialog_js menu = open(R.id.data_js, Activity_Dialog_js.class);
		// Each entry: button, screen class, title, picture and expected row count; a class can
		// serve several buttons, as the first two share Activity_Dialog_js_content.
		Object[][] lists = { { R.id.yd, Activity_Dialog_js_content.class, "营地", R.drawable.yd, 8 },
				{ R.id.fsgc, Activity_Dialog_js_content.class, "法术工厂", R.drawable.fsgc, 3 },
				{ R.id.xly, Activity_Dialog_js_content_xly.class, "训练营", R.drawable.xly, 10 },
				{ R.id.haxly, Activity_Dialog_js_content_xly.class, "黑暗训练营", R.drawable.haxly, 4 },
				{ R.id.sys, Activity_Dialog_js_content_sys.class, "实验室", R.drawable.sys, 8 } };
		for (Object[] item : lists) {
			menu.findViewById((Integer) item[0]).performClick();
			@SuppressWarnings("unchecked")
			Activity a = next(menu, (Class<Activity>) item[1]);
			assertEquals(item[2], text(a, R.id.webhtmltitle));
			assertEquals(item[3], pic(a, R.id.image));
			// The rows arrive from a worker thread, so they are awaited before the layout checks.
			waitFor(item[2] + " rows", () -> rows(a, R.id.htmllistshow) == (Integer) item[4]);
			levelRows(a, (Integer) item[4]);
			// A table screen's comment key is its title.
			social(a, (String) item[2]);
		}
		// Heroes reuse the troop screen; each entry holds the button, name, picture and life shown
		// on opening.
		Object[][] heroes = { { R.id.ymrzw, "野蛮人之王", R.drawable.ymrzwp, "1470" },
				{ R.id.gjnw, "弓箭女王", R.drawable.gjnwp, "577" } };
		for (Object[] item : heroes) {
			menu.findViewById((Integer) item[0]).performClick();
			Activity_Dialog_bz_content hero = next(menu, Activity_Dialog_bz_content.class);
			assertEquals(item[1], text(hero, R.id.title));
			assertEquals(item[2], pic(hero, R.id.image));
			assertEquals(item[3], text(hero, R.id.life));
			// Hero screens hide level06, so their pickers show fewer levels than the troop's six.
			assertEquals(View.GONE, hero.findViewById(R.id.level06).getVisibility());
		}
	}

	@Test
	public void troopShowsStatsAndEveryLevel() {
		Activity_Dialog_bz_content bz = open(R.id.data_bz, Activity_Dialog_bz_content.class);
		assertEquals("野蛮人", text(bz, R.id.title));
		assertEquals(R.drawable.ymr, pic(bz, R.id.image));
		assertEquals("近战单体", text(bz, R.id.attacks));
		assertEquals("48", text(bz, R.id.life));
		// A picture of 0 skips the per-level picture check; at level 6 life reads 88, up from the
		// 48 shown on opening.
		top(bz, 6, 0, R.id.life, "88");
		social(bz, "野蛮人");
	}

	@Test
	public void defenceShowsCountsDetailsAndLevelPictures() {
		Activity_Dialog_fy_content fy = open(R.id.data_fy, Activity_Dialog_fy_content.class);
		assertEquals("加农炮", text(fy, R.id.title));
		assertEquals(R.drawable.jnp1, pic(fy, R.id.image));
		// fynum01 and fynum10 are counts read on opening, before any level is picked.
		assertEquals("2", text(fy, R.id.fynum01));
		assertEquals("6", text(fy, R.id.fynum10));
		assertEquals("9格", text(fy, R.id.shecheng));
		assertEquals("420", text(fy, R.id.smz));
		// At level 6 the picture becomes jnp6 and health reads 770, up from 420.
		top(fy, 6, R.drawable.jnp6, R.id.smz, "770");
		social(fy, "加农炮");
	}

	@Test
	public void bombTabsShowEachItemAndListItsLevels() {
		Activity_Dialog_fy_content_zd zd = open(R.id.data_zd, Activity_Dialog_fy_content_zd.class);
		assertEquals(R.drawable.klxj, pic(zd, R.id.image));
		assertEquals("3个骷髅", text(zd, R.id.hurt));
		// Each tab entry: button, title, picture, hurt text and row count of its full list; the
		// last tab returns to the item the screen opened on.
		Object[][] tabs = { { R.id.ysbtn, "隐身炸弹", R.drawable.yxzd, "30", 4 },
				{ R.id.jxbtn, "巨型炸弹", R.drawable.jxzd, "240", 3 }, { R.id.kzbtn, "空中炸弹", R.drawable.kzzd, "120", 4 },
				{ R.id.skbtn, "搜空地雷", R.drawable.skzd, "1300", 3 }, { R.id.klbtn, "骷髅陷阱", R.drawable.klxj, "3个骷髅", 3 } };
		for (Object[] tab : tabs) {
			zd.findViewById((Integer) tab[0]).performClick();
			assertEquals(tab[1], text(zd, R.id.title));
			assertEquals(tab[2], pic(zd, R.id.image));
			assertEquals(tab[3], text(zd, R.id.hurt));
			// The clicked tab, not a level button, takes the picked background.
			assertEquals(R.drawable.roundshape04, pic(zd, (Integer) tab[0]));
			// more opens the full list of the tab just picked, each time from the same screen.
			zd.findViewById(R.id.more).performClick();
			Activity_Dialog_fy_content_zd_list list = next(zd, Activity_Dialog_fy_content_zd_list.class);
			waitFor(tab[1] + " rows", () -> rows(list, R.id.htmllistshow) == (Integer) tab[4]);
		}
		// The last tab clicked shows the opening item again, so its key is the one checked.
		social(zd, "骷髅陷阱");
	}

	/** After a switch, likes and counts are those of the item shown. */
	@Test
	public void bombLikesFollowTheShownItem() {
		Activity_Dialog_fy_content_zd zd = open(R.id.data_zd, Activity_Dialog_fy_content_zd.class);
		waitFor("counts", () -> text(zd, R.id.ucommentnumber).startsWith("当前已有"));
		// The check below compares with ==, so it relies on the factory giving back one service
		// object per key.
		UMSocialService ys = UMServiceFactory.getUMSocialService("隐身炸弹");
		zd.findViewById(R.id.ysbtn).performClick();
		// Waits until the screen's gsmcontroller is that service and the shown likes equal its
		// entity's count.
		waitFor("隐身炸弹 likes", () -> zd.gsmcontroller == ys
				&& text(zd, R.id.ulikecount).equals("" + ys.getEntity().getLikeCount()));
		int likes = ys.getEntity().getLikeCount();
		zd.findViewById(R.id.ulike).performClick();
		// The like must change the switched item's own count, and the label must follow that
		// count.
		waitFor("like", () -> ys.getEntity().getLikeCount() != likes
				&& text(zd, R.id.ulikecount).equals("" + ys.getEntity().getLikeCount()));
	}

	@Test
	public void infernoTowerShowsLevelOneAndListsAll() {
		Activity_Dialog_fy_content_dyzt dyzt = open(R.id.data_dyzt, Activity_Dialog_fy_content_dyzt.class);
		assertEquals("地狱之塔", text(dyzt, R.id.title));
		assertEquals(R.drawable.dyzt, pic(dyzt, R.id.image));
		assertEquals("单体持续", text(dyzt, R.id.shlx));
		assertEquals("1", text(dyzt, R.id.level));
		assertEquals("30", text(dyzt, R.id.inithurt));
		dyzt.findViewById(R.id.more).performClick();
		Activity_Dialog_fy_content_dyzt_list list = next(dyzt, Activity_Dialog_fy_content_dyzt_list.class);
		// The tower's full list has 3 rows.
		waitFor("tower rows", () -> rows(list, R.id.htmllistshow) == 3);
		social(dyzt, "地狱之塔");
	}

	@Test
	public void spellsShowStatsAndLevelPictures() {
		Activity_Dialog_fs_content fs = open(R.id.data_fs, Activity_Dialog_fs_content.class);
		assertEquals(R.drawable.ldfs, pic(fs, R.id.image));
		assertEquals("6道闪电", text(fs, R.id.number));
		// The lightning picker stops at level 5 and the healing one at level 4, and each checks
		// that the next button is hidden.
		top(fs, 5, R.drawable.ldfs5, R.id.totalhurt, "450");
		social(fs, "雷电法术");

		Activity_Dialog_fs_content1 fs1 = open(R.id.data_fs1, Activity_Dialog_fs_content1.class);
		assertEquals("治疗法术", text(fs1, R.id.title));
		assertEquals(R.drawable.zlfs, pic(fs1, R.id.image));
		assertEquals("5格", text(fs1, R.id.round));
		top(fs1, 4, R.drawable.zlfs4, R.id.care, "1400");
		social(fs1, "治疗法术");
	}
}
