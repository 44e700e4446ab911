/*
 * Top-level game object that loads enemy, turret and level definitions once, builds the cover and
 * map-manager subsystems after loading ends, and makes the cover active first. A PromotionSystem
 * overlays the HUD: it is painted after the game's HUD and gets first refusal on each HUD pointer
 * event, and while it is visible, ad requests are switched off through the platform handler. The
 * loading screen runs cover.logic in the background, advances a progress counter and shows a
 * random tip until the counter reaches 100. Static helpers draw text wrapped, shadowed or
 * outlined.
 */
package com.brivavan.ageofwar;

import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.Level;
import com.brivavan.ageofwar.def.TurretDef;
import com.brivavan.ageofwar.lan.Lan;
import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Painter;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Font;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.promotion.IPromotionSystemStateListener;
import com.brivavan.promotion.ui.PromotionSystem;
import com.brivavan.util.NameGenerator;

import java.io.IOException;

public class AgeOfWarGame extends SimpleGame {

    static {
        TurretDef.load();
        Enemys.load();
        Level.load();
        Global.loadBin();
    }

    public AgeOfWarCover cover;
    public AgeOfWarMapManager mm;

    public static AgeOfWarGame instance;

    public static NameGenerator ng;
    public static int SPLIT_NONE = 0;
    public static int SPLIT_CHAR = 1;
    public static int SPLIT_WORD = 2;
    private int tipNo = Tool.getRandom(Lan.tip.length);
    private CollisionArea[] rect;
    public PromotionSystem promoSystem;

    public AgeOfWarGame() {
        super();
        // Other classes reach the game through this static field, as AgeOfWarDesktop.submitScore
        // does.
        instance = this;
        promoSystem = new PromotionSystem(AgeOfWarMain.instance.promoHandler, true);
        promoSystem.setStateListener(new IPromotionSystemStateListener() {
            // Holds the ad setting that was in force when the promotion system last opened; it
            // decides whether ads come back on when it hides.
            private boolean lastAdEnable = false;

            @Override
            public void stateChanged(int preState, int currState) {
                // -1 means the promotion system is hidden
                if (currState == -1) {
                    if (lastAdEnable) AgeOfWarMain.instance.handler.setEnableAdRequest(true); //enable ads
                } else if (currState == 1
                        || currState == 0
                        || currState == 2
                        || currState == 3) {
                    // Recorded only on the move out of the hidden state, so later moves between
                    // visible states keep the value from before ads were disabled.
                    if (preState == -1)
                        lastAdEnable = AgeOfWarMain.instance.handler.isAdEnabled();
                    AgeOfWarMain.instance.handler.setEnableAdRequest(false); //disable ads
                }
            }
        });
    }

    @Override
    public void setCurrSys(SubSys newSys, int changeScene, boolean lastClearMem, boolean thisInit, boolean setLastSys) {
        // Whatever changeScene the caller passes, the superclass always receives -1.
        super.setCurrSys(newSys, -1, lastClearMem, thisInit, setLastSys);
    }

    public static String getRandomName() {
        // The generator is built on the first call and reused on later calls.
        if (ng == null)
            try {
                ng = new NameGenerator(Sys.addPngRoot + "name0");
            } catch (IOException e) {
                e.printStackTrace();
            }
        return ng.compose(2 + Tool.getRandom(2));
    }

    public static final int drawStringWithSplit(Graphics g, String str, float x,
            float y, int anchor, float width, int type) {
        String[] s;
        // SPLIT_CHAR wraps by width with Tool.cutString; any type other than SPLIT_NONE and
        // SPLIT_CHAR wraps at spaces with Tool.cutToken.
        if (type == SPLIT_NONE) {
            s = new String[] { str };
        } else if (type == SPLIT_CHAR) {
            s = Tool.cutString(g.getFont(), str, width);
        } else {
            s = Tool.cutToken(g.getFont(), str, width, " ");
        }
        int num = s.length;
        // Lines stack by font height, so three lines in a 20-pixel font land at y, y+20 and y+40;
        // the returned count lets callers size the block.
        for (int i = 0; i < num; i++) {
            g.drawString(s[i], x, y + i * g.getFont().getHeight(), anchor);
        }
        return num;
    }

    public static final void drawString(Graphics g, String s, float x, float y,
            int anchor, int bgColor, int color, Font f) {
        g.setFont(f);
        Painter.drawString(g, s, x, y, anchor, bgColor, color);
    }

    public static final void drawString(Graphics g, String s, float x, float y,
            int anchor, int bgColor, int color, float alpha, Font f) {
        g.setFont(f);
        Painter.drawString(g, s, x, y, anchor, bgColor, color, alpha);
    }

    /**
     * Draws a drop shadow: the text in colour c shifted 2 pixels right and down, then c2 at the
     * given position on top.
     */
    public static final void drawString2(Graphics g, String s, float x,
            float y, int anchor, int c, int c2, Font f) {
        g.setFont(f);
        Painter.drawString(g, s, x + 2, y + 2, anchor, c);
        Painter.drawString(g, s, x, y, anchor, c2);
    }

