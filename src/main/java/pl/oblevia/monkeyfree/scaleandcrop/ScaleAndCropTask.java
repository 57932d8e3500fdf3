/*
 * Rebuilds the app's private file cache in the background. It deletes every file in the files
 * directory, then decodes each listed asset, scales and crops it with the parameters for the
 * current display, and saves it under the asset name prefixed with an underscore. Progress,
 * results and errors reach the context only when it implements ScaleAndCropTaskInterface.
 */
package pl.oblevia.monkeyfree.scaleandcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaleAndCropTask extends IgnitedAsyncTask<Context, Void, Integer, Boolean> {
	/**
	 * Assigned at the start of run and read by every helper, so the helpers depend on run having
	 * set it.
	 */
	Context context;

	@Override
	protected Boolean run(Void... pParams) throws Exception {
		// Exceptions are caught here, so onError is not reached from this block; a failure returns
		// false.
		try {
			context = getContext();
			prepareImagesCache();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onCompleted(Context pContext, Boolean pResult) {
		if (pContext instanceof ScaleAndCropTaskInterface) {
			((ScaleAndCropTaskInterface) pContext).scaleAndCropFinished(pResult);
		}
	}

	@Override
	protected void onError(Context pContext, Exception pException) {
		pException.printStackTrace();
		if (pContext instanceof ScaleAndCropTaskInterface) {
			((ScaleAndCropTaskInterface) pContext).scaleAndCropError(pException.getMessage());
		}
	}

	@Override
	protected void onProgress(Context pContext, Integer... pProgress) {
		super.onProgress(pContext, pProgress);
		if (pContext instanceof ScaleAndCropTaskInterface) {
			((ScaleAndCropTaskInterface) pContext).scaleAndCropProgress(pProgress[0]);
		}
	}

	private void prepareFrames() throws IOException {
		Bitmap bitmap;

		Point resPoint = ScaleAndCropConsts.getResSizePoint(context);
		ScaleAndCropParams scaleAndCropParams = ScaleAndCropConsts.resizeConsts.get(resPoint);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		FileOutputStream fos;

		for (int i = 0; i < ScaleAndCropConsts.filesToScaleAndCrop.size(); i++) {
			String frame = ScaleAndCropConsts.filesToScaleAndCrop.get(i);

			InputStream is = context.getAssets().open(frame);
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();

			ScaleAndCropParams scaleAndCropParamsNew = new ScaleAndCropParams(scaleAndCropParams);
			// Frames smaller than the source size on both sides get no cuts, and the target width
			// shrinks by the frame's width ratio. For example, a 400-wide frame halves an 800
			// target to 400.
			if (bitmap.getWidth() < ScaleAndCropConsts.sourceSizePoint.x
					&& bitmap.getHeight() < ScaleAndCropConsts.sourceSizePoint.y) {
				scaleAndCropParamsNew.zeroCuts();

				scaleAndCropParamsNew.scaleX *= (float) bitmap.getWidth()
						/ ScaleAndCropConsts.sourceSizePoint.x;
				scaleAndCropParamsNew.scaleY *= (float) bitmap.getWidth()
						/ ScaleAndCropConsts.sourceSizePoint.x;
			}

			Bitmap dst = ScaleAndCropImage.getInstance().scaleAndCrop(bitmap, scaleAndCropParamsNew);

			fos = context.openFileOutput("_" + frame, Context.MODE_PRIVATE);

			// The extension test ignores case, so "JPG" is also saved as JPEG. Anything else is
			// saved as PNG, which ignores the quality value.
			if (getFileExt(frame).equalsIgnoreCase("jpg")) {
				dst.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} else {
				dst.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}
			fos.close();

			// publish progress
			int percent = (i + 1) * 100 / ScaleAndCropConsts.filesToScaleAndCrop.size();
			// With 16 frames, the first frame reports 6 and the last reports 100, because integer
			// division rounds down.
			publishProgress(percent);
		}
	}

	private void prepareImagesCache() throws IOException {
		removeAllFiles();

		prepareFrames();
	}

	private void removeAllFiles() {
		File dir = context.getFilesDir();
		for (String fileName : context.fileList()) {
			File f = new File(dir, fileName);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	public String getFileExt(String fileName) {
		// Takes everything after the last dot. A name without a dot comes back whole, because
		// lastIndexOf returns -1.
		return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
	}
}
