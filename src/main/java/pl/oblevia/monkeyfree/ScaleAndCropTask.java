/*
 * Background task that rebuilds a cache of resized images in the app's private file storage. run
 * first deletes every private file and then processes each asset listed in
 * Consts.filesToScaleAndCrop: it decodes the asset, scales and crops it with the parameters mapped
 * to the screen resolution, and writes it out under a "_" prefix while publishing percent
 * progress. The completion, progress and error callbacks forward to MonkeyWallpaperService only
 * when the task's context is that service.
 */
package pl.oblevia.monkeyfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaleAndCropTask extends IgnitedAsyncTask<Context, Void, Integer, Boolean>{

	/**
	 * Assigned at the start of run, and the private helpers read it, so they only work after run
	 * has set it.
	 */
	Context context;

	@Override
	protected Boolean run(Void... params) throws Exception {
		// Exceptions are caught here, so onError is not reached from this path; onCompleted still
		// runs and reports the result, false on a failure.
		try {
			context = getContext();
			prepareImagesCache();
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onCompleted(Context context, Boolean result) {
		// If the context is anything else, the result is dropped.
		if(context instanceof MonkeyWallpaperService) {
			((MonkeyWallpaperService) context)
				.scaleAndCropFinished(result);
		}
	}

	@Override
	protected void onError(Context context, Exception error) {
		error.printStackTrace();
		if(context instanceof MonkeyWallpaperService) {
			((MonkeyWallpaperService) context)
				.scaleAndCropError(error.getMessage());
		}
	}

	@Override
	protected void onProgress(Context context, Integer... progress) {
		super.onProgress(context, progress);
		// Only the first progress value is forwarded.
		if(context instanceof MonkeyWallpaperService) {
			((MonkeyWallpaperService) context)
				.scaleAndCropProgress(progress[0]);
		}
	}

	private void prepareFrames() throws IOException {
		Point resPoint = Consts.getResSizePoint(context);
		// The resolution point needs an entry in resizeConsts. Without one, scaleAndCrop fails,
		// and run turns that failure into a false result.
		ScaleCropParams scaleCropParams = Consts.resizeConsts.get(resPoint);
		// These options are left at their defaults and shared by every decode, so each asset is
		// decoded at full size.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		for (int i = 0; i < Consts.filesToScaleAndCrop.size(); i++) {
			String frame = Consts.filesToScaleAndCrop.get(i);
			InputStream is = context.getAssets().open(frame);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, bounds);
			is.close();
			bitmap = ScaleCropImage.getInstance().scaleAndCrop(bitmap, scaleCropParams);
			// MODE_PRIVATE overwrites any file that already has this name.
			FileOutputStream fos = context.openFileOutput("_" + frame,
					Context.MODE_PRIVATE);
			// The extension check ignores case, so "a.JPG" is written as JPEG. Anything else
			// becomes PNG, where the quality value of 90 has no effect.
			if (getFileExt(frame).equalsIgnoreCase("jpg")) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}
			fos.close();
			// Uses integer division. With 3 files, the values are 33, 66 and then 100, so the last
			// step always reports 100.
			int percent = (i+1) * 100 / Consts.filesToScaleAndCrop.size(); 
			publishProgress(percent);
		}
	}

	private void prepareImagesCache() throws IOException {
		// Deletion comes first, and it removes every file in private storage, not only earlier "_"
		// outputs.
		removeAllFiles();
		prepareFrames();
	}

	private void removeAllFiles() {
		String[] files = context.fileList();
		for (int i = 0; i < files.length; i++) {
			String filename = files[i];
			// fileList() returns bare names inside the app's private files directory
			File f = context.getFileStreamPath(filename);
			// isFile skips directories.
			if (f.isFile())
				f.delete();
		}
	}
	/**
	 * Returns the text after the last dot, for example "bg.jpg" gives "jpg". A name with no dot
	 * makes lastIndexOf return -1, so the whole name is returned.
	 */
	public String getFileExt(String fileName) {
		return fileName.substring((fileName.lastIndexOf(".")+1),fileName.length());
	}
}
