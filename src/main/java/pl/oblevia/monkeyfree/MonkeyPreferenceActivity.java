/*
 * Builds the wallpaper settings screen from an XML resource and gives two icon preferences their
 * icon. It then runs the same cross-promotion setup as the launcher and appends one link
 * preference for each settings item, followed by a trademark category. The cigarette list
 * preference gets a default value and shows its current entry as the summary. Its change listener
 * keeps that summary in step with new choices. Pressing back shows an end interstitial, and the
 * screen finishes only from that ad's click callback. Each lifecycle step is forwarded to
 * AdsWrapper.
 */
package pl.oblevia.monkeyfree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsWrapper;
import com.camocode.android.ads.EndAdListener;

import java.util.List;

import pl.oblevia.monkeyfree.crosspromo.CrossPromoConsts;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoItem;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoLogic;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoSet;

public class MonkeyPreferenceActivity extends PreferenceActivity {

	private IconPreference				iconPreference;
	private IconPreference				otherFunnyScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.monkey_wallpapper_settings);

		PreferenceScreen screen = getPreferenceScreen();
		// The keys must match the XML resource. A missing key yields null and then fails on the
		// next call, and a preference of another type fails the cast.
		ListPreference cigarettePreference = (ListPreference) screen
				.findPreference("select_cigarette");
		// Only this preference gets a click listener; recommendedApps receives just its icon.
		otherFunnyScreen = (IconPreference) findPreference("otherFunnyApps");
		otherFunnyScreen.setIconPref(getResources().getDrawable(
				R.drawable.en_generic_rgb_wo_60));
		otherFunnyScreen.setOnPreferenceClickListener(otherFunnyClick);
		iconPreference = (IconPreference) findPreference("recommendedApps");
		iconPreference.setIconPref(getResources().getDrawable(
				R.drawable.en_generic_rgb_wo_60));

		// Same order as in LauncherActivity: initialize, store an initial set if none exists, then
		// download only if new data is due.
		CrossPromoLogic crossPromoLogic = CrossPromoLogic.getInstance();
		crossPromoLogic.initialize(CrossPromoConsts.appId, this);

		if (crossPromoLogic.getCrossPromoSet() == null) {
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
		}

		if (crossPromoLogic.ifDownloadNewData()) {
			crossPromoLogic.downloadData();
		}

		// Each settings item becomes one LinkPreference, appended after the XML preferences in
		// list order; an empty list adds none.
		List<CrossPromoItem> items = crossPromoLogic.getCrossPromoSet().settings;

		for (CrossPromoItem cpi : items) {
			LinkPreference lp = new LinkPreference(this);
			lp.setIconId(cpi.ico_local);
			lp.setIconUrl(cpi.ico_url);
			lp.setLabel(cpi.title);
			lp.setUrl(cpi.url);

			getPreferenceScreen().addPreference(lp);
		}

		// Trade Mark section
		PreferenceCategory trademark = new PreferenceCategory(
				getApplicationContext());
		// Added after the loop so the trademark category always comes last, below every
		// cross-promotion link.
		trademark.setKey("trademark");
		trademark.setLayoutResource(R.layout.textview_preferencecategory);
		trademark.setTitle(R.string.trade_mark);

		getPreferenceScreen().addPreference(trademark);

		// With no stored value, choosing index 0 gives getEntry a value, so the summary is not
		// left empty on first launch.
		if (cigarettePreference.getValue() == null) {
			cigarettePreference.setValueIndex(0);
		}

		cigarettePreference.setSummary(cigarettePreference.getEntry());
		cigarettePreference
				.setOnPreferenceChangeListener(cigaretteCheckListener);

		// The interstitial is requested with an empty action, so nothing follows once it runs.
		AdsWrapper.loadInterstitialWithAction(this, new ActionAdListener() {
			@Override
			public void startAction() {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the activity closes only when the end ad's onClick
		// callback calls finish.
		AdsWrapper.loadInterstitialEnd(this, new EndAdListener() {
			
			@Override
			public void onClick() {
				finish();				
			}
		});		
	}

	/**
	 * Opens the developer's store page with ACTION_VIEW; returning true marks the click as
	 * handled.
	 */
	private Preference.OnPreferenceClickListener	otherFunnyClick	= new Preference.OnPreferenceClickListener() {

															@Override
															public boolean onPreferenceClick(
																	Preference preference) {

																String link = "https://play.google.com/store/apps/developer?id=Sample+Studio";

																Intent browserIntent = new Intent(
																		Intent.ACTION_VIEW,
																		Uri.parse(link));
																startActivity(browserIntent);

																return true;
															}
														};
	/**
	 * Sets the summary to the label of the chosen value before the framework stores it.
	 */
	private Preference.OnPreferenceChangeListener	cigaretteCheckListener	= new Preference.OnPreferenceChangeListener() {
																	@Override
																	public boolean onPreferenceChange(
																			Preference preference,
																			Object newValue) {
																		/*
																		 * Look up
																		 * the entry
																		 * label of
																		 * the new
																		 * value and
																		 * show it as
																		 * the summary
																		 */
																		String label = "";

																		// entries and values are read by the same index, so
																		// both arrays must be the same length. For example,
																		// a newValue of "b" that matches values[1] ignoring
																		// case sets the summary to entries[1]; with no
																		// match, the summary becomes empty.
																		CharSequence[] values = ((ListPreference) preference)
																				.getEntryValues();
																		CharSequence[] entries = ((ListPreference) preference)
																				.getEntries();

																		for (int i = 0; i < entries.length; i++) {
																			CharSequence entry = entries[i];
																			CharSequence value = values[i];

																			if (value
																					.toString()
																					.equalsIgnoreCase(
																							newValue
																									.toString())) {
																				label = entry
																						.toString();
																				break;
																			}
																		}

																		preference
																				.setSummary(label);
																		/*
																		 * Return
																		 * true
																		 * to
																		 * accept
																		 * the
																		 * new
																		 * value
																		 */
																		return true;
																	}
																};
	
	/**
	 * As in the launcher, AdsWrapper is called after super on start and resume, and before super
	 * on pause, stop and destroy.
	 */
	@Override
	protected void onResume() {
	  super.onResume();
	  AdsWrapper.onResume(this);
	}

	@Override
	protected void onPause() {
	  AdsWrapper.onPause(this);
	  super.onPause();
	}

	@Override
	protected void onStop() {
	  AdsWrapper.onStop(this);
	  super.onStop();
	}

	@Override
	protected void onStart() {
	  super.onStart();
	  AdsWrapper.onStart(this);
	}

	@Override
	protected void onDestroy() {
	  AdsWrapper.onDestroy(this);
	  super.onDestroy();
	}
	

}
