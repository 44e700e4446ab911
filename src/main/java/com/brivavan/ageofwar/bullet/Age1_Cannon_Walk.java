/*
 * Pooled shell that flies in a gravity arc and explodes once it drops below its target's y,
 * damaging the target plus every other unit within 50 pixels. newObject and set manage the shared
 * nodes pool as the other bullets do, with set also storing the launch height. logic moves the
 * shell, applies gravity and re-rotates the sprite every tick. execute frees the slot, walks the
 * map's role list for splash damage, hurts the main target, spawns an explosion effect and plays a
 * sound when sound is enabled.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Age1_Cannon_Walk extends BaseBullet {
    public Playerr ani;

    public float speedX, speedY;

    public Warrior target;

    /**
     * Per-tick increase of speedY; the arc is symmetric, so a shell launched with speedY -8 is
     * back at its start height after 17 ticks.
     */
    public float gravity = 1f; // 自由落体

    /**
     * Stored by set but not read by the landing test, which uses the target's y instead.
     */
    private float startY;

    /* 声明子弹池 */
    private static Age1_Cannon_Walk[] nodes = new Age1_Cannon_Walk[32];
    private static int currIndex;
    private boolean inUse;

    public Age1_Cannon_Walk(PMap map, float x, float y, float speed,
                            float speedY, float power, Warrior target) {
        this.map = map;
        this.ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
        set(x, y, speed, speedY, power, target);
    }

    public Age1_Cannon_Walk set(float x, float y, float speed, float speedY,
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

        // Action 5 here, where the arrow bullets use action 4.
        ani.setAction(5, -1);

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
        x += speedX;
        y += speedY;
        // Gravity is applied after the move, so the first tick uses the launch speed unchanged.
        speedY = speedY + gravity;
        getAngle();
        if (speedX > 0) {
            ani.setRotate(-angle + 90);
        } else {
            ani.setRotate(-angle - 90);
        }
        ani.playAction();

        // Explodes once it falls below the target's y, whatever the horizontal distance.
        if (y > target.y) {
            execute();
        }
    }

    @Override
    protected int getAngle() {
        // Slope-to-degrees lookup via tanTable; leaves angle unchanged when no entry exceeds the
        // slope.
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
        dead = true;
        setInUse(false);
        // Splash pass over the map's linked role list, following next from start; roles that are
        // not Warrior are ignored.
        for (Role enemy = map.roleList.start; enemy != null; enemy = enemy.next) {
            if (!(enemy instanceof Warrior)) {
                continue;
            }
            Warrior w = (Warrior) enemy;
            // Skips the target, units on this bullet's own side and units already dead.
            if (w == target || w.positive == positive || w.hp <= 0) {
                continue;
            }
            // 在炮弹爆炸范围内
            if ((x - w.x) * (x - w.x) + (y - w.y) * (y - w.y) < 50 * 50
                    && (walkType == w.bean.walkType || walkType == Warrior.WALK_BOTH)) {
                // Each unit in range takes full power, with no falloff. A unit 30 px across and 40
                // px down gives 900 + 1600 = 2500, not below 2500, so a unit exactly 50 px away is
                // not hit.
                w.hurt(power);
            }
        }
        // The target is hurt here; the splash loop above skips it.
        target.hurt(power);
        // Explosion variant 2, where the arrow bullets use 0.
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
                2, x, y, true));
        // Sound plays only when the global flag is on; damage and effect do not depend on it.
        if (Global.enableSound) {
            SoundPlayer.play(Sys.soundRoot + "explo0.ogg");
        }
    }

    public static Age1_Cannon_Walk newObject(PMap map, float x, float y,
                                             float speed, float speedY, float power, Warrior target) {
        // Lowest empty or idle slot wins; idle slots are reinitialised through set.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {
                nodes[i] = new Age1_Cannon_Walk(map, x, y, speed, speedY, power, target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) {
                return nodes[i].set(x, y, speed, speedY, power, target);
            }
        }
        // Pool is full: double it, copy the old entries and retry.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age1_Cannon_Walk[] newNodes = new Age1_Cannon_Walk[newSize];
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
     * Frees every animation and empties the pool.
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
