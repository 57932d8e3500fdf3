/*
 * Callbacks a context implements to receive the task's progress and outcome.
 */
package pl.oblevia.monkeyfree.scaleandcrop;

public interface ScaleAndCropTaskInterface {
	void scaleAndCropFinished(Boolean result);

	void scaleAndCropProgress(Integer progress);

	void scaleAndCropError(String message);
}
