/*
 * Tower bullet fired in a straight line at a warrior: set turns the launch speed into x and y
 * steps toward the target. logic moves it each frame until it is above the target's y, and then
 * execute hurts the target and frees the pooled instance. Instances come from a static array that
 * doubles when full.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Age3_Tower_Fly extends BaseBullet{
    public Playerr ani;
    public float speedX;
    public float speedY;
    public Warrior target;
    public Age3_Tower_Fly(PMap map, float x,float y,
        float speed,float power,Warrior target){
        this.map = map;
        ani = new Playerr(Sys.spriteRoot+"E_Bullet2",true,true);
        set(x, y, speed, power,target);
    }
    public Age3_Tower_Fly set(float x,float y,
        float speed,float power,Warrior target){
        setInUse(true);
        dead = false;
        this.x = x;
        this.y = y;
        this.power = power;
        this.target = target;
        ani.setAction(7, -1);
        this.lineSpeed = speed;
        // calcSpeed takes the start point, the target's position at launch and lineSpeed, and
        // returns the per-frame x and y steps; the target is not followed after this.
        float[] s = calcSpeed(x, y, target.x, target.y, lineSpeed);
        this.speedX = s[0];
        this.speedY = s[1];
        // The result is only stored in angle; this class never rotates its sprite.
        getAngle();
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
            // Impact depends on y alone: once the bullet's y is below target.y it hits, whatever x
            // is.
            if (y < target.y) {
                execute();
            }
        }
    }
    protected int getAngle(){
        // A speedX of 0 makes the ratio infinite or NaN, and that can leave angle unchanged.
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
        // There is no explosion or splash here: the slot is freed and only the target is hurt.
        setInUse(false);
        target.hurt(power);
    }
    private static Age3_Tower_Fly[] nodes = new Age3_Tower_Fly[32];
    private static int currIndex = 0;
    public static Age3_Tower_Fly newObject(PMap map, float x,float y,
                float speed,float power,Warrior target) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {// 当前地图已初始化但未使用空间

                nodes[i] = new Age3_Tower_Fly(map,x,y,
                        speed,power,target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) // 未使用
                return nodes[i].set(x,y,
                        speed,power,target);
        }
        // When every slot is busy the array doubles, for example from 32 to 64, and the retry
        // fills index 32.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age3_Tower_Fly[] tempReferance = new Age3_Tower_Fly[newSize];
        for (int j = 0; j < nodes.length; j++) {
            tempReferance[j] = nodes[j];
        }
        nodes = tempReferance;
        return newObject(map,x,y,
                speed,power,target);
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
