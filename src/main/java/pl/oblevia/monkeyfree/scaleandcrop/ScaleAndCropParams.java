/*
 * Holds a target size and four edge margins, in pixels, for one scale-then-crop pass. The values
 * are floats so a copy can be multiplied by a ratio before being truncated to int.
 */
package pl.oblevia.monkeyfree.scaleandcrop;

public class ScaleAndCropParams {
	public float scaleX;
	public float scaleY;
	public float cutLeft;
	public float cutRight;
	public float cutTop;
	public float cutBottom;

	/**
	 * Copies every field, so a caller can adjust the copy without touching the shared table entry.
	 */
	public ScaleAndCropParams(ScaleAndCropParams src) {
		super();
		this.scaleX = src.scaleX;
		this.scaleY = src.scaleY;
		this.cutBottom = src.cutBottom;
		this.cutLeft = src.cutLeft;
		this.cutRight = src.cutRight;
		this.cutTop = src.cutTop;
	}

	public ScaleAndCropParams(int scaleX, int scaleY, int cutLeft, int cutRight, int cutTop, int cutBottom) {
		super();
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.cutBottom = cutBottom;
		this.cutLeft = cutLeft;
		this.cutRight = cutRight;
		this.cutTop = cutTop;
	}

	public void zeroCuts() {
		cutBottom = 0;
		cutLeft = 0;
		cutRight = 0;
		cutTop = 0;
	}

	@Override
	public String toString() {
		return "[ W: " + scaleX + " H: " + scaleY + " L: " + cutLeft + " R: " + cutRight
				+ " T: " + cutTop + " B: " + cutBottom + " ]";
	}
}
