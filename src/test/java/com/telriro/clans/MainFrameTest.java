/*
 * Starts MainFrame and checks that it opens on the home panel with its buttons present. It then
 * taps each bottom tab and checks that the tab's own view appears while main_content holds exactly
 * one child. After returning home, the chat tab's send_btn can no longer be found.
 */
package com.telriro.clans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class MainFrameTest extends AppTest {
	@Test
	public void startsOnHomeAndEachTabShowsItsFragment() {
		MainFrame app = startApp();
		assertNotNull(app.findViewById(R.id.myvp));
		for (int id : new int[] { R.id.one, R.id.two, R.id.three, R.id.four, R.id.zspj, R.id.sjsx, R.id.about }) {
			assertNotNull(app.findViewById(id));
		}
		assertEquals(View.VISIBLE, app.findViewById(R.id.one_ll).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.two_ll).getVisibility());

		int[][] tabs = { { R.id.tab_gonglve, R.id.diaoshiliu }, { R.id.tab_buju, R.id.shiben },
				{ R.id.tab_shiping, R.id.ykvideo }, { R.id.tab_chat, R.id.send_btn }, { R.id.tab_home, R.id.myvp } };
		for (int[] tab : tabs) {
			app.findViewById(tab[0]).performClick();
			waitFor("tab", () -> true);
			assertNotNull(app.findViewById(tab[1]));
			assertEquals(1, ((ViewGroup) app.findViewById(R.id.main_content)).getChildCount());
		}
		assertNull(app.findViewById(R.id.send_btn));
	}
}
