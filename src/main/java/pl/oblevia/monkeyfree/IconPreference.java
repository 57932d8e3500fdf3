package pl.oblevia.monkeyfree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Settings row with an icon set from code.
 */
public class IconPreference extends Preference {

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the row's icon from code, after inflation.
	 */
	public void setIconPref(Drawable icon) {
		setIcon(icon);
	}
}
