/*
 * Tests cross-promotion downloads against an HttpServer on loopback that serves files from
 * stubs/crosspromo. The cases are: built-in rows first, then downloaded rows with their icons; a
 * stored set under a day old with no download; an older set replaced; and a failed download that
 * keeps the stored set and its date. Each data.json request is counted and blocked on a latch.
 * Tests can therefore check rows before the answer and count the downloads.
 */
package pl.oblevia.monkeyfree.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.oblevia.monkeyfree.ScreensTest.idle;
import static pl.oblevia.monkeyfree.ScreensTest.newProcess;
import static pl.oblevia.monkeyfree.ScreensTest.titles;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.oblevia.monkeyfree.LauncherActivity;
import pl.oblevia.monkeyfree.R;

/** Downloads from the cross-promotion stand-in (stubs/crosspromo), served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoLogicTest {
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private HttpServer server;
	/**
	 * Counts data.json requests only; icon requests are not counted.
	 */
	private final AtomicInteger downloads = new AtomicInteger();
	/**
	 * Opened once, by the test or in tearDown, to release every data.json handler waiting on it.
	 */
	private final CountDownLatch answer = new CountDownLatch(1);
	/**
	 * Volatile because server threads read it; with 500 the body is still sent, but as a failure.
	 */
	private volatile int status = 200;

	@Before
	public void setUp() throws Exception {
		newProcess();
		// Uses a fixed loopback port, and a backlog of 0 lets the system choose the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8642), 0);
		server.createContext("/", exchange -> {
			// The request path is resolved against stubs/crosspromo under the working directory.
			Path file = Paths.get("stubs/crosspromo", exchange.getRequestURI().getPath());
			if (file.endsWith("data.json")) {
				downloads.incrementAndGet();
				try {
					answer.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			byte[] body = Files.readAllBytes(file);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("crosspromo.endpoint", "http://127.0.0.1:8642");
	}

	@After
	public void tearDown() {
		// Releases any handler still waiting before the server stops.
		answer.countDown();
		server.stop(0);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds. Each round runs the main looper so posted
		// results reach the views. On timeout it returns quietly, and the next assertion reports
		// the failure.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/**
	 * Stores a set with the given date and first title, as an earlier run would have. initialize
	 * must come before saveCrossPromoSet.
	 */
	private static void stored(Date downloadDate, String firstTitle) {
		CrossPromoLogic logic = CrossPromoLogic.getInstance();
		logic.initialize(CrossPromoConsts.appId, RuntimeEnvironment.getApplication());
		CrossPromoSet set = CrossPromoSet.initial(CrossPromoConsts.appId);
		set.downloadDate = downloadDate;
		set.launcher.get(0).title = firstTitle;
		logic.saveCrossPromoSet(set);
	}

	@Test
	public void firstRunShowsBuiltInThenDownloadedRows() throws Exception {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// The built-in rows show while the download is still blocked.
		assertEquals(titles(CrossPromoSet.initial(CrossPromoConsts.appId).launcher), titles(list));

		answer.countDown();
		await(() -> titles(list).get(0).equals("Banana Rain"));
		assertEquals(Arrays.asList("Banana Rain", "Jungle Drums"), titles(list));
		assertNotNull(CrossPromoLogic.getInstance().lastDownloadDataTime());

		ImageView icon = list.getChildAt(0).findViewById(R.id.icon);
		// The icon arrives through ImageLoader after the rows do.
		await(() -> isServedYellowIcon(icon.getDrawable()));
		assertTrue(isServedYellowIcon(icon.getDrawable()));
	}

	/** The served icon is yellow; the hourglass shown while loading or on failure is grey. */
	private static boolean isServedYellowIcon(Drawable drawable) {
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// The centre pixel must be strongly red and weakly blue. A grey has equal channels, so it
		// cannot be above 200 and below 100 at once.
		return Color.red(centre) > 200 && Color.blue(centre) < 100;
	}

	@Test
	public void restartWithinADayShowsStoredSetAndDownloadsNothing() throws Exception {
		// A set half a day old is fresh. The real one-second sleep gives any download time to
		// start before the count is checked.
		stored(new Date(System.currentTimeMillis() - DAY / 2), "Stored row");
		newProcess();
		answer.countDown();

		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Thread.sleep(1000);
		idle();
		assertEquals("Stored row", titles((ListView) activity.findViewById(R.id.list)).get(0));
		assertEquals(0, downloads.get());
	}

	@Test
	public void storedSetOverADayOldIsDownloadedAgain() throws Exception {
		// A day and a minute old, so exactly one download is expected.
		stored(new Date(System.currentTimeMillis() - DAY - 60000), "Stored row");
		newProcess();
		answer.countDown();

		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		await(() -> titles(list).get(0).equals("Banana Rain"));
		assertEquals(1, downloads.get());
		assertEquals("Banana Rain", titles(list).get(0));
	}

	@Test
	public void failedDownloadKeepsStoredSet() throws Exception {
		Date old = new Date(System.currentTimeMillis() - 2 * DAY);
		stored(old, "Stored row");
		newProcess();
		// Set before the latch opens, so the only download fails.
		status = 500;
		answer.countDown();

		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		await(() -> downloads.get() > 0);
		// After the request arrives, extra time lets the failed response be handled.
		Thread.sleep(500);
		idle();
		assertEquals(1, downloads.get());
		assertEquals("Stored row", titles((ListView) activity.findViewById(R.id.list)).get(0));
		assertEquals(old, CrossPromoLogic.getInstance().lastDownloadDataTime());
	}
}
