/*
 * Stateless bitmap helpers shared through a single lazily created instance. Each helper scales
 * with unfiltered createScaledBitmap or crops by trimming margins from the four edges, and the two
 * combined forms differ only in which step runs first.
 */
package pl.oblevia.monkeyfree;

import android.graphics.Bitmap;

public class ScaleCropImage {
	
	/**
	 * volatile makes the double-checked locking in getInstance publish one fully built instance.
	 */
	private volatile static ScaleCropImage instance = null;
	public static ScaleCropImage getInstance() {
		if(instance == null) {
			synchronized(ScaleCropImage.class) {
				if(instance == null) {
					instance = new ScaleCropImage();
				}
			}
		}
		return instance;
	}
	
	private ScaleCropImage(){
	}
	
	public Bitmap crop(Bitmap source, int left, int top, int right, int bottom) {
        // The four arguments are widths trimmed from each edge, not coordinates. For example, a
        // width of 800 with left 100 and right 50 keeps 650 pixels. The trims must leave a
        // positive width and height.
        int w = source.getWidth() - left - right;
        int h = source.getHeight() - top - bottom;
        return Bitmap.createBitmap(source, left, top, w, h);
	}

	public Bitmap scale(Bitmap source, int targetX, int targetY) {
	    return Bitmap.createScaledBitmap(source, targetX, targetY, false);
	}

	public Bitmap scaleAndCrop(Bitmap source, int targetX, int targetY, int left, int top, int right, int bottom) {
	    Bitmap target = Bitmap.createScaledBitmap(source, targetX, targetY, false);
	    return crop(target, left, top, right, bottom);
	}

	/**
	 * Scaling happens first, so the cut margins are measured in scaled pixels.
	 */
	public Bitmap scaleAndCrop(Bitmap source, ScaleCropParams params) {
	    Bitmap target = Bitmap.createScaledBitmap(source, params.scaleX, params.scaleY, false);
	    return crop(target, params.cutLeft, params.cutTop, params.cutRight, params.cutBottom);
	}
	
	/**
	 * Cropping happens first here, so the margins are measured in source pixels before scaling.
	 */
	public Bitmap cropAndScale(Bitmap source, int left, int top, int right, int bottom, int targetX, int targetY) {
	    return Bitmap.createScaledBitmap(crop(source, left, top, right, bottom), targetX, targetY, false);
	}

	    
}
