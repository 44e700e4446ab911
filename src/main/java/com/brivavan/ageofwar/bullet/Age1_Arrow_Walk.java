/*
 * Pooled projectile that flies in a gravity arc from its launch point and hits its target when it
 * falls back below the height it started from. newObject picks or grows a slot in the static nodes
 * array and set resets position, launch height, velocity and power. Each logic tick moves the
 * bullet, adds gravity to the vertical speed and re-aims the sprite along the current slope, so
 * rotation follows the arc. execute marks it dead and reusable, damages the target and spawns a
 * hit effect; releasePool discards the whole pool.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age1_Arrow_Walk extends BaseBullet {
    public Playerr ani;

    public float speedX, speedY;

    public Warrior target;

    /**
     * Added to speedY after every move, so vertical speed grows by 1 per tick.
     */
    public float gravity = 1f; // 自由落体

    /**
     * Launch height, reset by set; the landing test in logic compares against it.
     */
    private float startY;

    /* 声明子弹池 */
    private static Age1_Arrow_Walk[] nodes = new Age1_Arrow_Walk[32];
    private static int currIndex;
    private boolean inUse;

    public Age1_Arrow_Walk(PMap map, float x, float y, float speed,
                           float speedY, float power, Warrior target) {
        this.map = map;
        this.ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
        set(x, y, speed, speedY, power, target);
    }

    /**
     * Clears dead and marks the instance in use so a recycled arrow moves again; rotation is left
     * to logic because it changes every tick.
     */
    public Age1_Arrow_Walk set(float x, float y, float speed, float speedY,
                               float power, Warrior target) {
        setInUse(true);
        this.dead = false;
        this.x = x;
        startY = y;
        this.y = y;
        this.power = power;
        this.speedX = speed;
        this.target = target;
        this.speedY = speedY;

        ani.setAction(4, -1);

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
        // Position moves by the old speed before gravity is applied. With speedY -10: steps of
        // -10, -9 ... 0 ... +10 sum to 0 after 21 ticks, so y first exceeds startY on tick 22.
        x += speedX;
        y += speedY;
        speedY = speedY + gravity;
        // Rotation is recomputed each tick because gravity keeps changing the slope.
        getAngle();
        if (speedX > 0) {
            ani.setRotate(-angle + 90);
        } else {
            ani.setRotate(-angle - 90);
        }
        ani.playAction();

        // Landing is judged against the launch height alone; execute still hurts the stored target
        // wherever the arrow comes down.
        if (y > startY) {
            execute();
        }
    }

    @Override
    protected int getAngle() {
        // The first tanTable entry above the slope gives the angle in degrees; a slope above every
        // entry leaves the previous angle in place.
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
        // The slot is freed before damage is applied, so newObject may hand this instance out
        // again straight away.
        dead = true;
        setInUse(false);
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
                0, x, y, true));
    }

    public static Age1_Arrow_Walk newObject(PMap map, float x, float y,
                                            float speed, float speedY, float power, Warrior target) {
        // Empty slots get a fresh instance; idle ones are reset through set.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {
                nodes[i] = new Age1_Arrow_Walk(map, x, y, speed, speedY, power, target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) {
                return nodes[i].set(x, y, speed, speedY, power, target);
            }
        }
        // With all slots busy the array doubles and the recursive call fills index equal to the
        // old length.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age1_Arrow_Walk[] newNodes = new Age1_Arrow_Walk[newSize];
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
     * Releases every animation and nulls every slot; instances still referenced elsewhere lose
     * their ani.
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
