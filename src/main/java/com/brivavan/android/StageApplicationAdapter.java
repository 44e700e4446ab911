/*
 * Hosts a libGDX app with a zoomable world camera and a fixed HUD camera, both y-down. create()
 * lets the subclass fill Global, builds the cameras from it, and installs a pinch detector ahead
 * of a touch and key adapter. That adapter sends each touch first to a HUD hook, then in world
 * units to a world hook. render() eases the zoom, clamps the camera, draws world then HUD, and
 * caps the frame rate.
 */
package com.brivavan.android;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureAdapter;
import com.badlogic.gdx.math.Vector2;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

public abstract class StageApplicationAdapter implements ApplicationListener {
	/**
	 * Most recently constructed adapter; SimpleGame reaches the camera through it.
	 */
	public static StageApplicationAdapter instance;
	public OrthographicCamera camera, hudCamera;
	public Graphics g;
	/**
	 * pinchZoom is the scale in use and targetPinchZoom the one pinching asks for; render() moves
	 * the first toward the second, and the camera zoom is the inverse of pinchZoom.
	 */
	public float pinchZoom = 1, targetPinchZoom = 1, minPinchZoom = 0.5f, maxPinchZoom = 1.5f, zoomSpeed = 0.05f;
	public float worldWidth, worldHeight;
	public int zoomCenterY0, zoomCenterY1;
	private boolean enablePinchZoom, enableYDrag;
	private int fps = 30;
	private long lastFrame;
	private float lastX, lastY, startZoom;
	private Vector2 tmp = new Vector2();

	public StageApplicationAdapter() {
		instance = this;
	}

	public abstract void initGameSettings();

	public abstract void render(Graphics g);

	public abstract void renderHUD(Graphics g);

	public boolean pTouchDown(float x, float y, int pointer) {
		return false;
	}

	public boolean pTouchDragged(float x, float y, int pointer) {
		return false;
	}

	public boolean pTouchUp(float x, float y, int pointer) {
		return false;
	}

	public void pHUDToucDown(float x, float y, int pointer) {
	}

	public void pHUDTouchDragged(float x, float y, int pointer) {
	}

	public void pHUDTouchUp(float x, float y, int pointer) {
	}

	public void pKeyDown(int keycode) {
	}

	public void pKeyUp(int keycode) {
	}

	public void pKeyTyped(char key) {
	}

	@Override
	public void create() {
		g = new Graphics();
		// Runs before the cameras are built because they take their size from Global.
		initGameSettings();
		camera = new OrthographicCamera();
		camera.setToOrtho(true, Global.scrWidth, Global.scrHeight);
		hudCamera = new OrthographicCamera();
		hudCamera.setToOrtho(true, Global.hudWidth, Global.hudHeight);
		pinchZoom = targetPinchZoom;
		GestureDetector gestures = new GestureDetector(new GestureAdapter() {
			@Override
			public boolean zoom(float initialDistance, float distance) {
				if (enablePinchZoom)
					targetPinchZoom = Math.max(minPinchZoom, Math.min(maxPinchZoom, startZoom * distance / initialDistance));
				// Returning false leaves the event unconsumed, so the touch adapter still sees it.
				return false;
			}
		});
		Gdx.input.setInputProcessor(new InputMultiplexer(gestures, new InputAdapter() {
			@Override
			public boolean touchDown(int sx, int sy, int pointer, int button) {
				// Each new touch rebases the pinch, so a zoom scales from the value in effect when
				// the fingers went down.
				startZoom = targetPinchZoom;
				lastX = sx;
				lastY = sy;
				Vector2 h = toHUD(sx, sy);
				Global.HUDcurrX = h.x;
				Global.HUDcurrY = h.y;
				pHUDToucDown(h.x, h.y, pointer);
				Vector2 w = convertHUD2Pt(h.x, h.y);
				pTouchDown(w.x, w.y, pointer);
				return true;
			}

			@Override
			public boolean touchDragged(int sx, int sy, int pointer) {
				Vector2 h = toHUD(sx, sy);
				Global.HUDcurrX = h.x;
				Global.HUDcurrY = h.y;
				pHUDTouchDragged(h.x, h.y, pointer);
				// Single-finger drag pans: the event comes from pointer 0 and no second finger is
				// down, so a pinch never also pans.
				if (enablePinchZoom && pointer == 0 && !Gdx.input.isTouched(1)) {
					// World units per screen pixel; at zoom 1, scrWidth 800 on a 1600-pixel-wide
					// screen gives 0.5, so a 100-pixel drag right moves the camera 50 left and the
					// content follows the finger.
					float s = camera.zoom * Global.scrWidth / Gdx.graphics.getWidth();
					camera.position.x -= (sx - lastX) * s;
					if (enableYDrag)
						camera.position.y -= (sy - lastY) * camera.zoom * Global.scrHeight / Gdx.graphics.getHeight();
					clampCamera();
				}
				if (pointer == 0) {
					lastX = sx;
					lastY = sy;
				}
				Vector2 w = convertHUD2Pt(h.x, h.y);
				pTouchDragged(w.x, w.y, pointer);
				return true;
			}

			@Override
			public boolean touchUp(int sx, int sy, int pointer, int button) {
				Vector2 h = toHUD(sx, sy);
				pHUDTouchUp(h.x, h.y, pointer);
				Vector2 w = convertHUD2Pt(h.x, h.y);
				pTouchUp(w.x, w.y, pointer);
				return true;
			}

			@Override
			public boolean keyDown(int keycode) {
				// Escape is reported as Back, so desktop Escape acts like the Android back key.
				pKeyDown(keycode == Keys.ESCAPE ? Keys.BACK : keycode);
				return true;
			}

			@Override
			public boolean keyUp(int keycode) {
				pKeyUp(keycode == Keys.ESCAPE ? Keys.BACK : keycode);
				return true;
			}

			@Override
			public boolean keyTyped(char c) {
				pKeyTyped(c);
				return true;
			}
		}));
	}

