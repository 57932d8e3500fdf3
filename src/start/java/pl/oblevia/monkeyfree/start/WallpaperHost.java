package pl.oblevia.monkeyfree.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The system's and the device's part of running the live wallpaper under Robolectric, where no
 * window server hands the engine a surface: it creates the service that the manifest declares with
 * the wallpaper filter and its engine, gives the engine a bitmap-backed surface of the screen's
 * size, makes the sound assets known to the media player, and drives the engine as
 * WallpaperService does (create, size, show, commands, touches, hide).
 */
public class WallpaperHost {
	public final WallpaperService service;
	public final WallpaperService.Engine engine;
	public final Bitmap screen;
	/** Texts drawn on the surface, in order. */
	public final List<String> texts = new CopyOnWriteArrayList<String>();
	/** Called after each frame posted to the surface. */
	public volatile Runnable onPost;
	/**
	 * Counts the frames posted so far; every unlockCanvasAndPost adds one.
	 */
	public volatile int posts;

	public WallpaperHost() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Every media source reports a 600 ms duration and prepares with no delay, so the sounds
		// play without real decoding.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		// Takes the first service answering the wallpaper interface. Throws
		// IndexOutOfBoundsException if the manifest declares none.
		ResolveInfo info = app.getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
				.get(0);
		Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
		service = (WallpaperService) Robolectric.buildService(type).create().get();
		engine = service.onCreateEngine();

		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		// Frames are drawn into this screen-sized bitmap.
		screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		// allocateInstance creates the engine wrapper without running any constructor, just so
		// mIWallpaperEngine is not null. The test that turns mDrawingAllowed off gets no valid
		// surface.
		Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
				Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper"));
		set("mIWallpaperEngine", wrapper);
		set("mDrawingAllowed", true);
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		// Each lock returns a new Canvas over the same bitmap, so a frame paints over the previous
		// one. Every text is recorded before it is drawn.
		holder.mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen) {
					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						texts.add(text);
						super.drawText(text, x, y, paint);
					}
				};
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				posts++;
				// The listener is read once, so the null check and the call see the same one.
				Runnable listener = onPost;
				if (listener != null) {
					listener.run();
				}
			}
		};

		// Same order as the system: create, size, show. idle(0) then runs whatever those steps
		// posted for now.
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		engine.onVisibilityChanged(true);
		idle(0);
	}

	/** Waits for the first run's preparation, if one started, and delivers its result. */
	public void finishFirstRun() throws Exception {
		// Null when no preparation was started, for example when FIRSTRUN is already false.
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) get("scaleAndCropTask");
		if (task != null) {
			// Blocks until the background work ends. idle(0) then delivers its result posted to
			// the main looper.
			task.get();
		}
		idle(0);
	}

	/** Lets the given time pass on the main looper, running what falls due. */
	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public void tap(int x, int y) {
		engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
	}

	/** A finger put down and moved at the point. */
	public void move(int x, int y) {
		// Down and move share one time and one point.
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	public int animation() throws Exception {
		return (Integer) get("currentAnimation");
	}

	public int step() throws Exception {
		return (Integer) get("currentFrame");
	}

	public Object get(String name) throws Exception {
		return field(name).get(engine);
	}

	public void set(String name, Object value) throws Exception {
		field(name).set(engine, value);
	}

	private Field field(String name) throws NoSuchFieldException {
		// Walks up from the engine's class, so fields declared in WallpaperService.Engine are
		// found too. Throws with the field's name if no class has it.
		for (Class<?> c = engine.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