    /**
     * Outlines the text: colour c at all eight 2-pixel offsets around the position, then c2 in the
     * centre last so it covers them.
     */
    public static final void drawString3(Graphics g, String s, float x,
            float y, int anchor, int c, int c2, Font f) {
        g.setFont(f);
        Painter.drawString(g, s, x + 2, y + 2, anchor, c);
        Painter.drawString(g, s, x - 2, y + 2, anchor, c);
        Painter.drawString(g, s, x - 2, y - 2, anchor, c);
        Painter.drawString(g, s, x + 2, y, anchor, c);
        Painter.drawString(g, s, x, y + 2, anchor, c);
        Painter.drawString(g, s, x, y - 2, anchor, c);
        Painter.drawString(g, s, x + 2, y - 2, anchor, c);
        Painter.drawString(g, s, x - 2, y, anchor, c);

        Painter.drawString(g, s, x, y, anchor, c2);

    }

    public static final void drawString(Graphics g, String s, float x, float y,
            int anchor, int c, Font f) {
        g.setFont(f);
        Painter.drawString(g, s, x, y, anchor, c);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();

        cover = new AgeOfWarCover(this);
        mm = new AgeOfWarMapManager(this);

        // Both subsystems are created only once loading has finished; the cover is then made
        // active and initialised.
        setCurrSys(cover, -1, true, true, false);
    }

    @Override
    public void renderHUD(Graphics g) {
        super.renderHUD(g);
        // Painted after the game HUD so the promotion overlay sits on top.
        promoSystem.paintHUD(g);
    }

    @Override
    public void HUDPointerPressed(float x, float y, int id) {
        // A true result means the promotion system took the touch and the game never sees it;
        // dragged and released follow the same rule.
        boolean block = promoSystem.HUDPointerPressed(x, y, id);
        if (!block) super.HUDPointerPressed(x, y, id);
    }

    @Override
    public void HUDPointerDragged(float x, float y, int id) {
        boolean block = promoSystem.HUDPointerDragged(x, y, id);
        if (!block) super.HUDPointerDragged(x, y, id);
    }

    @Override
    public void HUDPointerReleased(float x, float y, int id) {
        boolean block = promoSystem.HUDPointerReleased(x, y, id);
        if (!block) super.HUDPointerReleased(x, y, id);
    }

    /**
     * Loading-screen sprites, created lazily on the first loading frame and cleared and nulled
     * when loading completes.
     */
    private Playerr load;
    private Playerr load2;

    @Override
    public void drawLoading(Graphics g) {
        if (this.showLoading) {
            // From progress 10 on, the cover's logic keeps running behind the loading screen.
            if (loadingProgress >= 10) {
                cover.logic();
            }
            // Progress rises by one per call but never past loadingStop, so loading completes only
            // when loadingStop is at least 100.
            if (loadingProgress < loadingStop) {
                loadingProgress++;
            }

            if (load == null) {

                load = new Playerr(Sys.spriteRoot + "UI_Loading", true, true);
                // Collision areas of frame 2 placed around the screen centre; rect[2] gives the
                // box that the tip text is centred in.
                rect = load.getFrame(2).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
            }

            if (load2 == null) {
                // Ids below 2 use the one-argument Playerr constructor, the others the
                // three-argument one.
                int id = Tool.getRandom(4);
                if (id < 2) {
                    load2 = new Playerr(Sys.spriteRoot + "LoadingAnim" + id);
                } else {
                    load2 = new Playerr(Sys.spriteRoot + "LoadingAnim" + id, true, true);
                }
                load2.playAction(0, -1);
            }
            load.getFrame(2).paintFrame(g);
            load2.playAction();
            load2.paint(g, Global.halfScrW, Global.halfScrH);

            Global.fontFree.setTrueTypeSize(16);
            // The tip wraps at spaces within 1000 pixels and is drawn 16 pixels per line, starting
            // 30 pixels above the centre of rect[2].
            String[] ts = Tool.cutToken(Global.fontFree.setTrueTypeSize(16), Lan.tip[tipNo], 1000, " ");
            for (int i = 0; i < ts.length; i++) {
                drawString(g, ts[i], rect[2].centerX(), rect[2].centerY() - 30 + i * 16, Graphics.VCENTER | Graphics.HCENTER, 0xAA000000, 0xFFFFFFFF,
                        Global.fontFree.setTrueTypeSize(16));
            }

            // Resets loadingStop, hides the screen and picks a new tip for the next load, then
            // frees both sprites so the next loading screen reloads them.
            if (loadingProgress == 100) {
                loadingStop = 0;
                showLoading = false;
                tipNo = Tool.getRandom(Lan.tip.length);

                load.clear();
                load = null;
                load2.clear();
                load2 = null;
            }
        }
    }
}