	/**
	 * Returns the shared tmp vector, which the next call overwrites.
	 */
	private Vector2 toHUD(float sx, float sy) {
		return tmp.set(sx * Global.hudWidth / Gdx.graphics.getWidth(), sy * Global.hudHeight / Gdx.graphics.getHeight());
	}

	/**
	 * Offsets the camera center by the point's distance from the HUD center, scaled to the visible
	 * world; with HUD and screen both 800x480 and the camera at (400,240), HUD (800,0) maps to
	 * (800,0) at zoom 1 and to (1200,-240) at zoom 2.
	 */
	public Vector2 convertHUD2Pt(float hx, float hy) {
		return new Vector2(camera.position.x + (hx / Global.hudWidth - 0.5f) * Global.scrWidth * camera.zoom,
				camera.position.y + (hy / Global.hudHeight - 0.5f) * Global.scrHeight * camera.zoom);
	}

	public Vector2 getCameraPos() {
		return new Vector2(camera.position.x, camera.position.y);
	}

	public void setCameraPos(float x, float y) {
		camera.position.set(x, y, 0);
		clampCamera();
	}

	public void setWorldSize(float w, float h) {
		worldWidth = w;
		worldHeight = h;
	}

	/**
	 * A size of 0 on an axis, as before setWorldSize is called, leaves that axis unclamped.
	 */
	private void clampCamera() {
		float vw = Global.scrWidth * camera.zoom, vh = Global.scrHeight * camera.zoom;
		if (worldWidth > 0)
			camera.position.x = vw >= worldWidth ? worldWidth / 2 : Math.max(vw / 2, Math.min(worldWidth - vw / 2, camera.position.x));
		if (worldHeight > 0) {
			// Without vertical drag, or with a view taller than the world, the view's bottom edge
			// sits on the world's bottom; a world 1000 high and a view 480 high put y at 760.
			if (!enableYDrag || vh >= worldHeight)
				camera.position.y = worldHeight - vh / 2;
			else
				camera.position.y = Math.max(vh / 2, Math.min(worldHeight - vh / 2, camera.position.y));
		}
	}

	public void setEnablePinchZoom(boolean enable) {
		enablePinchZoom = enable;
	}

	public void setEnableYDrag(boolean enable) {
		enableYDrag = enable;
	}

	public void setPinchZoomSettings(float min, float max, float speed) {
		minPinchZoom = min;
		maxPinchZoom = max;
		zoomSpeed = speed;
	}

	public void setZoomCenterY(int y0, int y1) {
		zoomCenterY0 = y0;
		zoomCenterY1 = y1;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	@Override
	public void render() {
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		float d = targetPinchZoom - pinchZoom;
		// Moves at most zoomSpeed per frame and snaps once within one step, so going from 1 to 1.5
		// at 0.05 takes 10 frames.
		pinchZoom = Math.abs(d) <= zoomSpeed ? targetPinchZoom : pinchZoom + Math.signum(d) * zoomSpeed;
		// Pinch zoom 2 gives camera zoom 0.5, drawing things twice as large.
		camera.zoom = 1 / pinchZoom;
		clampCamera();
		camera.update();
		hudCamera.update();
		g.setProjectionMatrix(camera.combined);
		render(g);
		g.setProjectionMatrix(hudCamera.combined);
		renderHUD(g);
		// Sleeps out the rest of the frame budget: at 30 fps the budget is 33 ms, so a 20 ms frame
		// sleeps 13.
		long wait = 1000 / fps - (System.currentTimeMillis() - lastFrame);
		if (wait > 0)
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
		lastFrame = System.currentTimeMillis();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		g.dispose();
	}
}
