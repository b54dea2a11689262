/*
 * Robolectric tests that open MainActivity's options menu items and check the dialogs that result:
 * the about dialog's feedback items and analytics report, the exit dialog's rate and cancel items,
 * and the more-apps list. That list is filled either from a local HTTP promote server or, when no
 * server is listening, from bundled resource arrays. Analytics calls are observed as log lines
 * under the MobclickAgent tag, and started activities through the shadow activity's queue of
 * intents.
 */
package alvin.sexygirl.clock3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import promote.PromoteServer;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	private AlertDialog choose(int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		// Returns the dialog Robolectric saw shown last, which relies on the clicked menu item
		// having just shown one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void submit(AlertDialog about) {
		// The neutral button submits the dialog; idling runs the posted work so that its toast can
		// be checked.
		about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps only messages that begin "onEvent <event>"; for example, reported("like") matches
	 * "onEvent like ...".
	 */
	private List<String> reported(String event) {
		return ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("onEvent " + event)).collect(Collectors.toList());
	}

	@Test
	public void aboutReportsCheckedFeedbackAndThanks() {
		AlertDialog about = choose(R.id.about);
		assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.feedback)),
				Arrays.asList(shadowOf(about).getItems()));
		submit(about);
		// Submitting with nothing checked reports no like event but still shows the thanks toast.
		assertEquals(List.of(), reported("like"));
		assertEquals(activity.getString(R.string.thankfeedback), ShadowToast.getTextOfLatestToast());

		about = choose(R.id.about);
		shadowOf(about).clickOnItem(1);
		submit(about);
		// Checking item 1 reports the label at index 1 of def_feedback rather than the displayed
		// feedback text.
		String def = activity.getResources().getStringArray(R.array.def_feedback)[1];
		assertEquals(List.of("onEvent like " + def), reported("like"));
	}

	@Test
	public void exitRatesThisAppAndCancels() {
		AlertDialog exit = choose(R.id.exit);
		shadowOf(exit).clickOnItem(0);
		// The rate item reports this app's package name and opens that package's market page.
		assertEquals(List.of("onEvent rate alvin.sexygirl.clock3"), reported("rate"));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=alvin.sexygirl.clock3", market.getDataString());
		shadowOf(exit).clickOnItem(1);
		assertFalse(exit.isShowing());
	}

	private ListView moreApps() throws InterruptedException {
		shadowOf(activity).clickMenuItem(R.id.moregirl);
		// Polls up to 500 times at 20 ms each, about 10 s in all, idling the looper each time,
		// until the latest dialog's view is a PromoteListView, since the list arrives only after
		// its data is loaded.
		for (int i = 0; i < 500 && !(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof PromoteListView); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> row(Adapter rows, int position) {
		return (Map<String, Object>) rows.getItem(position);
	}

	// Paid header, both payment apps, free header and promote_num promote apps, never this app.
	private void assertRows(ListView list, List<String> paymentTitles, Class<?> iconType) {
		// The layout is fixed: with promote_num 2 the list has 6 rows: 0 is the paid header, 1 and
		// 2 the payment apps, 3 the free header, and 4 and 5 the promote apps.
		Adapter rows = list.getAdapter();
		int promoteNum = Integer.parseInt(activity.getString(R.string.promote_num));
		assertEquals(1 + 2 + 1 + promoteNum, rows.getCount());
		assertEquals(activity.getString(R.string.recommendpay1), row(rows, 0).get("title"));
		assertEquals(paymentTitles, List.of(row(rows, 1).get("title"), row(rows, 2).get("title")));
		// Row 3 is checked through getView, which exercises the header layout's content view,
		// while row 0 is checked only through its map.
		TextView freeHeader = (TextView) rows.getView(3, null, list).findViewById(R.id.content);
		assertEquals(activity.getString(R.string.recommendfree2), freeHeader.getText().toString());
		for (int i = 1; i < rows.getCount(); i++) {
			if (i != 3) {
				// The icon type tells the two sources apart: a Drawable when loaded from the
				// server, an Integer resource id when taken from the bundled arrays.
				assertTrue(iconType.isInstance(row(rows, i).get("img")));
				assertNotEquals(0, row(rows, i).get("rank"));
				assertNotEquals(activity.getPackageName(), row(rows, i).get("link"));
			}
		}
		// The two promote rows must name different apps.
		assertNotEquals(row(rows, 4).get("link"), row(rows, 5).get("link"));
	}

	@Test
	public void moreAppsComeFromTheServerWithDownloadedIcons() throws Exception {
		// Serves stubs/server/www, whose payment titles are the two listed below.
		HttpServer server = PromoteServer.start(Paths.get("stubs/server/www"));
		try {
			assertRows(moreApps(), List.of("Alarm Clock Deluxe", "Slideshow Clock"), Drawable.class);
		} finally {
			server.stop(0);
		}

		// As many promote entries as promote_num, one of them this app: only the other is listed.
		Path www = Files.createTempDirectory("www");
		// Two promote entries and no payment entries, one of them this app's package; the list
		// then has no header rows, and row 0 is the remaining app.
		Files.write(www.resolve("promote.xml"), ("<apps><promote icon=\"app_free1\" title=\"Pocket Timer\""
				+ " link=\"com.example.pockettimer\" rank=\"3\"/><promote icon=\"icon\" title=\"Picture Clock\""
				+ " link=\"alvin.sexygirl.clock3\" rank=\"4\"/></apps>").getBytes());
		server = PromoteServer.start(www);
		try {
			// The server is stopped in finally so that the port is free for the next start.
			Adapter rows = moreApps().getAdapter();
			assertEquals(1, rows.getCount());
			assertEquals("Pocket Timer", row(rows, 0).get("title"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void moreAppsFallBackToBundledArraysAndOpenTheTappedLink() throws Exception {
		// No server is started here, so the list falls back to the bundled arrays and the icons
		// are Integer resource ids.
		ListView list = moreApps();
		assertRows(list, Arrays.asList(activity.getResources().getStringArray(R.array.paymentTitle)), Integer.class);
		// Clicking position 5 runs the list's click listener, which builds the market URI from row
		// 5's link.
		list.performItemClick(null, 5, 5);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + row(list.getAdapter(), 5).get("link"), market.getDataString());
	}
}
