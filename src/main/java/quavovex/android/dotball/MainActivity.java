package quavovex.android.dotball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The launcher: starts a round, chooses the built-in player or opens a dot editor slot, loads the
 * sound effects and schedules the first reminder.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Sound.initSoundPool(this);

		long now = System.currentTimeMillis();
		SharePrefs.putLong(this, SharePrefs.SP_ID_NOTIFICATION_LAST, now);
		ChangeDayReceiver.setAlarm(this, now, ChangeDayReceiver.NOTIFICATION_DAYS);

		findViewById(R.id.btn_main_start).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GameActivity.class));
			}
		});
		findViewById(R.id.btn_main_player_default).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharePrefs.putInt(MainActivity.this, SharePrefs.SP_ID_SELECTED_DIY_PLAYER, 0);
			}
		});
		setEditButton(R.id.btn_main_player_slot1, 1);
		setEditButton(R.id.btn_main_player_slot2, 2);
		setEditButton(R.id.btn_main_player_slot3, 3);
	}

	// open the dot editor on one slot
	private void setEditButton(int iViewId, final int iSlot) {
		findViewById(iViewId).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, EditActivity.class);
				intent.putExtra(SharePrefs.SP_ID_SELECTED_DIY_PLAYER, iSlot);
				startActivity(intent);
			}
		});
	}
}
