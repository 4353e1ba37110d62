package quavovex.android.dotball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.google.android.gms.ads.AdView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Drives the app as a player would: the launcher, a round frame by frame, the result screen. */
final class Driver {
	static final int LANES = 4;

	private Driver() { }

	/** SharePrefs keeps the first context's preferences in static fields; each test has a new app. */
	static void resetPrefs() throws Exception {
		for (String name : new String[] { "prefs", "editor" }) {
			Field field = SharePrefs.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a launcher button and returns the intent of the screen it opens. */
	static Intent tap(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the game screen from the launcher's Start; the round starts on its window focus. */
	static ActivityController<GameActivity> startRound(MainActivity launcher) {
		Intent intent = tap(launcher, R.id.btn_main_start);
		ShadowChoreographer.setPaused(false);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		ShadowChoreographer.setPaused(true);
		controller.windowFocusChanged(true);
		return controller;
	}

	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(16, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs frames until the condition holds; the result counter also needs real time to pass. */
	static void until(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("the screen never got there");
			frame();
			sleep(1);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The drawable resource that a view's background was made from. */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static View player(Activity game, int lane) {
		return game.findViewById(1000 + lane);
	}

	/** The lane that shows the player: the one whose background is not blank. */
	static int playerLane(Activity game) {
		int found = -1;
		for (int lane = 0; lane < LANES; lane++) {
			if (player(game, lane).getBackground() != null && background(player(game, lane)) != R.drawable.bg_alpha) {
				if (found != -1) throw new AssertionError("two lanes show the player");
				found = lane;
			}
		}
		return found;
	}

	static void moveTo(Activity game, int lane) {
		View right = rightButton(game);
		for (int i = 0; i < LANES && playerLane(game) != lane; i++) right.performClick();
	}

	static View leftButton(Activity game) {
		return gameView(game).getChildAt(0);
	}

	static View rightButton(Activity game) {
		return gameView(game).getChildAt(1);
	}

	private static ViewGroup gameView(Activity game) {
		return (ViewGroup) ((ViewGroup) game.findViewById(R.id.rl_game)).getChildAt(1);
	}

	static ViewGroup resultView(Activity game) {
		return (ViewGroup) ((ViewGroup) game.findViewById(R.id.rl_game)).getChildAt(2);
	}

	/** The result screen's Start button, shown last with the other buttons. */
	static View resultStart(Activity game) {
		return resultView(game).getChildAt(2);
	}

	/** The banner ad's slot, the last thing the result screen shows. */
	static AdView banner(Activity game) {
		ViewGroup result = resultView(game);
		for (int i = 0; i < result.getChildCount(); i++) {
			if (result.getChildAt(i) instanceof AdView) return (AdView) result.getChildAt(i);
		}
		return null;
	}

	/** The ball that lands next: the one in its first (long) drop that ends first. */
	private static View nextBall(Activity game) {
		View next = null;
		long nextEnd = Long.MAX_VALUE;
		for (int i = 0; i < LANES * 2; i++) {
			View ball = game.findViewById(2000 + i);
			Animation drop = ball.getAnimation();
			if (drop == null || drop.hasEnded() || drop.getDuration() < 1000) continue;
			long end = drop.getStartTime() < 0 ? Long.MAX_VALUE - 1 : drop.getStartTime() + drop.getDuration();
			if (end < nextEnd) {
				next = ball;
				nextEnd = end;
			}
		}
		return next;
	}

	/** Plays a round: kicks the given number of balls, lets the next one land beside the player. */
	static void play(Activity game, int kicks) {
		Animation[] target = { null };
		int[] targeted = { 0 };
		until(() -> {
			View ball = nextBall(game);
			if (ball != null && ball.getAnimation() != target[0]) {
				target[0] = ball.getAnimation();
				targeted[0]++;
			}
			if (ball != null) {
				int lane = (ball.getId() - 2000) % LANES;
				moveTo(game, targeted[0] <= kicks ? lane : (lane + 1) % LANES);
			}
			return resultView(game).getVisibility() == View.VISIBLE;
		});
		until(() -> banner(game).getVisibility() == View.VISIBLE && banner(game).getAnimation() != null
				&& banner(game).getAnimation().hasEnded());
	}
}
