/*
 * Shows one cross-promotion entry as a settings row. The setters fill a private CrossPromoItem,
 * onBindView draws it with the same row code the list adapter uses, and a click starts a view
 * intent for its url, so the setters must run before the row is bound or clicked.
 */
package pl.oblevia.monkeyfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;

import pl.oblevia.monkeyfree.crosspromo.CrossPromoItem;
import pl.oblevia.monkeyfree.crosspromo.CrossPromoListViewAdapter;

/**
 * Settings row for one cross-promotion entry, drawn like a list row; a click opens its url.
 */
public class LinkPreference extends Preference {

	private CrossPromoItem item = new CrossPromoItem();

	public LinkPreference(Context context) {
		super(context);
		// The list-row layout carries the title and icon ids that showItem looks up.
		setLayoutResource(R.layout.custom_list_item);
	}

	public void setIconId(int iconId) {
		item.ico_local = iconId;
	}

	public void setIconUrl(String iconUrl) {
		item.ico_url = iconUrl;
	}

	public void setLabel(String label) {
		item.title = label;
		// Keeps Preference's own title in step with item.title.
		setTitle(label);
	}

	public void setUrl(String url) {
		item.url = url;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Runs after super's binding so that showItem's title and icon are what the row ends up
		// showing.
		CrossPromoListViewAdapter.showItem(view, item);
	}

	@Override
	protected void onClick() {
		// Needs setUrl to have been called first, since the click parses item.url.
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
	}
}
