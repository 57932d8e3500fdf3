/*
 * Runs a live wallpaper that plays layered frame animations from image files in app storage,
 * switching among four sequences when the user taps one of three screen regions and playing a
 * sound for two of them. On first run the engine starts a ScaleAndCropTask with the service as
 * listener; its callbacks draw a percentage screen and, on success, clear the FIRSTRUN preference,
 * compose the first frame and start drawing. While visible, drawRunner calls draw, which paints
 * the precomposed frame, composes the next one and reposts itself after the frame's duration less
 * the composing time. currentAnimation, currentFrame and animationFrameBitmap are shared by the
 * draw loop and the tap handling.
 */
package pl.oblevia.monkeyfree;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import pl.oblevia.monkeyfree.scaleandcrop.ScaleAndCropTask;
import pl.oblevia.monkeyfree.scaleandcrop.ScaleAndCropTaskInterface;

/**
 * The service also listens to the scale and crop task and forwards every callback to the engine
 * field, so the callbacks assume onCreateEngine has already run.
 */
public class MonkeyWallpaperService extends WallpaperService implements ScaleAndCropTaskInterface {

	/**
	 * Holds only the most recently created engine; task callbacks reach no other engine.
	 */
	private MonkeyWallpapperEngine engine;

	public enum TextVertAlign {
		Top, Middle, Baseline, Bottom
	}

	@Override
	public Engine onCreateEngine() {
		engine = new MonkeyWallpapperEngine();
		return engine;
	}

	/**
	 * Paint places the text horizontally from hAlign, and y is normally the baseline;
	 * getTextBounds gives bounds relative to that baseline (top is negative), so the baseline is
	 * shifted. For Top with y=200 and bounds.top=-70 the text is drawn at 270, putting its top
	 * edge at y; Bottom draws at y minus bounds.bottom; Baseline leaves y unchanged.
	 */
	private static void drawHvAlignedText(Canvas c, float x, float y,
			String text, Paint p, Paint.Align hAlign, TextVertAlign vAlign) {

		// The alignment stays set on the shared paint for later drawing.
		p.setTextAlign(hAlign);

		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);

		float vOffset = y;

		switch (vAlign) {
		case Top:
			vOffset = y - bounds.top;
			break;

		case Middle:
			vOffset = y - bounds.top - (bounds.height() / 2);
			break;
		case Bottom:
			vOffset = y - (bounds.height() + bounds.top);
			break;
		}

