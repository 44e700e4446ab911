/*
 * Provides a pooled arrow that flies in an arc under gravity. set records the start height, and
 * each logic tick moves the arrow, adds gravity to its vertical speed, then recomputes its angle
 * and rotation so the sprite follows the curve. Once the arrow falls back below its start height
 * it counts as a hit: the given target is damaged, a hit effect is added and, when sound is
 * enabled, an impact sound plays. The hit test uses only the start height, not the target's
 * position. Instances come from a static array that reuses free slots and doubles when all are
 * busy.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age0_Arrow_Walk extends BaseBullet {

    public float speedX;

    public float speedY;

    public Warrior target;

    /**
     * Added to speedY on every tick, so the per-tick vertical step changes by this amount each
     * frame.
     */
    public float gravity = 1f;

    public Playerr ani;

    private float startY;

    public Age0_Arrow_Walk(PMap map, float x, float y, float speed, float speedY, float power,
                        Warrior target) {
        this.map = map;
        ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);

        set(x, y, speed, speedY, power, target);
    }

    public Age0_Arrow_Walk set(float x, float y, float speed, float speedY, float power,
                            Warrior target) {
        setInUse(true);
        this.dead = false;
        this.x = x;
        // startY is the height the arrow must fall back past to count as a hit.
        startY = this.y = y;

        this.power = power;
        this.speedX = speed;
        this.target = target;
        this.speedY = speedY;
        ani.setAction(0, -1);

        return this;
    }

    public void paint(Graphics g, float offx, float offy) {
        g.setColor(1, 1, 1, 1);
        ani.paint(g, (x + offx), (y + offy));
    }

    public void logic() {
        if (!dead) {
            x += speedX;
            y += speedY;
            // Example: with speedY -10 and gravity 1, ticks 1 to 21 add -10 through 10, which sum
            // to 0; on tick 22 the arrow moves 11 and y passes startY, triggering execute.
            speedY += gravity;
            getAngle();
            // The rotation offset depends on horizontal direction, so arrows flying either way
            // point along their path.
            if (speedX > 0) {
                ani.setRotate(-angle + 90);
            } else {
                ani.setRotate(-angle - 90);
            }
            ani.playAction();

            // The test is strictly greater, so an arrow that lands exactly on startY flies one
            // more tick.
            if (y > startY) {
                execute();
            }
        }
    }

    protected int getAngle() {
        float tan = speedY / speedX;
        for (int i = 0; i < tanTable.length; i++) {
            if (tan < tanTable[i]) {
                angle = i;
                // Adds 180 when tox lies at smaller x than the arrow, or at the same x with larger
                // y.
                if ((tox - x < 0) || ((tox == x && toy > y))) {
                    angle += 180;
                }
                break;
            }
        }
        return angle;
    }

    public void clear() {
    }

    public void execute() {
        dead = true;
        setInUse(false);
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
                0, x, y, true));
        // The impact sound plays only when sound is globally enabled; the damage and the hit
        // effect do not depend on this setting.
        if(Global.enableSound){
            SoundPlayer.play(Sys.soundRoot+"coldweaponhit.ogg");
        }
    }

    private static int currIndex;
    private static Age0_Arrow_Walk nodes[] = new Age0_Arrow_Walk[32];

    public static Age0_Arrow_Walk newObject(PMap map, float x, float y, float speed, float speedY, float power,
                                         Warrior target) {
        // Returns the first empty slot filled with a new instance, or else the first free instance
        // after resetting it through set.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {
                nodes[i] = new Age0_Arrow_Walk(map, x, y, speed, speedY, power, target);
                return nodes[i];
            } else if (!nodes[i].isInUse()) {
                return nodes[i].set(x, y, speed, speedY, power, target);
            }
        }
        // All slots are busy, so the array doubles, the existing instances are copied over and the
        // call retries, filling the first new empty slot.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age0_Arrow_Walk temp[] = new Age0_Arrow_Walk[newSize];
        for (int i = 0; i < nodes.length; i++) {
            temp[i] = nodes[i];
        }
        nodes = temp;

        return newObject(map, x, y, speed, speedY, power, target);
    }

    public void setInUse(boolean isInUse) {
        this.inUse = isInUse;
    }

    public boolean isInUse() {
        return inUse;
    }

    private boolean inUse;

    private void release() {
        ani.clear();
        ani = null;
    }

    /**
     * Releases every pooled animation and empties the slots, so the next newObject builds new
     * instances.
     */
    public static void releasePool() {
        currIndex = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                nodes[i].release();
                nodes[i] = null;
            }
        }
    }
}
