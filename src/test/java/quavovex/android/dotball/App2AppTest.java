/*
 * Tests the cross-promotion feed against an HttpServer on the loopback address, which the game
 * finds through the app2app.url system property. setUp keeps the property's earlier value and
 * tearDown puts it back when there was one. serveFeed must run before the round starts, since the
 * game reads the property when it loads the feed. Tests poll with waitFor because the loaders run
 * on real threads while the main looper runs on Robolectric's paused clock.
 */
package quavovex.android.dotball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The result screen's cross-promotion icon, with the feed served on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class App2AppTest {

	/**
	 * One day in milliseconds (86,400,000), used to place the feed's window before or around now.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private HttpServer server;
	/**
	 * Counts only feed responses, not icon downloads, so a test can tell the feed was fetched even
	 * when nothing is shown.
	 */
	private final AtomicInteger feedsServed = new AtomicInteger();
	private String defaultUrl;

	@Before
	public void setUp() throws Exception {
		// SharePrefs caches the preferences of the first context in static fields, so each test
		// clears them first.
		Driver.resetPrefs();
		defaultUrl = System.getProperty("app2app.url");
	}

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
		if (defaultUrl != null) System.setProperty("app2app.url", defaultUrl);
	}

	/** Serves a feed built from stubs/feed/newapp.json, with the given window, and its icon. */
	private void serveFeed(long start, long end) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject feed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/feed/newapp.json")), StandardCharsets.UTF_8));
		// The feed's window is written as local-time text in the format above; a window from now
		// minus one day to now plus one day contains the current time.
		feed.put("update_start", format.format(new Date(start)));
		feed.put("update_end", format.format(new Date(end)));
		// Points the icon at this server too, so the icon download never leaves the machine.
		feed.put("app_icon", base + "/icon.png");
		byte[] json = feed.toString().getBytes(StandardCharsets.UTF_8);
		byte[] icon = Files.readAllBytes(Paths.get("stubs/feed/icon.png"));
		server.createContext("/", exchange -> {
			// Any path ending in .json gets the feed; every other path, /icon.png included, gets
			// the icon bytes.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".json") ? json : icon;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Compares references, not contents, to tell the feed array from the icon array.
			if (body == json) feedsServed.incrementAndGet();
		});
		server.start();
		// Set only after start, so the game never gets a URL with nothing listening yet.
		System.setProperty("app2app.url", base + "/newapp.json");
	}

	/** Lets the loaders' threads work; their results may be posted a little ahead of the clock. */
	private static void waitFor(BooleanSupplier condition) {
		// At most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about 5 s in total,
		// giving the threads real time and their posted results clock time.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Driver.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void showsTheOtherAppAfterARoundAndOpensItsStorePage() throws Exception {
		long now = System.currentTimeMillis();
		serveFeed(now - DAY, now + DAY);
		GameActivity game = Driver.startRound(Driver.launch()).get();
		// The result view grows from 8 to 10 children, the frame at 8 and the icon at 9; a
		// BitmapDrawable on the icon means the download has finished.
		waitFor(() -> Driver.resultView(game).getChildCount() == 10
				&& ((ImageView) Driver.resultView(game).getChildAt(9)).getDrawable() instanceof BitmapDrawable);
		View frame = Driver.resultView(game).getChildAt(8);
		assertEquals(View.INVISIBLE, frame.getVisibility());

		// Zero kicks lets the first ball land beside the player, so the round ends at once.
		Driver.play(game, 0);
		assertEquals(View.VISIBLE, frame.getVisibility());
		// the downloaded icon is drawn over its frame
		ViewGroup result = Driver.resultView(game);
		ImageView icon = (ImageView) result.getChildAt(9);
		assertEquals(View.VISIBLE, icon.getVisibility());
		Bitmap screen = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
		result.draw(new Canvas(screen));
		Bitmap downloaded = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// The centre pixel of the drawn screen must match the centre of the downloaded bitmap,
		// which fails if the frame or anything else covers the icon.
		assertEquals(downloaded.getPixel(downloaded.getWidth() / 2, downloaded.getHeight() / 2),
				screen.getPixel(icon.getLeft() + icon.getWidth() / 2, icon.getTop() + icon.getHeight() / 2));
		frame.performClick();
		// The store link is built from the package id in the stub feed.
		assertEquals("market://details?id=com.example.otherapp", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFeedOutOfItsWindowShowsNoIcon() throws Exception {
		long now = System.currentTimeMillis();
		serveFeed(now - 3 * DAY, now - DAY);
		GameActivity game = Driver.startRound(Driver.launch()).get();
		// The feed was served, but its result is posted later, so the loop below gives it about
		// 200 ms more before the round is played.
		waitFor(() -> feedsServed.get() == 1);
		for (int i = 0; i < 20; i++) {
			Driver.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		Driver.play(game, 0);
		// Only the 8 base children remain, because a window that ended a day ago adds neither
		// frame nor icon.
		assertEquals(8, Driver.resultView(game).getChildCount());
	}

	@Test
	public void anUnreachableFeedGivesNull() throws Exception {
		int closed;
		// The port is bound and closed at once, so a connection to it is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closed = socket.getLocalPort();
		}
		AtomicReference<String> calls = new AtomicReference<>("");
		// Starts out non-null, so the assertNull below proves postExecute really passed null.
		AtomicReference<JSONObject> result = new AtomicReference<>(new JSONObject());
		new AsyncJsonLoader(new AsyncJsonLoader.AsyncCallback() {
			public void preExecute() {
				calls.set(calls.get() + "pre ");
			}

			public void postExecute(JSONObject json) {
				calls.set(calls.get() + "post");
				result.set(json);
			}

			public void progressUpdate(int progress) {
			}

			public void cancel() {
			}
		}).execute("http://127.0.0.1:" + closed + "/newapp.json");
		waitFor(() -> calls.get().endsWith("post"));
		// The exact string proves preExecute ran before postExecute and each ran once.
		assertEquals("pre post", calls.get());
		assertNull(result.get());
	}
}
