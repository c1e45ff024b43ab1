/*
 * Base class for the app's Robolectric tests. It starts the sites server once per test class and
 * gives helpers that drive the main looper until a condition holds, read toasts, list sizes and
 * text views, follow started activities and launch MainFrame.
 */
package com.telriro.clans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the site stand-in runs, and work done on other threads is waited for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startSites() {
		sites.SiteServer.start();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads finish. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// A 15-second deadline; with 20 ms sleeps between polls that allows about 750 checks.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the main looper's due tasks first, so results that worker threads post back
			// reach the views before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test, naming what was awaited, once the deadline has passed.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String lastToast() {
		// String.valueOf turns a null text, as when no toast has been shown, into "null", so
		// contains never meets a null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> lastToast().contains(text));
	}

	protected static int rows(Activity a, int listId) {
		View v = a.findViewById(listId);
		// A pull-to-refresh wrapper is unwrapped to its inner ListView; any other view type fails
		// the cast.
		ListView list = v instanceof ListView ? (ListView) v
				: ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
		// No adapter yet counts as zero rows, so waitFor can poll before the list is filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The activity that the given one started last, created and resumed. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started from " + from, intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		// The class-name check above fails fast on a wrong screen; setup then runs create through
		// resume so the activity is ready to click.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static MainFrame startApp() {
		// Each call builds a new MainFrame, which opens on the home tab.
		return Robolectric.buildActivity(MainFrame.class).setup().get();
	}
}
