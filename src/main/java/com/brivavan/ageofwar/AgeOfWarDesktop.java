/*
 * Desktop launcher and platform handler: main builds this object, hands it to AgeOfWarMain as both
 * the game handler and the promotion handler, and opens an 800x480 window. Purchases credit coins
 * straight to the cover, scores go into the cover's score list, toasts print to standard output
 * and ad requests are ignored.
 */
package com.brivavan.ageofwar;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;
import com.brivavan.ageofwar.lan.EN;
import com.brivavan.engine.Global;

public class AgeOfWarDesktop extends IAgeOfWarHandlerAdapter {
    public static void main(String[] args) {
        AgeOfWarDesktop app = new AgeOfWarDesktop();
        // Native loading through LwjglNativesLoader is switched off only when os.arch reports
        // aarch64.
        LwjglNativesLoader.load = !"aarch64".equals(System.getProperty("os.arch"));
        new LwjglApplication(new AgeOfWarMain(app, app), "Age of War", 800, 480);
    }

    @Override
    public void init() {
        Global.setRootSuffix("ageofwar/rpg/");
        EN.init();

        Global.fontFree.setOffset(0, -40);
        Global.fontFree.setSplitWidth(1);
    }

    @Override
    public void buy(int id) {
        // The product id indexes this table, so id 2 adds 20000 coins; any id outside 0 to 5
        // throws ArrayIndexOutOfBoundsException.
        int[] coins = {3000, 10000, 20000, 45000, 70000, 120000};
        int price = coins[id];
        AgeOfWarCover.instance.coin += price;
    }

    @Override
    public void submitScore() {
        AgeOfWarMain app = AgeOfWarMain.instance;
        int level = app.game.mm.level;
        int diff = app.game.mm.diff;
        int score = app.game.mm.score;
        // Every score is filed under the fixed name "Cat" with the current difficulty and level.
        app.game.cover.putScore("Cat", score, diff, level);
    }

    @Override
    public void showToast(String msg) {
        System.out.println(msg);
    }

    @Override
    public void setEnableAdRequest(boolean enable) {

    }
}
