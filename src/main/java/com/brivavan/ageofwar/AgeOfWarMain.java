/*
 * Application entry object that wires the platform handlers to the game and forwards the frame
 * loop and input to it. Construction stores the handlers and runs handler.init; initGameSettings
 * fixes the 800x480 logical screen and the timing; create registers images, music and sounds and
 * only then builds AgeOfWarGame. Each frame runs game logic, then draws the world and the HUD
 * inside their own begin/end pairs. Touch and key input go to the game or its current subsystem,
 * and pausing saves the map manager's state if it has not finished.
 */
package com.brivavan.ageofwar;

import com.badlogic.gdx.Gdx;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.ImageRegion;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.promotion.IPromoSystemDeviceHandler;

public class AgeOfWarMain extends StageApplicationAdapter {
    public AgeOfWarGame game;
    protected int lastTouchX, lastTouchY;
    public static final String REC_PATH = "ralrelio/ageofwar/";
    public static AgeOfWarMain instance;
    public IAgeOfWarHandler handler;
    public IPromoSystemDeviceHandler promoHandler;

    public AgeOfWarMain(IAgeOfWarHandler handler, IPromoSystemDeviceHandler promoHandler) {
        super();
        this.handler = handler;
        this.promoHandler = promoHandler;
        // handler.init runs before instance is assigned, so init cannot reach this object through
        // AgeOfWarMain.instance.
        handler.init();
        instance = this;
    }

    @Override
    public void initGameSettings() {
        Gdx.input.setCatchBackKey(true);
        // The world and the HUD both use an 800x480 logical resolution.
        Global.setScreenResolution(800, 480);
        Global.setHUDResolution(800, 480);
        Global.needItalicFont = true;
        Global.needBoldFont = true;
        // 30 frames per second, with a 50-millisecond frame duration set separately in Global.
        this.setFps(30);
        Global.setFrameDuration(50);
        setEnablePinchZoom(true);
    }

    @Override
    public void create() {
        super.create();
        ImageRegion.set(Region.paths, Region.widths, Region.heights);

        Global.setDevSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        MusicPlayer.init(new String[] {
                Sys.soundRoot + "main.ogg",
                Sys.soundRoot + "bg.ogg",
        }, new boolean[] {
                true, true,
        });

        // Sound ids are positions in this pool: five effects, E00 to E23, T00 to T03, then two
        // more, 35 entries in all.
        String[] pool = new String[] {
                Sys.soundRoot + "btn.ogg",
                Sys.soundRoot + "die0.ogg",
                Sys.soundRoot + "die1.ogg",
                Sys.soundRoot + "explo0.ogg",
                Sys.soundRoot + "victory.ogg",
                Sys.soundRoot + "E00.ogg",
                Sys.soundRoot + "E01.ogg",
                Sys.soundRoot + "E02.ogg",
                Sys.soundRoot + "E03.ogg",
                Sys.soundRoot + "E04.ogg",
                Sys.soundRoot + "E05.ogg",
                Sys.soundRoot + "E06.ogg",
                Sys.soundRoot + "E07.ogg",
                Sys.soundRoot + "E08.ogg",
                Sys.soundRoot + "E09.ogg",
                Sys.soundRoot + "E10.ogg",
                Sys.soundRoot + "E11.ogg",
                Sys.soundRoot + "E12.ogg",
                Sys.soundRoot + "E13.ogg",
                Sys.soundRoot + "E14.ogg",
                Sys.soundRoot + "E15.ogg",
                Sys.soundRoot + "E16.ogg",
                Sys.soundRoot + "E17.ogg",
                Sys.soundRoot + "E18.ogg",
                Sys.soundRoot + "E19.ogg",
                Sys.soundRoot + "E20.ogg",
                Sys.soundRoot + "E21.ogg",
                Sys.soundRoot + "E22.ogg",
                Sys.soundRoot + "E23.ogg",
                Sys.soundRoot + "T00.ogg",
                Sys.soundRoot + "T01.ogg",
                Sys.soundRoot + "T02.ogg",
                Sys.soundRoot + "T03.ogg",
                Sys.soundRoot + "bugdie.ogg",
                Sys.soundRoot + "coldweaponhit.ogg",
        };
        SoundPlayer.init(pool);
        // One length per pool entry in the same order: every entry gets 2000 except the last two,
        // bugdie and coldweaponhit, which get 1000.
        SoundPlayer.setSndLength(new long[] {
                2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000,
                2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000,
                2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000,
                2000, 2000, 2000, 1000, 1000
        });
        SoundPlayer.setMaxSndSum(10);
        // Built last, after regions and audio are registered; AgeOfWarGame's static block loads
        // its definitions at this first use.
        game = new AgeOfWarGame();
    }

