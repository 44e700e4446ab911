/*
 * Launches the game in an 800x480 LWJGL desktop window and also acts as its platform handler. main
 * builds one instance and passes it twice to AgeOfWarMain. init sets an empty root suffix and runs
 * EN.init, while the ad and vendor hooks do nothing and toasts print to stdout. submitScore reads
 * level, difficulty and score from the running game and records them under a fixed name.
 */
package com.brivavan.ageofwar;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglNativesLoader;
import com.brivavan.ageofwar.lan.EN;
import com.brivavan.engine.Global;

/**
 * Desktop handler for running the game in an LWJGL window; vendor, ad and toast hooks are no-ops or
 * print to stdout.
 */
public class AgeOfWarDesktop4Test extends IAgeOfWarHandlerAdapter {

    public static void main(String[] argv) {
        AgeOfWarDesktop4Test desktop = new AgeOfWarDesktop4Test();
        // Native loading is switched off only when the JVM reports aarch64; any other value,
        // including a missing property, keeps loading on.
        LwjglNativesLoader.load = !"aarch64".equals(System.getProperty("os.arch"));
        new LwjglApplication(new AgeOfWarMain(desktop, desktop), "Age of War Test", 800, 480);
    }

    @Override
    public void setEnableAdRequest(boolean enable) {
    }

    @Override
    public void init() {
        Global.setRootSuffix("");
        EN.init();

    }

    public void checkVendor() {

    }

    /**
     * Always returns false, whether or not init has run.
     */
    public boolean isInited() {
        return false;
    }

    @Override
    public void showToast(String str) {
        System.out.println(str);
    }

    public void showVendor() {

    }

    @Override
    public void submitScore() {
        // Reads everything through the static AgeOfWarMain.instance, so that instance and its game
        // must exist or this throws a NullPointerException.
        AgeOfWarMain main = AgeOfWarMain.instance;
        int level = main.game.mm.level;
        int diff = main.game.mm.diff;
        int points = main.game.mm.score;
        main.game.cover.putScore("Cat", points, diff, level);
    }

}
