/*
 * Robolectric tests that drive a fully set-up MainActivity and check what the user sees: the
 * starting picture and hidden buttons, the ad tap revealing the step buttons, stepping that wraps
 * around, the picture menu's save, wallpaper and cancel items, the minute clock advancing the
 * picture, and the quarter-minute reminder toast. Pictures are compared by resource id: "pic_"
 * plus a number is resolved to a drawable id and checked against the id the shown drawable was
 * created from. The time-based tests wait on the real wall clock and pump the main looper so that
 * work posted from the activity's ticking thread runs.
 */
package alvin.sexygirl.clock3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private int max;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Per these tests, girlID starts in 0 to max-1, yet stepping below 0 shows pic(max), so
		// picture ids run from 0 to max.
		max = Integer.parseInt(activity.getString(R.string.max_girl_num));
	}

	private int pic(int id) {
		return activity.getResources().getIdentifier("pic_" + id, "drawable", activity.getPackageName());
	}

	private int picShown() {
		// Matches pic(n) only when the image view was given a resource id rather than a bitmap.
		return shadowOf(activity.imageCurrentPic.getDrawable()).getCreatedFromResId();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void startShowsPictureHidesButtonsRemindsReportsAndStopsTicking() throws Exception {
		assertTrue(activity.girlID >= 0 && activity.girlID < max);
		assertEquals(pic(activity.girlID), picShown());
		assertEquals(View.GONE, view(R.id.frontButton).getVisibility());
		assertEquals(View.GONE, view(R.id.backButton).getVisibility());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.message)));

		// Running the lifecycle through destroy must log the pause and end the thread read by
		// reflection; join waits at most 5 s, so a thread that never stops fails the assertion
		// instead of hanging the test.
		controller.pause().stop().destroy();
		List<String> reported = ShadowLog.getLogsForTag("MobclickAgent").stream().map(log -> log.msg)
				.collect(Collectors.toList());
		// Exactly one resume and one pause, in that order; any extra report breaks the equality.
		assertEquals(List.of("onResume MainActivity", "onPause MainActivity"), reported);
		Field field = MainActivity.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread ticking = (Thread) field.get(activity);
		ticking.join(5000);
		assertFalse(ticking.isAlive());
	}

	@Test
	public void tappingTheAdRevealsTheButtons() {
		view(R.id.adView).performClick();
		assertEquals(View.VISIBLE, view(R.id.frontButton).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.backButton).getVisibility());
	}

	@Test
	public void buttonsStepAndWrapBetweenZeroAndMax() {
		view(R.id.adView).performClick();
		// Presses back girlID+1 times, one step past zero: from girlID 3 that is 3, 2, 1, 0 and
		// then max.
		for (int i = activity.girlID; i >= 0; i--) {
			view(R.id.backButton).performClick();
		}
		assertEquals(pic(max), picShown());
		// Forward from max wraps to 0, then steps normally to 1, and back returns to 0.
		view(R.id.frontButton).performClick();
		assertEquals(pic(0), picShown());
		view(R.id.frontButton).performClick();
		assertEquals(pic(1), picShown());
		view(R.id.backButton).performClick();
		assertEquals(pic(0), picShown());
	}

	private AlertDialog tapPictureAndChoose(int item) {
		activity.imageCurrentPic.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		// Idles the main looper so work posted by the item click runs before the dialog and toast
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void pictureMenuSavesSetsWallpaperAndCancels() {
		int id = activity.girlID;
		tapPictureAndChoose(0);
		File saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.saveDir)
				+ "/" + activity.getString(R.string.savePrefix) + id + ".jpg");
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
		assertEquals(activity.getString(R.string.message4), ShadowToast.getTextOfLatestToast());

		tapPictureAndChoose(1);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertEquals(activity.getString(R.string.message3), ShadowToast.getTextOfLatestToast());

		// Cancel is checked by counting toasts, so item 2 must add none.
		int toasts = ShadowToast.shownToastCount();
		tapPictureAndChoose(2);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	// Runs what the ticking thread posted to the main looper until the clock reads second, then
	// through that second.
	private void tickThrough(int second) throws InterruptedException {
		while (new Date().getSeconds() != second) {
			tick();
		}
		while (new Date().getSeconds() == second) {
			tick();
		}
	}

	private void tick() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	@Test
	public void clockShowsNextPictureAtWholeMinuteAndRemindsAtQuarter() throws Exception {
		// Waits for second 59 so that the next whole minute comes within about a second; next is
		// read just before that minute turns.
		while (new Date().getSeconds() != 59) {
			Thread.sleep(20);
		}
		int next = activity.girlID + 1;
		tickThrough(0);
		assertEquals(pic(next), picShown());
		int toasts = ShadowToast.shownToastCount();
		// Second 15 is the quarter mark: exactly one new toast, carrying the reminder text.
		tickThrough(15);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reminderShowsAtMostTwiceAndNotOnceAnAdWasOpened() throws Exception {
		MainActivity adOpened = Robolectric.setupActivity(MainActivity.class);
		adOpened.findViewById(R.id.adView).performClick();
		// Waits until the seconds read 15, 30 or 45; second 0 is excluded.
		while (new Date().getSeconds() % 15 != 0 || new Date().getSeconds() == 0) {
			Thread.sleep(10);
		}
		int toasts = ShadowToast.shownToastCount();
		// The activity whose ad was tapped adds no toast, while three calls on the other activity
		// add exactly two.
		adOpened.setTimeToTextView();
		assertEquals(toasts, ShadowToast.shownToastCount());
		for (int i = 0; i < 3; i++) {
			activity.setTimeToTextView();
		}
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}
}
