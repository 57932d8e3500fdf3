/*
 * Resizes and trims bitmaps through a stateless singleton. scale makes an unfiltered resize, crop
 * strips a margin from each edge, and the combined methods chain the two in either order. In
 * scaleAndCrop the margins are measured on the scaled image, and in cropAndScale on the source.
 */
package pl.oblevia.monkeyfree.scaleandcrop;

import android.graphics.Bitmap;

public class ScaleAndCropImage {

	private static volatile ScaleAndCropImage instance = null;

	public static ScaleAndCropImage getInstance() {
		if (instance == null) {
			synchronized (ScaleAndCropImage.class) {
				if (instance == null) {
					instance = new ScaleAndCropImage();
				}
			}
		}
		return instance;
	}

	private ScaleAndCropImage() {

	}

	/**
	 * Margins are pixels removed from each side, so an 800-wide bitmap with left 40 and right 40
	 * becomes 720 wide. Margins that use up the whole width or height give a non-positive size,
	 * which createBitmap rejects.
	 */
	public Bitmap crop(Bitmap src, int left, int top, int right, int bottom) {
		return Bitmap.createBitmap(src, left, top, src.getWidth() - left - right, src.getHeight()
				- top - bottom);
	}

	public Bitmap scale(Bitmap src, int width, int height) {
		return Bitmap.createScaledBitmap(src, width, height, false);
	}

	public Bitmap scaleAndCrop(Bitmap src, int width, int height, int left, int top, int right,
			int bottom) {
		Bitmap dst = Bitmap.createScaledBitmap(src, width, height, false);
		return crop(dst, left, top, right, bottom);
	}

	public Bitmap scaleAndCrop(Bitmap src, ScaleAndCropParams params) {
		Bitmap dst = Bitmap.createScaledBitmap(src, (int) params.scaleX, (int) params.scaleY, false);
		return crop(dst, (int) params.cutLeft, (int) params.cutTop, (int) params.cutRight,
				(int) params.cutBottom);
	}

	public Bitmap cropAndScale(Bitmap src, int left, int top, int right, int bottom, int width,
			int height) {
		// Crop source bitmap
		Bitmap dst = crop(src, left, top, right, bottom);
		// Scale result bitmap
		return Bitmap.createScaledBitmap(dst, width, height, false);
	}
}
