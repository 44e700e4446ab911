/*
 * Pooled straight-line bullet aimed at its target's position at launch, which hits when it rises
 * above the target's y and leaves a hit effect. set stores the shot, gets the per-tick velocity
 * from calcSpeed with lineSpeed and fixes the rotation once. logic moves it each tick and calls
 * execute, which frees the slot, damages the target and spawns the effect. newObject and
 * releasePool manage the static nodes array shared by all instances of this class.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age1_Tower_Fly extends BaseBullet {
    public Playerr ani;

    public float speedX, speedY;

    public Warrior target;

    /* 声明子弹池 */
    private static Age1_Tower_Fly[] nodes = new Age1_Tower_Fly[32];
    private static int currIndex;
    private boolean inUse;

    public Age1_Tower_Fly(PMap map, float x, float y, float speed,
                          float power, Warrior target) {
        this.map = map;
        this.ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
        set(x, y, speed, power, target);
    }

    public Age1_Tower_Fly set(float x, float y, float speed,
                              float power, Warrior target) {
        // Clearing dead and setting inUse lets a recycled instance fly again.
        setInUse(true);
        this.dead = false;
        this.x = x;
        this.y = y;
        this.power = power;
        this.target = target;

        ani.setAction(4, -1);

        // The two components returned by calcSpeed become the fixed velocity for the whole flight.
        lineSpeed = speed;
        float[] s = calcSpeed(x, y, target.x, target.y, lineSpeed);
        speedX = s[0];
        speedY = s[1];
        getAngle();
        // Offset is always -90, independent of the horizontal direction.
        ani.setRotate(-angle - 90);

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
        ani.playAction();
        // The hit is decided by y alone; a shot that never rises above the target's y keeps
        // flying.
        if (y < target.y) {
            execute();
        }
    }

    @Override
    protected int getAngle() {
        // Slope-to-degrees lookup in tanTable; angle stays unchanged if the slope exceeds every
        // entry.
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
        // dead stops further movement; clearing inUse lets newObject reuse this slot.
        dead = true;
        setInUse(false);
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
                0, x, y, true));
    }

    /* 子弹池管理 */
    public static Age1_Tower_Fly newObject(PMap map, float x, float y,
                                           float speed, float power, Warrior target) {
        // First empty or idle slot from index 0 is used.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {
                nodes[i] = new Age1_Tower_Fly(map, x, y, speed, power, target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) {
                return nodes[i].set(x, y, speed, power, target);
            }
        }
        // Full pool: copy into a doubled array and retry into the first new slot.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age1_Tower_Fly[] newNodes = new Age1_Tower_Fly[newSize];
        for (int i = 0; i < nodes.length; i++) {
            newNodes[i] = nodes[i];
        }
        nodes = newNodes;
        return newObject(map, x, y, speed, power, target);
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
     * Clears every animation and empties all slots; new instances are built on the next newObject.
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
