/*
 * Pooled missile aimed at its target's position at launch and flown in a straight line, trailing a
 * smoke particle system when graphics are set to HIGH. set derives the velocity from lineSpeed via
 * calcSpeed and fixes the rotation; logic moves the missile and the smoke emitter together and
 * triggers execute by y for ground targets, or by distance or overshoot for others. On HIGH
 * graphics the slot stays in use after the hit until the smoke's die handler removes the particles
 * and frees it; otherwise execute frees it directly. The particle definition is loaded once and
 * shared by all instances.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;

import java.io.IOException;

public class Age1_Helicopter extends BaseBullet {
    public Playerr ani;

    public float speedX, speedY;

    public Warrior target;

    /* 声明子弹池 */
    private static Age1_Helicopter[] nodes = new Age1_Helicopter[32];
    private static int currIndex;
    private boolean inUse;

    /**
     * Loaded lazily by the first HIGH-graphics constructor and shared by every instance; if
     * reading fails the stack trace is printed and the unread definition is still used.
     */
    public static ParticleSystemDef def;
    /**
     * Built once per instance and reused on every recycle; stays null unless graphics are HIGH.
     */
    public CatParticleSystem particle;

    public Age1_Helicopter(PMap map, float x, float y, float speed,
                           float power, Warrior target) {
        this.map = map;
        this.ani = new Playerr(Sys.spriteRoot + "E_Bullet", true, true);
        if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
            if (def == null) {
                def = new ParticleSystemDef();
                try {
                    def.read(CatFileReader.read(Sys.particleRoot + "PSmoke"
                            + ".par").read());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each instance gets its own system from the shared definition.
            particle = def.createParticleSystem(false);
            particle.setDefaultSecondsElapsed(0.05f);
        }
        set(x, y, speed, power, target);
    }

    public Age1_Helicopter set(float x, float y, float speed,
                               float power, Warrior target) {
        setInUse(true);
        this.dead = false;
        this.x = x;
        this.y = y;
        this.power = power;
        this.target = target;

        ani.setAction(6, -1);
        lineSpeed = speed;
        // Velocity is computed once toward where the target stands now, so a moving target is not
        // tracked afterwards.
        float[] s = calcSpeed(x, y, target.x, target.y, lineSpeed);
        speedX = s[0];
        speedY = s[1];
        getAngle();
        // Unlike the arrow bullets, the offset is always -90 whatever the horizontal direction.
        ani.setRotate(-angle - 90);

        if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
            // Near-endless life keeps smoke emitting during flight; execute sets it to 0 so the
            // remaining particles can die out.
            particle.setLifeCycle(Integer.MAX_VALUE);
            particle.setPosition(x, y);
            particle.onUpdate(0.1f);
            // Re-added on every set, since the die handler removes it from the global list.
            AgeOfWarMapManager.particles.add(particle);
            // 烟雾消散后才回收到子弹池
            particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
                @Override
                public void handle() {
                    AgeOfWarMapManager.removeParticle(particle);
                    setInUse(false);
                }
            });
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
        x += speedX;
        y += speedY;
        ani.playAction();

        // Ground targets use a pure y test; every other walk type uses distance or overshoot.
        if (target.bean.walkType == Warrior.WALK_GROUND) {
            // walkType 为 0 时以y轴为准
            if (y > target.y) {
                execute();
            }
        } else {
            // 其他类型以距离为准
            float currDistance = Tool.getDistanceF(x, y, target.x, target.y);
            // For example, with lineSpeed 6 the hit triggers inside 12 pixels.
            // A shot that misses a moving target ends once it has passed the target's x.
            if (currDistance < lineSpeed * 2 || (target.x - x) * speedX < 0) {
                execute();
            }
        }
        // The emitter follows the missile each tick so the smoke trails behind it.
        if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
            particle.setPosition(x, y);
        }
    }

    @Override
    protected int getAngle() {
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
        // With HIGH graphics inUse stays true here, so newObject cannot reuse the instance while
        // its smoke is still visible.
        if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
            particle.setLifeCycle(0);
        } else {
            setInUse(false);
        }
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot + "E_Hit",
                2, x, y, true));
        if (Global.enableSound) {
            SoundPlayer.play(Sys.soundRoot + "explo0.ogg");
        }
    }

    /* 子弹池管理 */
    public static Age1_Helicopter newObject(PMap map, float x, float y,
                                            float speed, float power, Warrior target) {
        // A missile whose smoke is still fading counts as in use and is skipped here.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {
                nodes[i] = new Age1_Helicopter(map, x, y, speed, power, target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) {
                return nodes[i].set(x, y, speed, power, target);
            }
        }
        // All slots busy (including those waiting on smoke): the pool doubles and the call
        // retries.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age1_Helicopter[] newNodes = new Age1_Helicopter[newSize];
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
     * Frees each animation and empties the pool; particle systems are not touched here.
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