    @Override
    public void render(Graphics g) {
        // Logic advances before drawing, so each frame shows the state after this update.
        game.logic();

        g.begin();
        g.enableBlending();
        game.render(g);

        g.end();
    }

    @Override
    public void renderHUD(Graphics g) {
        g.begin();
        g.enableBlending();
        game.renderHUD(g);
        g.end();
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
        // Saves only while the map manager is the active subsystem and its state is not FINISH, so
        // pausing on the cover or after a finished map saves nothing.
        if (game.currSubSys == game.mm && game.mm.state != AgeOfWarMapManager.FINISH)
            game.mm.saveTemplate();
    }

    @Override
    public boolean pTouchDown(float xInPixel, float yInPixel, int pointerID) {
        game.pointerPressed(xInPixel, yInPixel, pointerID);
        // The touch handlers always return false after forwarding to the game.
        return false;
    }

    @Override
    public boolean pTouchDragged(float xInPixel, float yInPixel, int pointerID) {
        game.pointerDragged(xInPixel, yInPixel, pointerID);
        return false;
    }

    @Override
    public boolean pTouchUp(float xInPixel, float yInPixel, int pointerID) {
        game.pointerReleased(xInPixel, yInPixel, pointerID);
        return false;
    }

    @Override
    public void pHUDToucDown(float xInPixel, float yInPixel, int pointerID) {
        game.HUDPointerPressed(xInPixel, yInPixel, pointerID);
    }

    @Override
    public void pHUDTouchDragged(float xInPixel, float yInPixel, int pointerID) {
        game.HUDPointerDragged(xInPixel, yInPixel, pointerID);
    }

    @Override
    public void pHUDTouchUp(float xInPixel, float yInPixel, int pointerID) {
        game.HUDPointerReleased(xInPixel, yInPixel, pointerID);
    }

    @Override
    public void pKeyTyped(char key) {
        // The current subsystem sees the key before the superclass does.
        game.currSubSys.keyTyped(key);
        super.pKeyTyped(key);
        if (key == 'w') {
            // 'w' lowers the target pinch zoom by 0.1, clamped at minPinchZoom.
            StageApplicationAdapter.instance.targetPinchZoom -= 0.1f;
            if (StageApplicationAdapter.instance.targetPinchZoom < StageApplicationAdapter.instance.minPinchZoom) {
                StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
            }
        }

        if (key == 's') {
            // 's' raises it by 0.1 and caps it at 1: from 0.95 it would reach 1.05 and is set to
            // 1.
            StageApplicationAdapter.instance.targetPinchZoom += 0.1f;
            if (StageApplicationAdapter.instance.targetPinchZoom > 1) {
                StageApplicationAdapter.instance.targetPinchZoom = 1;
            }
        }
    }

    @Override
    public void pKeyDown(int keycode) {
        // Key down and key up go only to the active subsystem, without the superclass call that
        // pKeyTyped makes.
        game.currSubSys.keyDown(keycode);
    }

    @Override
    public void pKeyUp(int keycode) {
        game.currSubSys.keyUp(keycode);
    }

}
