/*
 * Rocket bullet in a static pool that grows when full: newObject hands out a free instance, set
 * resets it and points its sprite along its velocity, and logic moves it each frame. Once it rises
 * past its target's y, execute hurts the target and adds a hit explosion. At HIGH graphics level
 * each rocket also drags its own smoke particle system, registered with AgeOfWarMapManager while
 * it flies. releasePool empties the whole pool.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.android.resource.CatFileReader;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;

import java.io.IOException;

public class Age3_Rocket_Fly extends BaseBullet{
    public Playerr ani;
    public float speedX;
    public float speedY;
    public Warrior target;
    public CatParticleSystem particle;
    /**
     * Smoke definition shared by every rocket, read from file only once, when the first rocket is
     * built at HIGH graphics level.
     */
    public static ParticleSystemDef def;
    public Age3_Rocket_Fly(PMap map, float x,float y,
        float speed,float speedY,float power,Warrior target){
        this.map = map;
        ani = new Playerr(Sys.spriteRoot+"E_Bullet",true,true);
        if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
            if (def == null) {
                def = new ParticleSystemDef();
                try {

                    def.read(CatFileReader.read(Sys.particleRoot+"PSmoke.par").read());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each rocket gets its own system from the shared definition; below HIGH level
            // particle stays null, so every later use checks the same graphics level first.
            particle = def.createParticleSystem(false);
            particle.setDefaultSecondsElapsed(0.05f);
        }
        set(x, y, speed, speedY,power,target);
    }
    public Age3_Rocket_Fly set(float x,float y,
        float speed,float speedY,float power,Warrior target){
        setInUse(true);
        dead = false;
        this.x = x;
        this.y = y;
        this.power = power;
        this.speedX = speed;
        this.speedY = speedY;
        this.target = target;
        // Picks action 8, then turns the sprite by getAngle's result, offset by +90 when moving
        // right and by -90 otherwise.
        ani.setAction(8, -1);
        getAngle();
        if (speedX > 0)
            ani.setRotate(-angle + 90);
        else
            ani.setRotate(-angle - 90);
        if (Statics.GRAPHICS_LEVEL == Statics.HIGH) {
            // An endless life cycle keeps the trail emitting while the rocket flies; execute sets
            // it to 0 so the trail can end.
            particle.setLifeCycle(Integer.MAX_VALUE);
            particle.setPosition(x, y);
            particle.onUpdate(0.1f);
            AgeOfWarMapManager.particles.add(particle);
            // the pooled object is only freed once its smoke trail has died out
            particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {

                public void handle() {
                    AgeOfWarMapManager.removeParticle(particle);
                    setInUse(false);
                }

            });
        }
        return this;
    }
    public void paint(Graphics g, float offx, float offy){
        g.setColor(1,1,1,1f);
        ani.paint(g, x+offx, y+offy);
    }
    public void logic(){
        if (!dead){
            x += speedX;
            y += speedY;
            ani.playAction();
            // Impact is tested on y alone: as soon as y is smaller than target.y the rocket
            // explodes, whatever x is.
            if (y < target.y) {
                execute();
            }
            if (Statics.GRAPHICS_LEVEL == Statics.HIGH)
                particle.setPosition(x, y);
        }
    }
    protected int getAngle(){
        // Float division: a speedX of 0 gives an infinite or NaN ratio, and positive infinity or
        // NaN is below no table entry, so angle keeps its old value. Otherwise angle is the index
        // of the first entry greater than the ratio.
        float tan = speedY / speedX;
        for(int i = 0;i < tanTable.length;i++){
            if (tan < tanTable[i]){
                angle = i;

                if(tox-x<0 || (tox == x && toy >y))//第二三象限
                    angle += 180;
                break;
            }
        }
        return angle;
    }
    public void clear() {

    }
    public void execute(){
        dead = true;
        // At HIGH level a life cycle of 0 lets the trail fade, and the die handler registered in
        // set frees the slot; at other levels the slot is freed at once.
        if (Statics.GRAPHICS_LEVEL == Statics.HIGH)
            particle.setLifeCycle(0);
        else
            setInUse(false);
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot+"E_Hit",0, x, y,true));
    }
    private static Age3_Rocket_Fly[] nodes = new Age3_Rocket_Fly[32];
    private static int currIndex = 0;
    public static Age3_Rocket_Fly newObject(PMap map, float x,float y,
                float speed,float speedY,float power,Warrior target) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {// 当前地图已初始化但未使用空间

                nodes[i] = new Age3_Rocket_Fly(map,x,y,
                        speed,speedY,power,target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) // 未使用
                return nodes[i].set(x,y,
                        speed,speedY,power,target);
        }
        // Every slot is busy, so the array doubles and the recursive call fills the first new null
        // slot; for example, 32 busy rockets grow the array to 64 and the new one goes to index
        // 32.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age3_Rocket_Fly[] tempReferance = new Age3_Rocket_Fly[newSize];
        for (int j = 0; j < nodes.length; j++) {
            tempReferance[j] = nodes[j];
        }
        nodes = tempReferance;
        return newObject(map,x,y,
                speed,speedY,power,target);
    }
    private boolean inUse;
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
    // 当前比对象是否在使用中
    public boolean isInUse() {
        return inUse;
    }
    // 释放本对象
    private void release() {
        ani.clear();
        ani = null;
    }
    // 释放对象池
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
