/*
 * Tests the live wallpaper as WallpaperHost drives it. The cases cover first-run preparation on
 * listed and unlisted screens, progress and write failures, screen-size lookup, step timing and
 * layers, the cigarette setting, and taps, touches and hiding. Expected frames are rebuilt from
 * the stored "_"-prefixed files and compared pixel by pixel with the surface bitmap.
 */
package pl.oblevia.monkeyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.oblevia.monkeyfree.scaleandcrop.ScaleAndCropConsts;
import pl.oblevia.monkeyfree.start.WallpaperHost;

/** The wallpaper as the system drives it (see WallpaperHost), on Robolectric's 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
public class MonkeyWallpaperServiceTest {

	/**
	 * Holds FIRSTRUN and select_cigarette, which the wallpaper reads.
	 */
	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Waits for the preparation task so that the scaled frames exist before any drawing is
	 * checked.
	 */
	private WallpaperHost firstRun() throws Exception {
		WallpaperHost host = new WallpaperHost();
		host.finishFirstRun();
		return host;
	}

	/**
	 * Decodes only the bounds, so each prepared file's size is checked without loading its pixels.
	 */
	private void assertFramesWritten(int width, int height) {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (String name : ScaleAndCropConsts.filesToScaleAndCrop) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(new File(dir, "_" + name).getPath(), bounds);
			assertEquals(name, width + "x" + height, bounds.outWidth + "x" + bounds.outHeight);
		}
	}

	/** The frame that the step's layers make, each stored file stretched over the screen. */
	private Bitmap composed(WallpaperHost host, String... layers) {
		// Sized like the screen. Layers are drawn in order, each stretched to the full rect, so
		// later layers cover earlier ones.
		Bitmap frame = Bitmap.createBitmap(host.screen.getWidth(), host.screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (String layer : layers) {
			canvas.drawBitmap(BitmapFactory.decodeFile(new File(dir, "_" + layer).getPath()), null,
					new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
		}
		return frame;
	}

	/** Lets time pass until the next frame is drawn; returns how long that took. */
	private long nextFrame(WallpaperHost host) {
		int posts = host.posts;
		long waited = 0;
		// Polls in 10 ms steps of looper time, and the 10-second cap ends the wait if no frame
		// comes. The result is rounded up to 10 ms, so a frame due at 995 ms returns 1000.
		while (host.posts == posts && waited < 10000) {
			host.idle(10);
			waited += 10;
		}
		return waited;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void firstRunOnAListedScreenWritesItsCropAndStartsDrawing() throws Exception {
		// FIRSTRUN is absent from fresh preferences, so the default true comes back.
		assertTrue(preferences().getBoolean("FIRSTRUN", true));
		WallpaperHost host = new WallpaperHost();
		List<Boolean> onMainThread = new CopyOnWriteArrayList<Boolean>();
		// Records for each posted frame whether it ran on the main looper's thread.
		host.onPost = () -> onMainThread.add(Looper.getMainLooper().isCurrentThread());
		host.finishFirstRun();

		assertFalse("drawn off the main thread", onMainThread.contains(false));
		// On this listed screen the prepared frames are 720x1280.
		assertFramesWritten(720, 1280);
		List<String> percents = new ArrayList<String>();
		for (String text : host.texts) {
			if (text.endsWith("%")) {
				percents.add(text);
			}
		}
		// Progress texts end in "%"; they must include these milestones and finish at 100%.
		assertTrue(percents.containsAll(Arrays.asList("0%", "6%", "50%", "93%")));
		assertEquals("100%", percents.get(percents.size() - 1));
		assertFalse(preferences().getBoolean("FIRSTRUN", true));
		// After preparation the surface shows step 0 of animation 1.
		assertTrue(host.screen.sameAs(composed(host, Consts.frames1.get(0))));
	}

	@Test
	public void firstRunOnAnUnlistedScreenFallsBackAndLaterRunsDrawAtOnce() throws Exception {
		firstRun();
		// Robolectric's default screen is not listed, so the frames fall back to 480x800.
		assertFramesWritten(480, 800);

		WallpaperHost later = new WallpaperHost();
		// With FIRSTRUN cleared, no preparation task starts and the first frame is drawn at once.
		assertNull(later.get("scaleAndCropTask"));
		assertTrue(later.screen.sameAs(composed(later, Consts.frames1.get(0))));
	}

	@Test
	public void progressArrivingWithoutAValidSurfaceLetsTheFirstRunFinish() throws Exception {
		WallpaperHost host = new WallpaperHost();
		// Turning drawing off leaves no valid surface when progress arrives; the first run must
		// still finish and clear FIRSTRUN.
		host.set("mDrawingAllowed", false);
		host.finishFirstRun();
		assertFalse(preferences().getBoolean("FIRSTRUN", true));
	}

	@Test
	public void firstRunThatCannotWriteThePicturesShowsTheProblemAndRunsAgainLater() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// A non-empty directory in place of the fourth file's name makes writing that picture
		// fail.
		assertTrue(new File(dir, "_" + ScaleAndCropConsts.filesToScaleAndCrop.get(3) + "/kept").mkdirs());
		WallpaperHost host = firstRun();

		String problem = RuntimeEnvironment.getApplication().getString(R.string.app_files_scaleandcrop_problem);
		// The problem text is the last one drawn, it also appears as a toast, and FIRSTRUN stays
		// true so that preparation runs again.
		assertEquals(problem, host.texts.get(host.texts.size() - 1));
		assertEquals(problem, ShadowToast.getTextOfLatestToast());
		assertTrue(preferences().getBoolean("FIRSTRUN", true));
	}

	@Test
	@Config(qualifiers = "w976dp-h600dp-land-mdpi")
	public void landscapePhoneWithItsBarAtTheSideFindsItsScreen() {
		// A 976x600 landscape screen is expected to report 600 by 1024.
		assertEquals(new Point(600, 1024), ScaleAndCropConsts.getResSizePoint(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void eachStepShowsItsLayersForItsTimeThenAnimationOneRepeats() throws Exception {
		WallpaperHost host = firstRun();
		// Step s waits for the frame that ends step s-1. The wait must lie in (time-1000, time],
		// so a 2000 ms step accepts 1010 through 2000. Index step % size wraps the last check back
		// to step 0.
		for (int step = 1; step <= Consts.frames1.size(); step++) {
			int time = Consts.framesTimes1.get(step - 1);
			long waited = nextFrame(host);
			assertTrue(waited + " ms for a step of " + time, waited <= time && waited > time - 1000);
			int shown = step % Consts.frames1.size();
			assertTrue("step " + shown, host.screen.sameAs(composed(host, Consts.frames1.get(shown))));
		}
		// After a full cycle, animation index 0 is still playing.
		assertEquals(0, host.animation());
	}

	@Test
	public void cigaretteSettingDrawsTheSmokeTables() throws Exception {
		// The list preference stores its choice as a string.
		preferences().edit().putString("select_cigarette", "true").commit();
		WallpaperHost host = firstRun();
		for (int step = 0; step < 3; step++) {
			List<String> layers = new ArrayList<String>(Arrays.asList(Consts.framesSmoke1.get(step)));
			// The smoke layer cycles through four frames on top of the step's own layers.
			layers.add(Consts.smokeFrames[step % 4]);
			assertTrue("step " + step, host.screen.sameAs(composed(host, layers.toArray(new String[0]))));
			assertTrue(nextFrame(host) <= Consts.framesSmokeTimes1.get(step));
		}
	}

	@Test
	public void tapsStartAnimationsWithSoundsAndHidingStopsAll() throws Exception {
		WallpaperHost host = firstRun();
		int w = host.screen.getWidth();
		int h = host.screen.getHeight();

		// On the 320x470 screen this taps (192, 141), which starts animation index 1.
		host.tap(w * 6 / 10, h * 3 / 10);
		assertEquals(1, host.animation());
		host.tap(w / 6, h * 3 / 10);
		// A left-side tap during animation 1 does not switch to another animation.
		assertEquals("only from animation 1", 1, host.animation());
		host.idle(2000);
		assertEquals(0, host.animation());

		// From animation 0, the same left-side tap starts animation 2 and sound mp1.
		host.tap(w / 6, h * 3 / 10);
		assertEquals(2, host.animation());
		assertTrue(((MediaPlayer) host.get("mp1")).isPlaying());
		host.idle(1200);
		assertEquals(0, host.animation());

		host.tap(w * 6 / 10, h * 7 / 10);
		assertEquals(3, host.animation());
		MediaPlayer sound2 = (MediaPlayer) host.get("mp2");
		assertTrue(sound2.isPlaying());
		// A touch-down and move at the same spot keep animation 3 running past its four seconds.
		host.move(w * 6 / 10, h * 7 / 10);
		host.idle(4000);
		assertEquals("kept by the move", 3, host.animation());

		// Hiding must pause mp2 and post no frames during the next five seconds.
		host.engine.onVisibilityChanged(false);
		assertFalse(sound2.isPlaying());
		int posts = host.posts;
		host.idle(5000);
		assertEquals(posts, host.posts);
	}
}
