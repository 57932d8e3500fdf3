package pl.oblevia.monkeyfree.scaleandcrop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds the per-screen scale-and-crop table, keyed by portrait width x height, and the asset
 * frames it applies to. Both are filled once, when the class first loads.
 */
public class ScaleAndCropConsts {
	/**
	 * Size the frame assets are authored at; ScaleAndCropTask rescales any frame smaller than this
	 * on both axes.
	 */
	public static Point sourceSizePoint = new Point(800, 1280);

	public static Hashtable<Point, ScaleAndCropParams> resizeConsts;
	public static ArrayList<String> filesToScaleAndCrop;

	static {
		prepareResizeConstsInfo();
		prepareFilesInfo();
	}

	private static void prepareResizeConstsInfo() {
		resizeConsts = new Hashtable<Point, ScaleAndCropParams>();
		// Each entry scales the frame to the first two values and then cuts left, right, top,
		// bottom. Example: 1080x1920 scales to 800x1280, and cutting 40+40 leaves a 720x1280
		// bitmap.
		resizeConsts
				.put(new Point(1080, 1920), new ScaleAndCropParams(800, 1280, 40, 40, 0, 0));
		resizeConsts.put(new Point(800, 1280), new ScaleAndCropParams(800, 1280, 0, 0, 0, 0));
		resizeConsts.put(new Point(720, 1280), new ScaleAndCropParams(800, 1280, 35, 45, 0, 0));
		resizeConsts.put(new Point(720, 1184), new ScaleAndCropParams(800, 1184, 40, 40, 8, 8));
		resizeConsts.put(new Point(600, 1024), new ScaleAndCropParams(640, 1024, 20, 20, 0, 0));
		resizeConsts.put(new Point(540, 960), new ScaleAndCropParams(600, 960, 22, 38, 0, 0));
		resizeConsts.put(new Point(480, 854), new ScaleAndCropParams(536, 858, 21, 35, 4, 0));
		resizeConsts.put(new Point(480, 800), new ScaleAndCropParams(536, 858, 21, 35, 58, 0));
		resizeConsts.put(new Point(320, 480), new ScaleAndCropParams(320, 480, 0, 0, 32, 0));
		resizeConsts.put(new Point(240, 400), new ScaleAndCropParams(264, 400, 17, 17, 22, 0));
		resizeConsts.put(new Point(240, 320), new ScaleAndCropParams(240, 384, 0, 0, 42, 22));
	}

	private static void prepareFilesInfo() {
		filesToScaleAndCrop = new ArrayList<String>();

		filesToScaleAndCrop.add("anima1_klatka1.jpg");
		filesToScaleAndCrop.add("anima1_klatka2.png");
		filesToScaleAndCrop.add("anima1_klatka3.png");
		filesToScaleAndCrop.add("anima1_klatka4.png");
		filesToScaleAndCrop.add("anima1_klatka5.png");
		filesToScaleAndCrop.add("anima1_klatka6.png");
		filesToScaleAndCrop.add("anima1_klatka7.png");
		filesToScaleAndCrop.add("anima1_klatka8.png");
		filesToScaleAndCrop.add("anima1_klatka9.png");

		filesToScaleAndCrop.add("anima2_klatka1.png");

		filesToScaleAndCrop.add("anima3_klatka1.png");
		filesToScaleAndCrop.add("anima3_klatka2.jpg");

		filesToScaleAndCrop.add("anima4_klatka1.png");
		filesToScaleAndCrop.add("anima4_klatka2.png");
		filesToScaleAndCrop.add("anima4_klatka3.png");
		filesToScaleAndCrop.add("anima4_klatka4.png");
	}

	/**
	 * Returns a key that is always present in resizeConsts, so the caller's get never yields null.
	 * It tries the raw display size first, then the size with a 48dp bar added to the long side (in
	 * landscape, first to the short side), then falls back to 480x800.
	 */
	public static Point getResSizePoint(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// check orientation
		boolean isLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// get navigation bar height (assumed 48dp)
		int navigationBarHeightInPx = (int) (48 * context.getResources().getDisplayMetrics().density);

		Point point;
		// search for resolution
		if (!isLandscape) {
			// portrait
			point = new Point(width, height);
			if (resizeConsts.containsKey(point))
				return point;
			// The reported height can exclude a navigation bar; adding it back lets such screens
			// match their full-size entry.
			point = new Point(width, height + navigationBarHeightInPx);
			if (resizeConsts.containsKey(point))
				return point;
		} else {
			// landscape
			point = new Point(height, width);
			if (resizeConsts.containsKey(point))
				return point;
			point = new Point(height + navigationBarHeightInPx, width);
			if (resizeConsts.containsKey(point))
				return point;
			// A phone's bar stands at the side in landscape, so the reported long side excludes it.
			point = new Point(height, width + navigationBarHeightInPx);
			if (resizeConsts.containsKey(point))
				return point;
		}
		// Fallback when no entry matches exactly; there is no nearest-size search.
		return new Point(480, 800);
	}
}
