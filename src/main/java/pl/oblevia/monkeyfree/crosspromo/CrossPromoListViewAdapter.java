/*
 * Turns a list of CrossPromoItem into rows of a layout that holds title and icon ids. getView
 * reuses a recycled row or inflates a new one, and the static showItem fills it; LinkPreference
 * also calls showItem to draw a single row.
 */
package pl.oblevia.monkeyfree.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.oblevia.monkeyfree.R;

/**
 * One row per entry: its title and its icon, the built-in one when set, else ico_url through the
 * ImageLoader that CrossPromoLogic sets up.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {
    /**
     * Inflated for each new row; it must contain R.id.title and R.id.icon.
     */
    private int layoutId;

    public CrossPromoListViewAdapter(Context context, int layoutId, List<CrossPromoItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // attachToRoot is false because the ListView adds the row itself.
            row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        showItem(row, getItem(position));
        return row;
    }

    public static void showItem(View row, CrossPromoItem item) {
        ((TextView) row.findViewById(R.id.title)).setText(item.title);
        ImageView icon = row.findViewById(R.id.icon);
        // A zero ico_local means there is no built-in icon. For example, ico_local 0 with ico_url
        // set hands the url to ImageLoader, which fills the view once the picture has loaded.
        if (item.ico_local != 0) {
            icon.setImageResource(item.ico_local);
        } else {
            ImageLoader.getInstance().displayImage(item.ico_url, icon);
        }
    }
}
