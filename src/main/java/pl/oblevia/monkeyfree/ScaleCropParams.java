/*
 * Holds a target size and four edge trims, which ScaleCropImage.scaleAndCrop applies by scaling
 * first and then cropping. toString prints them as a compact W/H/L/R/T/B line.
 */
package pl.oblevia.monkeyfree;

public class ScaleCropParams {
	
	public int scaleX;
	public int scaleY;
	public int cutLeft;
	public int cutRight;
	public int cutTop;
	public int cutBottom;
	
	/**
	 * The argument order is left, right, top, bottom, which differs from crop's order of left,
	 * top, right, bottom.
	 */
	public ScaleCropParams(int scaleX,
			int scaleY, 
			int cutLeft,
			int cutRight,
			int cutTop,
			int cutBottom) {
		this.scaleX= scaleX;
		this.scaleY = scaleY;
		this.cutBottom = cutBottom;
		this.cutLeft = cutLeft;
		this.cutRight = cutRight;
		this.cutTop = cutTop;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append("[ ")
			.append("W: ").append(scaleX).append(" ")
			.append("H: ").append(scaleY).append(" ")
			.append("L: ").append(cutLeft).append(" ")
			.append("R: ").append(cutRight).append(" ")
			.append("T: ").append(cutTop).append(" ")
			.append("B: ").append(cutBottom).append(" ")
			.append("]").toString();
	}
}
