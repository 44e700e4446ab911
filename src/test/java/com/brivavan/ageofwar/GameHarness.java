package com.brivavan.ageofwar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.promotion.ui.PromotionSystem;

/**
 * Starts the real game once per test JVM through AgeOfWarDesktop.main (under Xvfb) and drives it on
 * its render thread with the game's own pointer and key methods.
 */
public abstract class GameHarness {
	protected static AgeOfWarMain main;

	@BeforeClass
	public static void startGame() {
		// The game starts once per JVM; later test classes reuse the one already running.
		if (main != null)
			return;
		// every run starts as a first run: no records from an earlier one
		new FileHandle(new File(System.getProperty("user.home"), "ralrelio")).deleteDirectory();
		AgeOfWarDesktop.main(new String[0]);
		// The featured screen must be up (state not -1) before the BACK below, or that BACK would
		// act on the cover instead.
		waitFor(() -> AgeOfWarMain.instance != null && AgeOfWarMain.instance.game != null
				&& AgeOfWarMain.instance.game.cover != null && AgeOfWarMain.instance.game.cover.state == AgeOfWarCover.COVER
				&& PromotionSystem.getInstance().state != -1);
		main = AgeOfWarMain.instance;
		// The featured games screen opens after the logo; its BACK closes it.
		key(4);
	}

	protected static AgeOfWarCover cover() {
		return main.game.cover;
	}

	protected static AgeOfWarMapManager mm() {
		return main.game.mm;
	}

	/**
	 * This runs c on the render thread and blocks up to 60 s. Anything c throws comes back to the
	 * test thread as an AssertionError.
	 */
	protected static <T> T call(Callable<T> c) {
		Object[] out = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				out[0] = c.call();
			} catch (Throwable e) {
				out[1] = e;
			}
			// The latch is counted down on both paths, so a throwing callable never leaves the
			// caller waiting out the timeout.
			done.countDown();
		});
		try {
			if (!done.await(60, TimeUnit.SECONDS))
				throw new AssertionError("render thread did not answer");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (out[1] != null)
			throw new AssertionError(out[1]);
		@SuppressWarnings("unchecked")
		T t = (T) out[0];
		return t;
	}

	protected static void run(Runnable r) {
		call(() -> {
			r.run();
			return null;
		});
	}

	/** Lets the game render n frames. */
	protected static void frames(int n) {
		// Each empty runnable waits for the render loop to pick it up, so n calls span about n
		// frames.
		for (int i = 0; i < n; i++)
			run(() -> {
			});
	}

	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 120000;
		// Gdx.app is null until the backend has started. The condition itself is read on the
		// render thread.
		while (!(Gdx.app != null && call(cond::getAsBoolean))) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void tap(float x, float y) {
		// Frames run between down and up, so the game sees a press and then a release, as from a
		// finger.
		run(() -> main.pHUDToucDown(x, y, 0));
		frames(2);
		run(() -> main.pHUDTouchUp(x, y, 0));
		frames(2);
	}

	protected static void tap(CollisionArea a) {
		tap(a.centerX(), a.centerY());
	}

	protected static void key(int keycode) {
		// Only key up is sent.
		run(() -> main.pKeyUp(keycode));
		frames(2);
	}

	/** A private field of the game's, e.g. the collision areas a screen hit-tests. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			// Only fields declared on the runtime class itself are found, not those of its
			// superclasses.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static CollisionArea area(Object o, String name, int i) {
		return GameHarness.<CollisionArea[]>field(o, name)[i];
	}

	/** Saves the screen (bottom-up, as GL reads it) to target/shots/NAME.png for a look. */
	protected static void shot(String name) {
		frames(2);
		run(() -> {
			Pixmap p = ScreenUtils.getFrameBufferPixmap(0, 0, 800, 480);
			PixmapIO.writePNG(Gdx.files.absolute(System.getProperty("user.home") + "/../shots/" + name + ".png"), p);
			p.dispose();
		});
	}

	/** Start, Campaign, level 1, stage 1: waits for the battle. */
	protected static void startStage() {
		toCover();
		tap(area(cover(), "coverArea", 0));
		tap(area(cover(), "coverArea", 12));
		tap(area(cover(), "levelArea", 0));
		tap(area(cover(), "levelArea2", 0));
		waitFor(() -> main.game.currSubSys == mm() && !SimpleGame.showLoading);
	}

	/** Leaves a battle through its menu, then backs out to the main menu. */
	protected static void toCover() {
		if (main.game.currSubSys == mm()) {
			waitFor(() -> !SimpleGame.showLoading);
			// A battle left through its menu drops its continue record, as
			// aBattleLeftThroughItsMenuIsNotContinuable checks.
			if (mm().state != AgeOfWarMapManager.FINISH) {
				tap(area(mm(), "controlArea", 7));
				waitFor(() -> mm().state == AgeOfWarMapManager.MENU);
				tap(area(mm(), "menuArea", 0));
			} else
				tap(area(mm(), "finishArea", 0));
			waitFor(() -> main.game.currSubSys == cover());
		}
		// This has no time limit: it relies on BACK eventually reaching COVER from every cover
		// screen.
		while (call(() -> cover().state) != AgeOfWarCover.COVER)
			key(4);
	}
}
