/*
 * Launcher screen that lists other apps, opens a tapped app's store link, and has three buttons:
 * the system live wallpaper chooser, an ad-network direct-to-market action and a developer store
 * page. onCreate builds the list rows from three parallel static arrays, wires the list and the
 * buttons to this activity as their listener, then initialises MobileCore and requests its offer
 * wall.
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

import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.List;

import pl.oblevia.monkeyfree.crosspromo.CrossPromoItem;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoListViewAdapter;

public class LanucherActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {  
	
	ListView listView;  
	List<CrossPromoItem> rowItems;
	
	/**
	 * images, titles and urls are parallel arrays, so index i in each describes the same app.
	 * onCreate loops over titles.length, so images and urls need at least that many entries.
	 */
	public static final Integer[] images = 
		{
			R.drawable.ic_draw, // "Animated drawing" 
			R.drawable.ic_talking_cats, // "Talking cats" 
			R.drawable.ic_fire_clock, // "Fire clock" 
			R.drawable.ic_rose, // "Rose, magic touch" 
			R.drawable.ic_galaxy_and_space, // "Galaxy and space" 
			R.drawable.ic_fluffy_ball, // "Fluffy ball"
		};

	public static final String[] titles = 
		{ 
			"Animated drawing", 
			"Talking cats", 
			"Fire clock", 
			"Rose, magic touch", 
			"Galaxy and space", 
			"Fluffy ball"
		};

	public static final String[] urls = 
		{ 
			"https://play.google.com/store/apps/details?id=com.iimmobile.animateddrawings",
			"https://play.google.com/store/apps/details?id=pl.oblevia.talkingcats",
			"https://play.google.com/store/apps/details?id=pl.oblevia.fireclock",
			"https://play.google.com/store/apps/details?id=pl.oblevia.rosefree",
			"https://play.google.com/store/apps/details?id=pl.oblevia.galaxyandspacefree",
			"https://play.google.com/store/apps/details?id=pl.oblevia.fluffyball.free"
		};
	
	Button btnSetWallpaper, btnMoreFreeApps, btnViewMyOtherApps;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.launcher_activity);  // our main xml file
  
        // The list is rebuilt from the static arrays each time the activity is created.
        rowItems = new ArrayList<CrossPromoItem>();  
  
        // Builds one CrossPromoItem per title, pairing it with the image and store link at the same
        // index.
        for (int i = 0; i < LanucherActivity.titles.length; i++) {  
            CrossPromoItem item = new CrossPromoItem(null, images[i], titles[i], urls[i]);  
            rowItems.add(item);  
        }  
        
        listView = findViewById(R.id.list);  
        // Each row is drawn with custom_list_item, and the adapter holds the same list that
        // onItemClick indexes.
        CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this,  
                R.layout.custom_list_item, rowItems);
        listView.setAdapter(adapter); 
        listView.setOnItemClickListener(this);
        
        btnSetWallpaper = findViewById(R.id.btnSetWallpaper);
        btnSetWallpaper.setOnClickListener(this);
        
        btnMoreFreeApps = findViewById(R.id.btnMoreFreeApps);
        btnMoreFreeApps.setOnClickListener(this);
        
        btnViewMyOtherApps = findViewById(R.id.btnViewMyOtherApps);
        btnViewMyOtherApps.setOnClickListener(this);    
        
        // setup ads
        MobileCore.init(this, getString(R.string.mobilecore_id), MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.OFFERWALL, MobileCore.AD_UNITS.DIRECT_TO_MARKET);
        // This runs on every onCreate, so the offer wall is requested again whenever the activity
        // is recreated.
        MobileCore.showOfferWall(this, null);
    }  

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight into rowItems because the adapter was built over that list. A row
		// whose url is null or empty does nothing when tapped.
		if(rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
			startActivity(browserIntent);			
		}
	}
	
	private void showLiveWallpapers() {
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
	}
	
	private void viewMyOtherApps() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=iim+mobile"));
		startActivity(browserIntent);
		
	}

	@Override
	public void onClick(View v) {
		// Views with any other id fall through the switch and nothing happens.
		switch(v.getId()) {
		case R.id.btnSetWallpaper:
			showLiveWallpapers();
			break;
		case R.id.btnMoreFreeApps:
			// If the ad unit is not ready yet, the click does nothing.
			if (MobileCore.isDirectToMarketReady()) {
				MobileCore.directToMarket(this);
			}
			break;
		case R.id.btnViewMyOtherApps:
			viewMyOtherApps();
			break;
		}
		
	}
}