		c.drawText(text, x, vOffset, p);
	}

	@Override
	public void scaleAndCropFinished(Boolean output) {
		// prepareBitmap fills animationFrameBitmap before onVisibilityChanged(true) posts the
		// first draw, which paints that bitmap. Clearing FIRSTRUN makes the next onCreate skip the
		// task, and filesOnDevice lets drawRunner draw.
		if (output){
			engine.drawProgress(getString(R.string.app_files_scaleandcrop_finished),100);
			try {
				engine.prepareBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("FIRSTRUN", false);
			editor.commit();
			engine.filesOnDevice = true;
			engine.createPlayer1();
			engine.createPlayer2();
			engine.onVisibilityChanged(true);
		} else {
			// 999 is shown in the percentage slot; filesOnDevice stays false, so the draw loop
			// never paints frames.
			engine.drawProgress(getString(R.string.app_files_scaleandcrop_problem),999);
			Toast.makeText(getApplicationContext(), getString(R.string.app_files_scaleandcrop_problem),Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void scaleAndCropError(String error) {
		Toast.makeText(getApplicationContext(), error,Toast.LENGTH_LONG).show();
	}

	@Override
	public void scaleAndCropProgress(Integer progress) {
		// Each update redraws the whole progress screen.
		engine.drawProgress(getString(R.string.app_files_scaleandcrop_pending),progress);
	}
	
	/**
	 * Frame state starts at animation 0 frame 0, the idle loop that taps respond to.
	 */
	public class MonkeyWallpapperEngine extends Engine {
		private boolean visible = true;
		/**
		 * Selects the sequence, 0 to 3; taps start 1, 2 or 3 only while this is 0.
		 */
		private int currentAnimation = 0;
		/**
		 * Index into the current frame list; draw clamps it to the list size.
		 */
		private int currentFrame = 0;
		/**
		 * Set by touching rAnim3 during animation 3; when that sequence ends, drawPattern replays
		 * it from frame 1 instead of returning to animation 0.
		 */
		private boolean stayAtAnimation3 = false;
		private Paint paint = new Paint();
		/**
		 * Set by the tap command so onTouchEvent skips the matching touch outside preview.
		 */
		private boolean tapEvent = false;
		/**
		 * Start as the display size and are replaced by the surface size in onSurfaceChanged.
		 */
		private int width, height;
		private ScaleAndCropTask scaleAndCropTask;
		/**
		 * Gates drawRunner; true only once the image files are known to be present.
		 */
		private Boolean filesOnDevice = false;
		private boolean isFirstRun = true;
		private MediaPlayer mp1;
		private MediaPlayer mp2;
		/**
		 * Tap regions, built in onSurfaceChanged; proccessTap needs them set first.
		 */
		private Rect rAnim1, rAnim2, rAnim3;
		/**
		 * The next frame, composed one step ahead; drawPattern paints it and then replaces it.
		 */
		private Bitmap animationFrameBitmap;

		public MonkeyWallpapperEngine() {
			paint.setAntiAlias(true);
			// Half-transparent cyan, used for the progress text; drawProgress switches the style
			// to fill.
			paint.setColor(Color.argb(128, 128, 255, 255));
			paint.setStyle(Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(10f);
						
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
		}

		/**
		 * Reads FIRSTRUN, defaulting to true. Drawing is not started here; onVisibilityChanged
		 * posts drawRunner. OutOfMemoryError is caught because composing full-screen bitmaps can
		 * exhaust memory.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			try{
				isFirstRun = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("FIRSTRUN", true);
				if (isFirstRun){
					scaleAndCropTask = new ScaleAndCropTask();				
					scaleAndCropTask.connect(MonkeyWallpaperService.this);
					scaleAndCropTask.execute();
					// Posted, so the 0% screen is drawn later on the handler rather than inside
					// onCreate.
					handler.post(drawStartDownloadRunner);
				} else {
					filesOnDevice = true;
					createPlayer1();
					createPlayer2();
					prepareBitmap();
				}				
			} catch (OutOfMemoryError e){
				e.printStackTrace();				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Creates the first sound player once and prepares it synchronously; the asset's offset
		 * and length are passed because the file descriptor covers the whole package file.
		 */
		public void createPlayer1() {
			if (mp1 == null){
				try {
					mp1 = new MediaPlayer();
					AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("dzwiek1.mp3");
					if (mp1 != null && afd != null){
						mp1.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(),
								 afd.getLength()); 
					
						mp1.prepare();
						afd.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Same as createPlayer1 for the second sound, which is played with animation 3.
		 */
		public void createPlayer2() {
			if (mp2 == null){
				try {
					mp2 = new MediaPlayer();
					AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("dzwiek2.mp3");
					if (mp2 != null && afd != null){
						mp2.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(),
								 afd.getLength());
						mp2.prepare();
						afd.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Cancels the task only while it runs and releases both players before the engine goes
		 * away.
		 */
		@Override
		public void onDestroy() {
			if (scaleAndCropTask != null && !scaleAndCropTask.isCancelled() && scaleAndCropTask.isRunning())
				scaleAndCropTask.cancel(true);
			if (mp1 != null)
				mp1.release();
			if (mp2 != null)
				mp2.release();
			super.onDestroy();
		}

		// Composes the layers of the current frame into animationFrameBitmap; returns the time it took in ms.
		private long prepareBitmap() throws IOException, OutOfMemoryError {
			long milisStart = Calendar.getInstance().getTimeInMillis();
			InputStream input = null;
			try {
				// The frame list is chosen by animation and the cigarette preference; each entry
				// lists layer files, the first as background. Smoke cycles every four frames:
				// frame 6 uses smokeFrames[2].
				boolean withCigarette = ifWithCigarette();
				String[] frames = null;
				String smoke = null;
				if (withCigarette && Consts.withSmoke[currentAnimation]) {
					smoke = Consts.smokeFrames[currentFrame % 4];
				}
				switch (currentAnimation) {
				case 0:
					if (withCigarette) {
						frames = Consts.framesSmoke1.get(currentFrame);
					} else {
						frames = Consts.frames1.get(currentFrame);
					}
					break;
				case 1:
					if (withCigarette) {
						frames = Consts.framesSmoke2.get(currentFrame);
					} else {
						frames = Consts.frames2.get(currentFrame);
					}
					break;
				case 2:
					if (withCigarette) {
						frames = Consts.framesSmoke3.get(currentFrame);
					} else {
						frames = Consts.frames3.get(currentFrame);
					}
					break;
				case 3:
					if (withCigarette) {
						frames = Consts.framesSmoke4.get(currentFrame);
					} else {
						frames = Consts.frames4.get(currentFrame);
					}
					break;
				}
				// An empty layer list returns 0 and leaves animationFrameBitmap unchanged.
				if (frames.length == 0){
					return 0;
				}
				
				// Layers are read from app private storage with a "_" prefix and each is stretched
				// to the full width by height.
				input = openFileInput("_"+frames[0]);
				Rect dst = new Rect(0, 0, width, height);
				Bitmap bitmapBck = BitmapFactory.decodeStream(input);				
				// The composed frame takes the background's pixel config.
				Bitmap bmOverlay = Bitmap.createBitmap(width, height, bitmapBck.getConfig());
				
				Canvas cSum = new Canvas(bmOverlay);
				
				cSum.drawBitmap(bitmapBck, null, dst, null);						
				
				for(int i = 1; i < frames.length; i++){
					String filename = "_"+frames[i];
					// The previous stream is closed before the next opens, so one stream is open
					// at a time.
					input.close();
					input = openFileInput(filename);
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					cSum.drawBitmap(bitmap, null, dst, null);	
				}
				
				if (smoke != null) {
					String smokeFileName = "_"+smoke;
					input.close();
					input = openFileInput(smokeFileName);
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					cSum.drawBitmap(bitmap, null, dst, null);	
				}
				animationFrameBitmap = bmOverlay;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null){
					try {
						input.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// draw subtracts this time from the frame duration.
			long milisEnd = Calendar.getInstance().getTimeInMillis();
			return milisEnd - milisStart;
		}

		/**
		 * Runnables run on the looper of the thread that constructed the engine.
		 */
		private final Handler handler = new Handler();
		/**
		 * An exception in draw is only logged, and the loop stops until something posts drawRunner
		 * again.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				if (filesOnDevice) {
					try {
						draw();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
				if (mp1 != null) {
					if (mp1.isPlaying()){
						mp1.pause();
					}
				}
				if (mp2 != null) {
					if (mp2.isPlaying()){
						mp2.pause();
					}
				}
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// With visible false, a queued draw neither paints nor reschedules.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			this.width = width;
			this.height = height;
			// Regions are fractions of the surface; for 1080×1920, rAnim1 spans 432,288 to
			// 918,768.
			rAnim1 = new Rect((int) (0.4 * this.width),
					(int)(0.15* this.height),
					(int) (0.85 * width),
					(int) (0.4 * this.height));
			rAnim2 = new Rect(
					(int)(0.05 * this.width),
					(int)(0.2 * this.height),
					(int) (0.3 * width),
					(int) (0.4 * this.height));
			rAnim3 = new Rect(
					(int)(0.4 * this.width),
					(int)(0.55 * this.height),
					(int) (0.75 * width),
					(int) (0.85 * this.height));
			super.onSurfaceChanged(holder, format, width, height);
		}

		private void draw() {

			// Touch is re-enabled each frame because drawProgress disables it.
			setTouchEventsEnabled(true);
			if (filesOnDevice) {
				// Removing pending callbacks keeps a single draw queued.
				handler.removeCallbacks(drawRunner);
				Canvas c = null;
				SurfaceHolder holder = getSurfaceHolder();
				if (visible) {
					int noFrames = 0;
					boolean withCigarette = ifWithCigarette();

					switch (currentAnimation) {
					case 0:
						if (withCigarette) {
							noFrames = Consts.framesSmoke1.size();
						} else {
							noFrames = Consts.frames1.size();
						}
						break;
					case 1:
						if (withCigarette) {
							noFrames = Consts.framesSmoke2.size();
						} else {
							noFrames = Consts.frames2.size();
						}
						break;
					case 2:
						if (withCigarette) {
							noFrames = Consts.framesSmoke3.size();
						} else {
							noFrames = Consts.frames3.size();
						}
						break;
					case 3:
						if (withCigarette) {
							noFrames = Consts.framesSmoke4.size();
						} else {
							noFrames = Consts.frames4.size();
						}
						break;
					}
					// Guards against a shorter list after the cigarette preference changes
					// mid-sequence.
					if (noFrames <= currentFrame) {
						currentFrame = noFrames - 1;
					}
					
					int frameTime = 0;
					
					switch (currentAnimation) {
					case 0:
						if (withCigarette) {
							frameTime = Consts.framesSmokeTimes1.get(currentFrame);
						} else {
							frameTime = Consts.framesTimes1.get(currentFrame);
						}
						break;
					case 1:
						if (withCigarette) {
							frameTime = Consts.framesSmokeTimes2.get(currentFrame);
						} else {
							frameTime = Consts.framesTimes2.get(currentFrame);
						}
						break;
					case 2:
						if (withCigarette) {
							frameTime = Consts.framesSmokeTimes3.get(currentFrame);
						} else {
							frameTime = Consts.framesTimes3.get(currentFrame);
						}
						break;
					case 3:
						if (withCigarette) {
							frameTime = Consts.framesSmokeTimes4.get(currentFrame);
						} else {
							frameTime = Consts.framesTimes4.get(currentFrame);
						}
						break;
					}
					long prepareDelay = 0;
					try {
						c = holder.lockCanvas();
						prepareDelay = drawPattern(c);
						
					} finally {
						if (c != null) {
							holder.unlockCanvasAndPost(c);
						}
					}
					// With frameTime 100 and prepareDelay 30, the next draw runs in 70 ms; at 120
					// it runs at once.
					if (frameTime > prepareDelay){
						handler.postDelayed(drawRunner, ( frameTime - prepareDelay));
					} else {
						handler.post(drawRunner);
					}

				}
			}
		}

		/**
		 * The preference is stored as a string; "true" in any case gives true, and a missing key
		 * gives false.
		 */
		private boolean ifWithCigarette() {
			String withCigaretteString = PreferenceManager.getDefaultSharedPreferences(
					MonkeyWallpaperService.this).getString("select_cigarette", "");
			return Boolean.parseBoolean(withCigaretteString);
		}

		private final Runnable drawStartDownloadRunner = new Runnable() {
			@Override
			public void run() {
				drawProgress(getString(R.string.app_files_scaleandcrop_pending),0);
			}
		};
		
		/**
		 * Disables touch, stops the animation loop and clears the surface to transparent, then
		 * draws the percentage with its top edge at a quarter height and the message with its
		 * bottom edge at half height. The paint stays in fill style afterward.
		 */
		private void drawProgress(Object info,Integer progress) {
			setTouchEventsEnabled(false);
			SurfaceHolder holder = getSurfaceHolder();
			if (holder != null){
				Canvas c = null;
				handler.removeCallbacks(drawRunner);
				try {
					c = holder.lockCanvas();
					// No canvas is available, so nothing is drawn; finally still runs with c null.
					if (c == null) {
						return;
					}
					paint.setStyle(Style.FILL);
					paint.setAntiAlias(true);						
					c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);	
					paint.setTextSize(100f);
					drawHvAlignedText(c, width / 2, height / 4, progress+"%",paint, Paint.Align.CENTER, TextVertAlign.Top);
					paint.setTextSize(20f);
					drawHvAlignedText(c, width / 2, height / 2, info.toString(),paint, Paint.Align.CENTER, TextVertAlign.Bottom);
				} finally {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		/**
		 * Advances the frame first, then paints the bitmap composed for the previous index and
		 * composes the one for the new index, so the picture trails the index by one step. With 5
		 * frames, frame 4 wraps to animation 0 frame 0, or to animation 3 frame 1 with sound 2
		 * when stayAtAnimation3 is set.
		 */
		private long drawPattern(Canvas c) {
			boolean withCigarette = ifWithCigarette();
			int noFrames = 0;
			
			switch (currentAnimation) {
			case 0:
				if (withCigarette) {
					noFrames = Consts.framesSmoke1.size();
				} else {
					noFrames = Consts.frames1.size();
				}
				break;
			case 1:
				if (withCigarette) {
					noFrames = Consts.framesSmoke2.size();
				} else {
					noFrames = Consts.frames2.size();
				}
				break;
			case 2:
				if (withCigarette) {
					noFrames = Consts.framesSmoke3.size();
				} else {
					noFrames = Consts.frames3.size();
				}
				break;
			case 3:
				if (withCigarette) {
					noFrames = Consts.framesSmoke4.size();
				} else {
					noFrames = Consts.frames4.size();
				}
				break;
			}
			if (currentFrame < (noFrames - 1)) {
				currentFrame++;
			} else {
				currentFrame = 0;
				currentAnimation = 0;
				if (stayAtAnimation3) {
					if (mp2 == null) {
						createPlayer2();
					}
					if (!mp2.isPlaying()) {
						mp2.start();
					}
					currentAnimation = 3;
					currentFrame = 1;
					stayAtAnimation3 = false;
				}

			}
			Rect dst = new Rect(0, 0, width, height);
			long prepare = 0;
			try {
				c.drawBitmap(animationFrameBitmap, null,dst, null);	
				// Drops the reference to the painted frame before the next full-screen bitmap is
				// allocated.
				animationFrameBitmap = null;
				prepare = prepareBitmap();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.w("Time:",""+prepare);
			return prepare;
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			// A tap command is handled as a press and flagged so the touch event that follows is
			// skipped.
			if (action.equals(WallpaperManager.COMMAND_TAP)) {
				tapEvent = true;
				proccessTap(x, y, MotionEvent.ACTION_DOWN);
			}
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		/**
		 * Only while animation 0 runs can a press start a sequence: rAnim1 starts 1, rAnim2 starts
		 * 1's sound-one counterpart 2, rAnim3 starts 3 with sound two. Each resets the frame,
		 * cancels the pending draw, composes the first frame and draws at once. The regions do not
		 * overlap, and after one starts, currentAnimation is no longer 0, so one tap starts one
		 * sequence.
		 */
		private void proccessTap(int x, int y, int action) {
			if (rAnim1.contains(x, y)
					&& currentAnimation == 0
					&& action == MotionEvent.ACTION_DOWN) {
				currentAnimation = 1;
				currentFrame = 0;
				handler.removeCallbacks(drawRunner);
				try {
					prepareBitmap();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.post(drawRunner);

			}
			if (rAnim2.contains(x, y)
					&& currentAnimation == 0
					&& action == MotionEvent.ACTION_DOWN) {
				if (mp1 == null) {
					createPlayer1();
				}
				if (!mp1.isPlaying()) {
					mp1.start();
				}
				currentAnimation = 2;
				currentFrame = 0;
				handler.removeCallbacks(drawRunner);
				try {
					prepareBitmap();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.post(drawRunner);
			}
			if (rAnim3.contains(x, y)
					&& currentAnimation == 0
					&& action == MotionEvent.ACTION_DOWN) {
				if (mp2 == null) {
					createPlayer2();
				}
				if (!mp2.isPlaying()) {
					mp2.start();
				}
				currentAnimation = 3;
				currentFrame = 0;
				handler.removeCallbacks(drawRunner);
				try {
					prepareBitmap();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.post(drawRunner);
			} else if (rAnim3.contains(x, y)
					&& currentAnimation == 3
					&& (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action)) {
				stayAtAnimation3 = true;
			}

		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			// Outside preview the touch after a tap command is skipped once; otherwise only moves
			// are forwarded, and moves can only set stayAtAnimation3.
			if (!isPreview() && tapEvent) {
				tapEvent = false;
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					proccessTap((int) event.getX(), (int) event.getY(), MotionEvent.ACTION_MOVE);
					break;
				}
				}
			}
			super.onTouchEvent(event);
		}

	}

}
