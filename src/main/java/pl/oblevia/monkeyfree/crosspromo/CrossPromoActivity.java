/*
 * Full-screen list of the promoted apps in the shared CrossPromoLogic's wall. Tapping an item
 * opens its link in a browser, and the close button finishes the activity. onCreate binds this
 * activity as the logic's context, seeds the stored set on first run, starts a download when the
 * set is over a day old, and draws the list. Later loads call refreshData again through
 * CrossPromoRefreshable.
 */
package pl.oblevia.monkeyfree.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import java.util.List;

import pl.oblevia.monkeyfree.R;

public class CrossPromoActivity extends ListActivity implements CrossPromoRefreshable, OnItemClickListener {
    private ImageButton btnClose;
    private CrossPromoLogic crossPromoLogic;
    private List<CrossPromoItem> rowItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cross_promo);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new ButtonCloseOnClickListener());

        crossPromoLogic = CrossPromoLogic.getInstance();
        crossPromoLogic.initialize(CrossPromoConsts.appId, this);
        // With no readable stored file, this saves the built-in set, which writes it and reloads
        // it into the logic.
        if (crossPromoLogic.getCrossPromoSet() == null) {
            crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
        }
        // A seeded set has no download date, so this is true right after seeding.
        if (crossPromoLogic.ifDownloadNewData()) {
            crossPromoLogic.downloadData();
        }

        getListView().setOnItemClickListener(this);

        refreshData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes rowItems, the same list given to the adapter; an item with a null
        // or empty url does nothing.
        if (rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).url));
            startActivity(browserIntent);
        }
    }

    @Override
    public void refreshData() {
        // Needs a non-null set; a new adapter is built on each refresh.
        rowItems = crossPromoLogic.getCrossPromoSet().wall;

        CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(CrossPromoActivity.this,
                R.layout.custom_list_item, rowItems);

        setListAdapter(adapter);
    }

    private class ButtonCloseOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
