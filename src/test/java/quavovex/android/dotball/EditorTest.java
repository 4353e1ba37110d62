/*
 * Tests the dot editor as it is opened from the launcher's slot buttons: painting dots in a chosen
 * colour, the sample preview, the confirm dialogs for Save and Clear, per-slot storage and the
 * saved picture used as the player in a round. Dots are found by id 2000 plus their index and the
 * sample cells by 8000 plus theirs. Controls are found by scanning the editor's children because
 * they carry no fixed ids.
 */
package quavovex.android.dotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/**
	 * Built after resetPrefs, so SharePrefs binds to this test's application.
	 */
	private MainActivity launcher;

	@Before
	public void setUp() throws Exception {
		Driver.resetPrefs();
		launcher = Driver.launch();
	}

	private EditActivity openSlot(int slotButton) {
		return Driver.open(EditActivity.class, Driver.tap(launcher, slotButton));
	}

	private static View dot(Activity editor, int index) {
		return editor.findViewById(2000 + index);
	}

	private static View sample(Activity editor, int index) {
		return editor.findViewById(8000 + index);
	}

	/** A colour button, known by its colour; or Clear or Save, known by their text. */
	private static View control(Activity editor, int colour, int text) {
		ViewGroup edit = editor.findViewById(R.id.rl_edit);
		for (int i = 0; i < edit.getChildCount(); i++) {
			View child = edit.getChildAt(i);
			if (child instanceof ImageButton && Driver.background(child) == colour) return child;
			if (text != 0 && child instanceof Button && ((Button) child).getText().toString().equals(editor.getString(text))) return child;
		}
		// Fails the test instead of returning null when no child matches.
		throw new AssertionError("no such control");
	}

	private static Dialog tapForDialog(View control) {
		control.performClick();
		// The dialog may be shown by posted work, so the looper is idled first; getLatestDialog
		// gives null when the tap showed none, which the empty-picture test relies on.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void answer(Dialog dialog, boolean ok) {
		// OK selects the positive button, anything else the negative one.
		dialog.findViewById(ok ? R.id.dialog_icon_title_message_ok_cancel_positive_button
				: R.id.dialog_icon_title_message_ok_cancel_negative_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paintsSavesAndPlaysTheHomeMadePlayer() {
		Intent edit = Driver.tap(launcher, R.id.btn_main_player_slot1);
		// The slot button puts its number in the extra that the editor reads.
		assertEquals(1, edit.getIntExtra(SharePrefs.SP_ID_SELECTED_DIY_PLAYER, 0));
		EditActivity editor = Driver.open(EditActivity.class, edit);
		ViewGroup screen = editor.findViewById(R.id.rl_edit_activity);
		// The banner ad is the last child of the editor screen.
		assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof AdView);

		// Black is chosen at first, so dot 0 turns black; light is then chosen before dot 42 is
		// tapped.
		dot(editor, 0).performClick();
		control(editor, R.drawable.img_dot_light, 0).performClick();
		dot(editor, 42).performClick();
		assertEquals(R.drawable.btn_dot_black, Driver.background(dot(editor, 0)));
		// The sample cell shows the same colour as the dot that was painted.
		assertEquals(R.drawable.btn_dot_light, Driver.background(sample(editor, 42)));
		// Lets 300 ms of main-looper time pass before Save is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		Dialog confirm = tapForDialog(control(editor, 0, R.string.edit_save_button));
		ImageView picture = confirm.findViewById(R.id.dialog_icon_title_message_ok_cancel_icon_imageview);
		// The confirm dialog shows the picture as a bitmap in its icon view.
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		answer(confirm, true);
		assertTrue(editor.isFinishing());
		// OK on Save closes the editor with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		// the next round draws the saved picture as the player, and keeps it on game over
		GameActivity game = Driver.startRound(launcher).get();
		// The round starts with the player on lane 1, whose background is now the saved picture.
		Bitmap player = ((BitmapDrawable) Driver.player(game, 1).getBackground()).getBitmap();
		assertEquals(Color.BLACK, player.getPixel(2, 2));
		assertEquals(Color.rgb(0x9e, 0x9e, 0x9e), player.getPixel(12, 12));
		// A pixel that falls on an unpainted dot stays transparent.
		assertEquals(Color.TRANSPARENT, player.getPixel(7, 2));
		Driver.play(game, 0);
		int lane = Driver.playerLane(game);
		// Game over keeps the same Bitmap object on whichever lane the player ended in.
		assertEquals(player, ((BitmapDrawable) Driver.player(game, lane).getBackground()).getBitmap());

		// A new editor on the same slot reloads the stored dots; dot 1 was never painted and stays
		// blank.
		EditActivity again = openSlot(R.id.btn_main_player_slot1);
		assertEquals(R.drawable.btn_dot_black, Driver.background(dot(again, 0)));
		assertEquals(R.drawable.btn_dot_light, Driver.background(dot(again, 42)));
		assertEquals(R.drawable.btn_dot_alpha, Driver.background(dot(again, 1)));
	}

	@Test
	public void tapInTheChosenColourClearsTheDotAndTheMarkFollowsTheColour() {
		EditActivity editor = openSlot(R.id.btn_main_player_slot2);
		// Black starts out checked; choosing white moves the check mark from black to white.
		View black = control(editor, R.drawable.img_dot_black, 0);
		View white = control(editor, R.drawable.img_dot_white, 0);
		assertEquals(R.drawable.btn_checked, shadowOf(((ImageButton) black).getDrawable()).getCreatedFromResId());
		white.performClick();
		assertEquals(R.drawable.btn_checked, shadowOf(((ImageButton) white).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bg_alpha, shadowOf(((ImageButton) black).getDrawable()).getCreatedFromResId());
		dot(editor, 5).performClick();
		assertEquals(R.drawable.btn_dot_white, Driver.background(dot(editor, 5)));
		// A second tap in the chosen colour clears the dot and its sample instead of painting it
		// again.
		dot(editor, 5).performClick();
		assertEquals(R.drawable.btn_dot_alpha, Driver.background(dot(editor, 5)));
		assertEquals(R.drawable.btn_dot_alpha, Driver.background(sample(editor, 5)));
	}

	@Test
	public void clearAndSaveAskFirstAndDoNothingOnAnEmptyPicture() {
		EditActivity editor = openSlot(R.id.btn_main_player_slot3);
		// With nothing painted, neither Clear nor Save shows a dialog, and no status is stored for
		// slot 3.
		assertNull(tapForDialog(control(editor, 0, R.string.edit_clear_button)));
		assertNull(tapForDialog(control(editor, 0, R.string.edit_save_button)));
		assertNull(SharePrefs.getString(editor, SharePrefs.getEditStatusKey(3), null));

		dot(editor, 7).performClick();
		answer(tapForDialog(control(editor, 0, R.string.edit_save_button)), false);
		// Even after Cancel, the slot's status string is stored: comma-separated codes, with 0 for
		// the seven blank dots before it and 4 for black dot 7.
		assertTrue(SharePrefs.getString(editor, SharePrefs.getEditStatusKey(3), null).startsWith("0,0,0,0,0,0,0,4,"));
		// After the Save dialog, an empty dot's sample is drawn with img_dot_alpha.
		assertEquals(R.drawable.img_dot_alpha, Driver.background(sample(editor, 6)));
		// Cancel on Clear keeps the dot; OK clears both the dot and its sample.
		answer(tapForDialog(control(editor, 0, R.string.edit_clear_button)), false);
		assertEquals(R.drawable.btn_dot_black, Driver.background(dot(editor, 7)));
		answer(tapForDialog(control(editor, 0, R.string.edit_clear_button)), true);
		assertEquals(R.drawable.btn_dot_alpha, Driver.background(dot(editor, 7)));
		assertEquals(R.drawable.btn_dot_alpha, Driver.background(sample(editor, 7)));
		// Unlike Save, Clear leaves the editor open.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aRecreatedEditorSavesToItsOwnSlot() {
		// recreate rebuilds the activity as a configuration change does; the slot must survive it,
		// so the save goes to slot 2's key and selects slot 2 as the player.
		EditActivity editor = Robolectric.buildActivity(EditActivity.class, Driver.tap(launcher, R.id.btn_main_player_slot2))
				.setup().recreate().get();
		dot(editor, 3).performClick();
		answer(tapForDialog(control(editor, 0, R.string.edit_save_button)), true);
		assertNotNull(SharePrefs.getString(editor, SharePrefs.getEditStatusKey(2), null));
		assertNull(SharePrefs.getString(editor, SharePrefs.getEditStatusKey(1), null));
		assertEquals(2, SharePrefs.getInt(editor, SharePrefs.SP_ID_SELECTED_DIY_PLAYER, 0));
	}

	@Test
	public void eachSlotHasItsOwnKeysAndOthersFallBackToTheFirst() {
		assertEquals(SharePrefs.SP_ID_DIY_PLAYER_STATUS_02, SharePrefs.getEditStatusKey(2));
		assertEquals(SharePrefs.SP_ID_DIY_PLAYER_STATUS_03, SharePrefs.getEditStatusKey(3));
		// Slot numbers other than 2 and 3, such as 0 or 4, map to slot 1's keys.
		assertEquals(SharePrefs.SP_ID_DIY_PLAYER_STATUS_01, SharePrefs.getEditStatusKey(0));
		assertEquals(SharePrefs.SP_ID_DIY_PLAYER_BMP_02, SharePrefs.getEditBitmapKey(2));
		assertEquals(SharePrefs.SP_ID_DIY_PLAYER_BMP_03, SharePrefs.getEditBitmapKey(3));
		assertEquals(SharePrefs.SP_ID_DIY_PLAYER_BMP_01, SharePrefs.getEditBitmapKey(4));
	}
}
