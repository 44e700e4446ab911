/*
 * Pooled projectile that flies in a straight line at a fixed per-tick velocity, hurts its target
 * once it rises above the target's y, and leaves a hit effect there. newObject hands out an
 * instance from the static nodes array, either building a new one or resetting an idle one through
 * set, which also fixes the sprite rotation for the whole flight. logic moves the bullet each tick
 * until execute marks it dead and free for reuse. releasePool discards every pooled instance
 * together with its animation.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age1_Arrow_Fly extends BaseBullet {
    public Playerr ani;

    public float speedX, speedY;

    public Warrior target;

    /*声明子弹池*/
    private static Age1_Arrow_Fly[] nodes = new Age1_Arrow_Fly[32];
    private static int currIndex;
    /**
     * True from set until execute; newObject reuses an instance only while this is false.
     */
    private boolean inUse;

    public Age1_Arrow_Fly(PMap map, float x, float y, float speed,
                          float speedY, float power, Warrior target) {
        this.map = map;
        this.ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
        set(x, y, speed, speedY, power, target);
    }

    /**
     * Resets every per-shot field, so a recycled instance keeps nothing from its previous shot;
     * returns this so newObject can hand it straight back.
     */
    public Age1_Arrow_Fly set(float x, float y, float speed, float speedY,
                              float power, Warrior target) {
        setInUse(true);
        this.dead = false;
        this.x = x;
        this.y = y;
        this.power = power;
        this.speedX = speed;
        this.speedY = speedY;
        this.target = target;
        ani.setAction(4, -1);
        getAngle();
        // The rotation offset follows horizontal direction: +90 for rightward motion, -90
        // otherwise, including a speedX of 0. It is set once because this bullet's velocity never
        // changes after launch.
        if (speedX > 0) {
            ani.setRotate(-angle + 90);
        } else {
            ani.setRotate(-angle - 90);
        }
        return this;
    }

    @Override
    public void paint(Graphics g, float offx, float offy) {
        g.setColor(1, 1, 1, 1);
        ani.paint(g, x + offx, y + offy);
    }

    @Override
    public void logic() {
        if (dead) {
            return;
        }
        // Constant velocity: with speedX 3 and speedY -4 the bullet covers 5 pixels each tick.
        x += speedX;
        y += speedY;

        ani.playAction();
        // Only y is compared, so the shot lands as soon as it is above the target's y, wherever it
        // is horizontally.
        if (y < target.y) {
            execute();
        }
    }

    @Override
    protected int getAngle() {
        // Linear search turns the slope into whole degrees: the first index whose tanTable entry
        // exceeds the slope becomes the angle, plus 180 when tox/toy lie to the left. If no entry
        // exceeds it, angle keeps its old value; a speedX of 0 gives an infinite float slope
        // rather than an exception.
        float tan = speedY / speedX;
        for (int j = 0; j < tanTable.length; j++) {
            if (tan < tanTable[j]) {
                angle = j;
                if (tox - x < 0 || (tox == x && toy > y)) {
                    angle += 180;
                }
                break;
            }
        }
        return angle;
    }

    @Override
    public void clear() {

    }

    @Override
    public void execute() {
        // Setting dead first makes later logic calls return at once, so the hit cannot fire twice.
        dead = true;
        setInUse(false);
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
                0, x, y, true));
    }

    /*子弹池管理*/
    public static Age1_Arrow_Fly newObject(PMap map, float x, float y,
                                           float speed, float speedY, float power,
                                           Warrior target) {
        // Returns the lowest usable slot: an empty slot gets a new instance, an idle one is reset
        // through set.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {
                nodes[i] = new Age1_Arrow_Fly(map, x, y, speed, speedY, power, target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) {
                return nodes[i].set(x, y, speed, speedY, power, target);
            }
        }
        // Every slot is busy, so the pool is copied into an array twice the size (32, then 64,
        // then 128) and the call retries, landing in the first new null slot.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age1_Arrow_Fly[] newNodes = new Age1_Arrow_Fly[newSize];
        for (int i = 0; i < nodes.length; i++) {
            newNodes[i] = nodes[i];
        }
        nodes = newNodes;
        return newObject(map, x, y, speed, speedY, power, target);
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return inUse;
    }

    private void release() {
        ani.clear();
        ani = null;
    }

    /**
     * Clears each animation and empties every slot; the next newObject calls build instances from
     * scratch.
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
