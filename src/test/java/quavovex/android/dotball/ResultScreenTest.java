package quavovex.android.dotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

	/**
	 * Milliseconds in a day, 24 * 60 * 60 * 1000 = 86,400,000; the 24L makes the whole product
	 * long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Application app;

	@Before
	public void setUp() throws Exception {
		Driver.resetPrefs();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Launches the app, starts a round and plays the given number of kicks; the leaderboard test
	 * shows that the kicks become the round's score (2 kicks, best score 2).
	 */
	private GameActivity finishedRound(int kicks) {
		GameActivity game = Driver.startRound(Driver.launch()).get();
		Driver.play(game, kicks);
		return game;
	}

	/**
	 * Picks result buttons by position in the result view, so the tests use 2 for sign-in, 3 for
	 * the leaderboard, 4 for share and 5 for rate; reordering that layout breaks them.
	 */
	private static View button(Activity game, int index) {
		return Driver.resultView(game).getChildAt(index);
	}

	private static Dialog dialogAfter(Runnable tap) {
		tap.run();
		// Waits until the newest dialog exists and is showing, since the tap may post the dialog
		// rather than show it at once.
		Driver.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void click(View view) {
		view.performClick();
		// Idling the main looper runs what the click posted, such as dialog dismissals and started
		// activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View onlyCellButton(Dialog dialog) {
		ViewGroup content = dialog.findViewById(R.id.rl_dialog_share_intent_content);
		// Fails unless the dialog lists exactly one app cell, then returns the view with id 0
		// inside that cell.
		assertEquals(1, content.getChildCount());
		return content.getChildAt(0).findViewById(0);
	}

	private void addShareApp(String pkg) {
		ComponentName app = new ComponentName(pkg, pkg + ".ShareActivity");
		shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	@Test
	public void leaderboardSignsInSubmitsAndOpens() {
		GameActivity game = finishedRound(2);
		click(button(game, 3));
		// Before any sign-in, the tap still starts the board for result with request code 5001 and
		// best score 2, so the round's score reached the leaderboard.
		IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(5001, board.requestCode);
		assertEquals(game.getString(R.string.leaderboard_soccer_ball_juggling),
				board.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));
		assertEquals(2L, board.intent.getLongExtra(Games.Leaderboards.EXTRA_BEST_SCORE, -1));

		// signed in: a new best is submitted when the round ends, and the button opens at once
		click(button(game, 2));
		// A round of 3 beats the earlier 2, so the board now reports 3.
		Driver.play(game, 3);
		click(button(game, 3));
		board = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(5001, board.requestCode);
		assertEquals(3L, board.intent.getLongExtra(Games.Leaderboards.EXTRA_BEST_SCORE, -1));
	}

	@Test
	public void shareOffersTheListedAppsAndSendsTheScreenAndText() {
		addShareApp("com.twitter.android");
		addShareApp("com.example.notes");
		GameActivity game = finishedRound(1);

		Dialog share = dialogAfter(() -> button(game, 4).performClick());
		assertTrue(shadowOf(Sound.soundPool).wasResourcePlayed(R.raw.se_shutter));
		assertEquals(game.getString(R.string.dialog_share_title),
				((TextView) share.findViewById(R.id.tv_dialog_share_intent_title)).getText().toString());
		onlyCellButton(share);
		// Cancelling closes the dialog and starts nothing.
		click(share.findViewById(R.id.btn_dialog_share_intent_negative));
		assertFalse(share.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());

		Dialog again = dialogAfter(() -> button(game, 4).performClick());
		click(onlyCellButton(again));
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.ShareActivity"), sent.getComponent());
		// The text is the share string formatted with the score 1, and the stream points to a
		// non-empty saved screen file.
		assertEquals(game.getString(R.string.dialog_share_text, 1), sent.getStringExtra(Intent.EXTRA_TEXT));
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(image.getPath()).length() > 0);
		assertFalse(again.isShowing());
	}

	@Test
	public void shareFallsBackToThePinnedImageWhenTheScreenCannotBeSaved() throws Exception {
		addShareApp("jp.naver.line.android");
		GameActivity game = finishedRound(0);
		// a file where the share folder belongs: the screen cannot be saved
		File blocked = new File(DialogShareIntent.SHARE_IMAGE_FOLDER);
		// Clears any earlier image and folder so createNewFile can put a plain file at the
		// folder's path.
		new File(blocked, DialogShareIntent.SHARE_IMAGE_NAME).delete();
		blocked.delete();
		blocked.getParentFile().mkdirs();
		assertTrue(blocked.createNewFile());
		try {
			click(onlyCellButton(dialogAfter(() -> button(game, 4).performClick())));
		} finally {
			// Removed in finally so later saves in the same run can create the folder.
			blocked.delete();
		}
		Uri image = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
		// Without a saved screen the stream is the app's large notification drawable, as an
		// android.resource URI.
		assertEquals("android.resource://quavovex.android.dotball/" + R.drawable.notification_status_large, image.toString());
	}

	@Test
	public void rateOpensTheStorePage() {
		GameActivity game = finishedRound(0);
		click(button(game, 5));
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=quavovex.android.dotball", store.getDataString());
	}

	@Test
	public void ratePromptAfterTenLaunchesAndThreeDays() {
		SharePrefs.putInt(app, "SP_APP_RATE_LAUNCH_COUNT", 9);
		// Nine launches and a first launch four days back, one launch short of the ten the test
		// name asks for.
		SharePrefs.putLong(app, "SP_APP_RATE_LAUNCH_DATE", System.currentTimeMillis() - 4 * DAY);
		GameActivity game = finishedRound(0);

		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(game.getString(R.string.dialog_share_rate_late),
				((TextView) prompt.findViewById(R.id.btn_dialog_share_intent_late)).getText().toString());
		// Rating stores "1.0" as the answered version, opens the store and closes the prompt.
		click(onlyCellButton(prompt));
		assertEquals("1.0", SharePrefs.getString(app, "SP_APP_RATE_NO_RATE_VERSION", null));
		assertEquals("market://details?id=quavovex.android.dotball", shadowOf(game).getNextStartedActivity().getDataString());
		assertFalse(prompt.isShowing());
	}

	@Test
	public void ratePromptCancelStopsItAndLaterStartsTheCountAgain() {
		// Opens the game screen without playing a round, then shows the prompt directly.
		GameActivity game = Driver.open(GameActivity.class, Driver.tap(Driver.launch(), R.id.btn_main_start));
		Dialog prompt = dialogAfter(() -> DialogShareIntent.showRateDialog(game));
		click(prompt.findViewById(R.id.btn_dialog_share_intent_negative));
		assertEquals("1.0", SharePrefs.getString(app, "SP_APP_RATE_NO_RATE_VERSION", null));
		assertNull(shadowOf(game).getNextStartedActivity());

		// "Later" resets the count to 0, restamps the launch date and clears the answered version.
		SharePrefs.putInt(app, "SP_APP_RATE_LAUNCH_COUNT", 12);
		Dialog later = dialogAfter(() -> DialogShareIntent.showRateDialog(game));
		long before = System.currentTimeMillis();
		click(later.findViewById(R.id.btn_dialog_share_intent_late));
		assertEquals(0, SharePrefs.getInt(app, "SP_APP_RATE_LAUNCH_COUNT", -1));
		assertTrue(SharePrefs.getLong(app, "SP_APP_RATE_LAUNCH_DATE", 0) >= before);
		assertNull(SharePrefs.getString(app, "SP_APP_RATE_NO_RATE_VERSION", null));
		assertFalse(later.isShowing());
	}

	@Test
	public void aDialogThatTheScreenRestoresClosesInsteadOfFailing() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				Driver.tap(Driver.launch(), R.id.btn_main_start)).setup();
		dialogAfter(() -> DialogShareIntent.showRateDialog(controller.get()));
		// Recreating restores the prompt's fragment; after idling, the fragment tagged "dialog" is
		// gone.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void appLaunchedCountsLaunchesAndDaysUntilAnswered() {
		long now = Calendar.getInstance().getTimeInMillis();
		// On fresh prefs the first call returns false and stamps the launch date with the current
		// time.
		assertFalse(DialogShareIntent.appLaunched(app));
		assertTrue(SharePrefs.getLong(app, "SP_APP_RATE_LAUNCH_DATE", 0) >= now);

		SharePrefs.putLong(app, "SP_APP_RATE_LAUNCH_DATE", now - 4 * DAY);
		SharePrefs.putInt(app, "SP_APP_RATE_LAUNCH_COUNT", 8);
		// Count 8 and four days: this call gives false, the next one true.
		assertFalse(DialogShareIntent.appLaunched(app));
		assertTrue(DialogShareIntent.appLaunched(app));

		SharePrefs.putLong(app, "SP_APP_RATE_LAUNCH_DATE", now - 2 * DAY);
		// Two days are too few, however high the count.
		assertFalse(DialogShareIntent.appLaunched(app));

		SharePrefs.putLong(app, "SP_APP_RATE_LAUNCH_DATE", now - 4 * DAY);
		SharePrefs.putString(app, "SP_APP_RATE_NO_RATE_VERSION", "1.0");
		// With a version answered the result is false despite four days; the count ends at 11.
		assertFalse(DialogShareIntent.appLaunched(app));
		assertEquals(11, SharePrefs.getInt(app, "SP_APP_RATE_LAUNCH_COUNT", 0));
	}
}
