/*
 * Ground shell that moves by fixed per-frame speeds and explodes once it passes its target's x,
 * the direction of the test set by positive. On impact it hurts the target and each other living
 * enemy within 50 units whose walk type matches, then adds an explosion. Instances live in a
 * static pool that doubles when full and is emptied by releasePool.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.AgeOfWarMapManager;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Age3_Tank_Walk extends BaseBullet{
    public Playerr ani;
    public float speedX;
    public float speedY;
    public Warrior target;
    private float startY;
    public Age3_Tank_Walk(PMap map, float x,float y,
        float speed,float speedY,float power,Warrior target){
        this.map = map;
        ani = new Playerr(Sys.spriteRoot+"E_Bullet2",true,true);
        set(x, y, speed, speedY,power,target);
    }
    public Age3_Tank_Walk set(float x,float y,
        float speed,float speedY,float power,Warrior target){
        setInUse(true);
        dead = false;
        this.x = x;
        startY = this.y = y;
        this.power = power;
        this.speedX = speed;
        this.speedY = speedY;
        this.target = target;
        ani.setAction(0, -1);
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
            // With positive true the shell hits once it is right of target.x, otherwise once it is
            // left of it; y plays no part in the test.
            if (positive ? x > target.x : x < target.x) {
                execute();
            }
        }
    }
    public void clear() {

    }
    public void execute(){
        dead = true;
        setInUse(false);
        for(Role role = map.roleList.start; role != null; role = role.next) {
            if (role instanceof Warrior) {
                Warrior warrior = (Warrior) role;
                // Only enemies still alive are checked; the target, allies and dead warriors
                // are skipped.
                if (warrior != target && warrior.positive != positive && warrior.hp > 0) {
                    // Comparing squared distance with 50*50 avoids a square root: a warrior 30
                    // across and 30 down gives 1800 < 2500 and is hit, one 40 across and 40 down
                    // gives 3200 and is not. The shell's walkType must also equal the warrior's or
                    // be WALK_BOTH.
                    if (((x - warrior.x) * (x - warrior.x)
                            + (y - warrior.y) * (y - warrior.y) < 50 * 50)&&(walkType == warrior.bean.walkType ||walkType == Warrior.WALK_BOTH)) {
                        warrior.hurt(power);
                    }
                }
            }
        }
        // The target is hit here; the splash above skips it.
        target.hurt(power);
        AgeOfWarMapManager.addExplo(Explo.newObject(Sys.spriteRoot+"E_Bullet2",1, x, y,true));
    }
    private static Age3_Tank_Walk[] nodes = new Age3_Tank_Walk[32];
    private static int currIndex = 0;
    public static Age3_Tank_Walk newObject(PMap map, float x,float y,
                float speed,float speedY,float power,Warrior target) {
        // The scan gives a null slot a new instance and resets the first idle one through set.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {// 当前地图已初始化但未使用空间

                nodes[i] = new Age3_Tank_Walk(map,x,y,
                        speed,speedY,power,target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) // 未使用
                return nodes[i].set(x,y,
                        speed,speedY,power,target);
        }
        // When no slot is free, doubling and then retrying puts the shell in the first new slot.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age3_Tank_Walk[] tempReferance = new Age3_Tank_Walk[newSize];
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
        // Each slot is nulled after release, so the next newObject constructs a new instance.
        currIndex = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                nodes[i].release();
                nodes[i] = null;
            }
        }
    }
}
