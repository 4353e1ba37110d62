/*
 * Checks each launcher button: Start opens the game, the default player button stores slot 0 and
 * opens nothing, and a slot button opens the editor with that slot number. It also checks that the
 * launcher loads the sound effects.
 */
package quavovex.android.dotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() throws Exception {
		Driver.resetPrefs();
	}

	@Test
	public void opensARoundChoosesTheBuiltInPlayerAndOpensTheEditorSlots() {
		MainActivity launcher = Driver.launch();
		// Three sound effects are loaded when the launcher is created.
		assertEquals(3, Sound.soundPoolMap.size());

		assertEquals(GameActivity.class.getName(), Driver.tap(launcher, R.id.btn_main_start).getComponent().getClassName());

		SharePrefs.putInt(launcher, SharePrefs.SP_ID_SELECTED_DIY_PLAYER, 2);
		// A null intent shows the button opened no screen; the stored slot 2 is reset to 0.
		assertNull(Driver.tap(launcher, R.id.btn_main_player_default));
		// The default of -1 tells a stored 0 apart from a missing value.
		assertEquals(0, SharePrefs.getInt(launcher, SharePrefs.SP_ID_SELECTED_DIY_PLAYER, -1));

		Intent slot = Driver.tap(launcher, R.id.btn_main_player_slot3);
		assertEquals(EditActivity.class.getName(), slot.getComponent().getClassName());
		assertEquals(3, slot.getIntExtra(SharePrefs.SP_ID_SELECTED_DIY_PLAYER, 0));
	}
}
