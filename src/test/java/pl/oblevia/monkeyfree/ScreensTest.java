/*
 * Tests the launcher, the older launcher, the cross-promotion wall and the settings screen against
 * the built-in CrossPromoSet. The endpoint points where nothing listens, so no download replaces
 * those rows. It also checks the manifest's wallpaper settings activity and boot receiver. The
 * static helpers are shared with CrossPromoLogicTest: reset the singleton, run the main looper,
 * read row titles, tap rows, and take the next started intent.
 */
package pl.oblevia.monkeyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.oblevia.monkeyfree.crosspromo.CrossPromoActivity;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoConsts;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoItem;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoLogic;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoSet;

/** The screens with the built-in set: nothing listens at the endpoint, so no download lands. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Holds the expected rows for each screen in order: launcher, wall and settings.
	 */
	private final CrossPromoSet builtIn = CrossPromoSet.initial(CrossPromoConsts.appId);

	/** A new process: the cross-promotion singleton is gone, its stored file stays. */
	public static void newProcess() throws Exception {
		// Clearing the static instance makes the next getInstance build a new object that reads
		// its stored file, as after a restart.
		Field instance = CrossPromoLogic.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The titles that the list's rows show. */
	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with a null convert view builds every adapter row, including ones that are
			// not laid out.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	public static List<String> titles(List<CrossPromoItem> items) {
		List<String> titles = new ArrayList<String>();
		for (CrossPromoItem item : items) {
			titles.add(item.title);
		}
		return titles;
	}

	public static void tapRow(ListView list, int position) {
		// Uses getChildAt, so the position must be a laid-out row; the position also serves as the
		// id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	public static Intent next(Activity activity) {
		// Takes the next intent that the shadow recorded, so each call consumes one.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Before
	public void setUp() throws Exception {
		newProcess();
		// Set before any activity reads it; CrossPromoLogicTest sets its own value.
		System.setProperty("crosspromo.endpoint", "http://127.0.0.1:1");
	}

	@Test
	public void launcherShowsRowsOpensLinksChooserAndWall() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		assertEquals(titles(builtIn.launcher), titles(list));

		tapRow(list, 1);
		// A row click opens that row's url through a view intent.
		assertEquals(builtIn.launcher.get(1).url, next(activity).getDataString());
		activity.findViewById(R.id.btnSetWallpaper).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next(activity).getAction());
		activity.findViewById(R.id.btnViewMyOtherApps).performClick();
		assertEquals(CrossPromoActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void olderLauncherShowsItsOwnRows() {
		LanucherActivity activity = Robolectric.buildActivity(LanucherActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.list);
		// This activity uses its own static titles and urls arrays, not the set.
		assertEquals(Arrays.asList(LanucherActivity.titles), titles(list));

		tapRow(list, 2);
		assertEquals(LanucherActivity.urls[2], next(activity).getDataString());
		activity.findViewById(R.id.btnViewMyOtherApps).performClick();
		assertTrue(next(activity).getDataString().contains("/store/apps/developer"));
	}

	@Test
	public void wallShowsRowsOpensLinksAndCloses() {
		CrossPromoActivity activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		ListView list = activity.getListView();
		assertEquals(titles(builtIn.wall), titles(list));

		tapRow(list, 3);
		assertEquals(builtIn.wall.get(3).url, next(activity).getDataString());
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsChooseCigaretteOpenLinksAndCloseOnBack() {
		MonkeyPreferenceActivity activity = Robolectric.buildActivity(MonkeyPreferenceActivity.class).setup().get();
		ListView list = activity.getListView();
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListPreference cigarette = (ListPreference) screen.findPreference("select_cigarette");
		// The summary before any choice is made.
		assertEquals("Without cigarette", cigarette.getSummary());

		// The click opens a choice dialog, and idle lets it show. Item 1 picks "With cigarette",
		// which is stored as "true".
		click(list, cigarette);
		idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		idle();
		assertEquals("With cigarette", cigarette.getSummary());
		assertEquals("true", cigarette.getSharedPreferences().getString("select_cigarette", null));

		click(list, screen.findPreference("otherFunnyApps"));
		assertTrue(next(activity).getDataString().contains("/store/apps/developer"));

		List<String> links = new ArrayList<String>();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (screen.getPreference(i) instanceof LinkPreference) {
				// getView with a null view builds the row through LinkPreference.onBindView.
				View row = screen.getPreference(i).getView(null, list);
				links.add(((TextView) row.findViewById(R.id.title)).getText().toString());
			}
		}
		assertEquals(titles(builtIn.settings), links);
		// The preference at index 5 is expected to open the third settings entry's url.
		click(list, screen.getPreference(5));
		assertEquals(builtIn.settings.get(2).url, next(activity).getDataString());
		assertEquals("trademark", screen.getPreference(screen.getPreferenceCount() - 1).getKey());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Finds the preference's adapter position by identity, then clicks it with a null view; it
	 * throws if the preference has no row.
	 */
	private static void click(ListView list, Preference preference) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row for " + preference.getKey());
	}

	@Test
	public void wallpaperOpensTheseSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo service = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		// WallpaperInfo reads the service's meta-data to find the settings activity.
		assertEquals(MonkeyPreferenceActivity.class.getName(), new WallpaperInfo(app, service).getSettingsActivity());
	}

	@Test
	public void bootReceiverIsDeclaredForBoot() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Takes the first receiver that resolves BOOT_COMPLETED.
		assertEquals(BootReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
	}
}
