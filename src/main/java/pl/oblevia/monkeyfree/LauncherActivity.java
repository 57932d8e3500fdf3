/*
 * Shows the launcher screen: a list of cross-promotion items taken from the stored set kept by the
 * CrossPromoLogic singleton, plus two buttons. One button opens the system live-wallpaper chooser
 * and the other opens CrossPromoActivity. The logic must be initialized and given a stored set
 * before the launcher list is read. refreshData rebuilds the list from the same singleton later.
 * An interstitial ad is requested on create, and each lifecycle step is forwarded to AdsWrapper.
 */
package pl.oblevia.monkeyfree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsWrapper;
import com.camocode.android.ads.BannerAdListener;
import com.camocode.android.ads.banner.BannerPosition;

import java.util.List;

import pl.oblevia.monkeyfree.crosspromo.CrossPromoActivity;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoConsts;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoItem;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoListViewAdapter;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoLogic;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoRefreshable;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoSet;

/**
 * One instance handles list-item clicks, both button clicks and the refresh callback, so rowItems
 * and listView are shared by all three paths.
 */
public class LauncherActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, CrossPromoRefreshable {
	private Button						btnSetWallpaper;
	private Button						btnViewMyOtherApps;
	private ListView					listView;
	private List<CrossPromoItem>		rowItems;
	private RelativeLayout				rlLauncher;
	private CrossPromoLogic				crossPromoLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);

		listView = findViewById(R.id.list);

		btnSetWallpaper = findViewById(R.id.btnSetWallpaper);
		btnViewMyOtherApps = findViewById(R.id.btnViewMyOtherApps);

		// initialize must run before getCrossPromoSet; the same singleton is read again in
		// refreshData.
		crossPromoLogic = CrossPromoLogic.getInstance();
		crossPromoLogic.initialize(CrossPromoConsts.appId, this);

		// Seeding an initial set when none is stored keeps the launcher read below from
		// dereferencing null.
		if (crossPromoLogic.getCrossPromoSet() == null) {
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet
					.initial(CrossPromoConsts.appId));
		}

		// The list below is built from the set stored right now; when downloaded data is later in
		// place, refreshData is the hook that rebuilds it.
		if (crossPromoLogic.ifDownloadNewData()) {
			crossPromoLogic.downloadData();
		}

		// Kept as a field because onItemClick looks up the tapped row by position, so it must be
		// the same list the adapter shows.
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;

		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(
				this, R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		btnSetWallpaper.setOnClickListener(this);
		btnViewMyOtherApps.setOnClickListener(this);

		rlLauncher = findViewById(R.id.rlLauncher);

		// The banner is requested only inside the interstitial's startAction callback, so it loads
		// after that callback fires. Its onAdLoaded does nothing.
		AdsWrapper.loadInterstitialWithAction(this, new ActionAdListener() {
			@Override
			public void startAction() {
				AdsWrapper.loadBanner(LauncherActivity.this, rlLauncher,
						BannerPosition.BANNER_TOP, new BannerAdListener() {

							@Override
							public void onAdLoaded() {
							}
						});
			}
		});

	}
		


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows with a null or empty url do nothing when tapped; any other url is opened with
		// ACTION_VIEW.
		if (rowItems.get(position).url != null
				&& rowItems.get(position).url.length() > 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}

	}
	
	private void showLiveWallpapers() {
		Intent intent = new Intent();
		// Opens the system chooser for live wallpapers rather than selecting this wallpaper
		// directly.
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		
		startActivity(intent);
	}
	
	private void viewMyOtherApps() {
		Intent crossPromoIntent = new Intent(this, CrossPromoActivity.class);
		startActivity(crossPromoIntent);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; a click from any other view falls through and does nothing.
		switch (v.getId()) {
		case R.id.btnSetWallpaper:
			showLiveWallpapers();
			break;
		case R.id.btnViewMyOtherApps:
			viewMyOtherApps();
			break;
		}

	}

	/*
	 * Interface Refreshable implementation @see
	 * pl.oblevia.monkeyfree.crosspromo.CrossPromoRefreshable#refreshData()
	 * 
	 * This method should be called after all data are refreshed
	 */
	@Override
	public void refreshData() {
		// Replaces rowItems and installs a new adapter, so later taps index the new list and not
		// the old one.
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;

		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(
				this, R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // AdsWrapper is told after super on start and resume, and before super on pause, stop and
	  // destroy.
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
