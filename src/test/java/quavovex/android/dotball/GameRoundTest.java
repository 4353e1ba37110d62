/*
 * Plays whole rounds through Driver and checks the digits on screen: id 3000 is the in-game score,
 * ids from 4000 the result score, 5000 the best and ids from 6500 the stars. It also checks lane
 * moves, leaving mid-round, keys, the cipher used for the stored best and recovery from an
 * unreadable best.
 */
package quavovex.android.dotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {

	@Before
	public void setUp() throws Exception {
		Driver.resetPrefs();
	}

	@Test
	public void playsARoundFromTheLauncherAndKeepsTheBest() throws Exception {
		GameActivity game = Driver.startRound(Driver.launch()).get();
		// Two kicks, then the third ball lands beside the player and ends the round with a score
		// of 2.
		Driver.play(game, 2);

		// The launcher loaded this shared static pool, so the game's kick and game-over sounds are
		// recorded on it.
		ShadowSoundPool sounds = shadowOf(Sound.soundPool);
		assertTrue(sounds.wasResourcePlayed(R.raw.se_kick));
		assertTrue(sounds.wasResourcePlayed(R.raw.se_over));
		assertEquals(R.drawable.img_num_2, Driver.background(game.findViewById(3000)));
		// result screen: score 00002, best 00002, one star for one digit, the banner slot
		assertEquals(R.drawable.img_num_2, Driver.background(game.findViewById(4000)));
		assertEquals(R.drawable.img_num_0, Driver.background(game.findViewById(4001)));
		assertEquals(R.drawable.img_num_2, Driver.background(game.findViewById(5000)));
		assertEquals(View.VISIBLE, game.findViewById(6500).getVisibility());
		// One star per digit: the one-digit score shows the first star and hides the second.
		assertEquals(View.INVISIBLE, game.findViewById(6501).getVisibility());
		assertEquals(View.VISIBLE, Driver.banner(game).getVisibility());
		// A height above zero shows the banner was laid out, not only made visible.
		assertTrue(Driver.banner(game).getHeight() > 0);
		assertEquals(2, Function.getScoreBest(game));
		// The best is stored encrypted, never as the plain text 2.
		assertNotEquals("2", SharePrefs.getString(game, SharePrefs.SP_BEST, null));

		// Start on the result screen hides it, zeroes the in-game score and keeps the best.
		Driver.resultStart(game).performClick();
		assertEquals(View.GONE, Driver.resultView(game).getVisibility());
		assertEquals(R.drawable.img_num_0, Driver.background(game.findViewById(3000)));
		assertEquals(R.drawable.img_num_2, Driver.background(game.findViewById(5000)));
		// A lower score of 1 leaves the best of 2 in place.
		Driver.play(game, 1);
		assertEquals(R.drawable.img_num_1, Driver.background(game.findViewById(4000)));
		assertEquals(R.drawable.img_num_2, Driver.background(game.findViewById(5000)));

		// a new start of the app reads the stored best
		Driver.resetPrefs();
		// Opened directly without starting a round, so only the best read back from storage is
		// checked.
		GameActivity again = Driver.open(GameActivity.class, Driver.tap(Driver.launch(), R.id.btn_main_start));
		assertEquals(R.drawable.img_num_2, Driver.background(again.findViewById(5000)));
	}

	@Test
	public void movesWrapAroundTheLanes() {
		GameActivity game = Driver.startRound(Driver.launch()).get();
		// The round starts on lane 1; moves wrap, so left from 0 reaches 3 and right from 3
		// reaches 0.
		assertEquals(1, Driver.playerLane(game));
		Driver.leftButton(game).performClick();
		assertEquals(0, Driver.playerLane(game));
		Driver.leftButton(game).performClick();
		assertEquals(3, Driver.playerLane(game));
		Driver.rightButton(game).performClick();
		assertEquals(0, Driver.playerLane(game));
	}

	@Test
	public void leavingDuringPlayEndsTheRoundAndShowsItsResultOnReturn() {
		ActivityController<GameActivity> controller = Driver.startRound(Driver.launch());
		// Pausing mid-round ends it, so the left tap below does not move the player until the
		// result's Start begins a new round.
		controller.pause().resume();
		GameActivity game = controller.get();
		Driver.leftButton(game).performClick();
		assertEquals(1, Driver.playerLane(game));
		Driver.until(() -> Driver.resultStart(game).getVisibility() == View.VISIBLE);
		Driver.resultStart(game).performClick();
		Driver.leftButton(game).performClick();
		assertEquals(0, Driver.playerLane(game));
	}

	@Test
	public void backClosesTheGameAndVolumeKeysSetTheMusicVolume() {
		GameActivity game = Driver.startRound(Driver.launch()).get();
		AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
		// Each volume key moves the music stream by one step: 5 becomes 6, then two presses down
		// give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(game.isFinishing());
		// Back finishes the game screen.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	@Test
	public void cipherRoundTripsAndPassesOtherTextThrough() {
		String secret = CipherUtil.encrypt("1234");
		assertNotEquals("1234", secret);
		// The cipher text is 32 lowercase hex digits.
		assertTrue(secret.matches("[0-9a-f]{32}"));
		assertEquals("1234", CipherUtil.decrypt(secret));
		// Text that is not cipher output comes back from decrypt unchanged.
		assertEquals("1234", CipherUtil.decrypt("1234"));
		assertEquals("", CipherUtil.decrypt(""));
	}

	@Test
	public void unreadableBestReadsAsZeroAndIsReset() {
		Context context = Driver.launch();
		// An unreadable stored best reads as 0 and is overwritten with the encrypted text 0.
		SharePrefs.putString(context, SharePrefs.SP_BEST, "not a score");
		assertEquals(0, Function.getScoreBest(context));
		assertEquals("0", CipherUtil.decrypt(SharePrefs.getString(context, SharePrefs.SP_BEST, null)));
	}
}
