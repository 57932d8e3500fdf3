/*
 * Opens the app under Robolectric in a single test and reports what it shows. launcher() starts
 * the package's launch activity, lets background work settle, prints the visible list rows and
 * buttons, and saves a screenshot. wallpaper() then drives the live wallpaper through
 * WallpaperHost. It prints the texts drawn on the first run and the files written, logs frames
 * across a tap and while hidden, and saves the surface bitmap.
 */
package pl.oblevia.monkeyfree.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start: opens the app the way Android does, printing what it shows and writing
 * pictures of the screen under target/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

	/**
	 * Both parts run in the same Robolectric environment, launcher first.
	 */
	@Test
	public void start() throws Exception {
		launcher();
		wallpaper();
	}

	private void launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest, so the class printed and started is the one marked as
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== Launcher entry: " + launch.getComponent().getClassName());
		// Prints "(built-in)" when no endpoint property is set.
		System.out.println("cross-promotion endpoint: "
				+ System.getProperty("crosspromo.endpoint", "(built-in)"));
		Activity activity = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Twenty rounds of a real 100 ms sleep followed by running the main looper's queued work.
		// This gives background downloads about two seconds to post their results to the views.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = activity.getWindow().getDecorView();
		show(decor);
		// The decor view's size comes from the layout that setup performed at the configured
		// qualifiers.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		save(shot, "launcher.png");
	}

	/**
	 * Walks only visible views. A ListView or Button is printed and not descended into. getCount
	 * is the adapter's row count, while only laid-out children are printed, so fewer rows than the
	 * count can appear.
	 */
	private void show(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println("list, " + list.getCount() + " rows:");
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				TextView title = row.findViewById(pl.oblevia.monkeyfree.R.id.title);
				// Prints "none" when the icon has no drawable yet.
				Drawable icon = ((ImageView) row.findViewById(pl.oblevia.monkeyfree.R.id.icon)).getDrawable();
				System.out.println("  row: " + title.getText() + "  [icon "
						+ (icon == null ? "none" : icon.getClass().getSimpleName() + " "
								+ icon.getIntrinsicWidth() + "x" + icon.getIntrinsicHeight()) + "]");
			}
		} else if (view instanceof Button) {
			System.out.println("button: " + ((Button) view).getText());
		} else if (view instanceof ViewGroup) {
			// Other containers are searched recursively.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private void wallpaper() throws Exception {
		WallpaperHost host = new WallpaperHost();
		System.out.println("== Wallpaper " + host.service.getClass().getName() + " on a "
				+ host.screen.getWidth() + "x" + host.screen.getHeight() + " surface");
		// Waits for the first run's preparation so that its texts and files are complete before
		// they are printed.
		host.finishFirstRun();
		System.out.println("first run drew: " + String.join(" | ", host.texts));
		for (File f : host.service.getFilesDir().listFiles()) {
			System.out.println("  wrote " + f.getName() + " (" + f.length() + " bytes)");
		}
		// Runs after each posted frame. animation() and step() are 0-based, hence the +1. The
		// checked exception is wrapped because Runnable cannot throw one.
		host.onPost = () -> {
			try {
				System.out.println("drawn; now animation " + (host.animation() + 1) + ", step "
						+ (host.step() + 1));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
		// Time passes on the looper's clock, not in real time.
		host.idle(7000);
		// A point at 60% of the width and 30% of the height; on a 1080-pixel-wide screen x is 648.
		int x = host.screen.getWidth() * 6 / 10;
		int y = host.screen.getHeight() * 3 / 10;
		System.out.println("-- tap at " + x + "," + y);
		host.tap(x, y);
		host.idle(2500);
		host.engine.onVisibilityChanged(false);
		// Counting posts before and after three seconds of hidden time shows whether drawing
		// stopped.
		int posts = host.posts;
		host.idle(3000);
		System.out.println("-- hidden; frames drawn in the next 3 s: " + (host.posts - posts));
		save(host.screen, "wallpaper.png");
	}

	private void save(Bitmap bitmap, String name) throws Exception {
		// The target directory must already exist, as it does in a Maven build; otherwise
		// FileOutputStream throws.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
