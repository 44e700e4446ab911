/*
 * Tower shell fired on a falling arc: set gives it a horizontal speed and zero vertical speed, and
 * logic adds gravity each frame until it drops below the land line at map.mapRealHeight minus
 * Statics.LAND_HEIGHT. On landing, execute hurts the target and each other warrior on the target's
 * side within radius r whose walk type matches. Instances are pooled in a static array that
 * doubles when full.
 */
package com.brivavan.ageofwar.bullet;

import com.brivavan.ageofwar.Statics;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Age3_Tower_Walk extends BaseBullet{
    public Playerr ani;
    public float speedX;
    public float speedY = 0;
    public float gravity = 1;
    public Warrior target;
    /**
     * Splash radius squared, so distances can be compared without a square root.
     */
    public int r2;
    public Age3_Tower_Walk(PMap map,int level,int r,float x,float y,
        float speed,float power,Warrior target){
        this.map = map;
        ani = new Playerr(Sys.spriteRoot+"E_Bullet2",true,true);
        set(level,r,x, y, speed, power,target);
    }
    public Age3_Tower_Walk set(int level,int r,float x,float y,
        float speed,float power,Warrior target){
        setInUse(true);
        dead = false;
        // For example, r = 60 gives r2 = 3600.
        this.r2 = r * r;
        this.x = x;
        this.y = y;
        this.power = power;
        this.speedX = speed;
        this.target = target;
        // Reset on reuse, otherwise a recycled shell would start with the fall speed of its last
        // flight.
        this.speedY = 0;
        ani.setAction(7, -1);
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
            // Gravity of 1 per frame: after n frames the shell has dropped n(n-1)/2 units below
            // its start.
            speedY += gravity;
            ani.playAction();
            // Only height ends the flight, so the shell lands wherever x is, not where the target
            // stands.
            if (y > map.mapRealHeight - Statics.LAND_HEIGHT) {
                execute();
            }
        }
    }
    protected int getAngle(){
        float tan = speedY / speedX;
        for(int i = 0;i < tanTable.length;i++){
            if (tan < tanTable[i]){
                angle = i;

                if(tox - x < 0 || (tox == x && toy > y))//第二三象限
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
        setInUse(false);
        for(Role role = map.roleList.start; role != null; role = role.next) {
            if (role instanceof Warrior) {
                Warrior warrior = (Warrior) role;
                // The splash center is where the shell landed; only the target's side is hurt.
                if(warrior != target && warrior.positive == target.positive && (x - warrior.x) * (x - warrior.x)
                    + (y - warrior.y) * (y - warrior.y) < r2){
                // For example, a warrior 30 across and 40 down is at 2500 and is inside only when
                // r is 51 or more; the shell's walkType must also equal the warrior's or be
                // WALK_BOTH.
                if ((walkType == warrior.bean.walkType ||walkType == Warrior.WALK_BOTH)) {
                    warrior.hurt(power);
                    System.out.println("溅射伤害!");
                }
                }
            }
        }
        // The target takes damage here; the splash above leaves it out.
        target.hurt(power);
    }
    private static Age3_Tower_Walk[] nodes = new Age3_Tower_Walk[32];
    private static int currIndex = 0;
    /**
     * r is taken on each call, so a reused shell gets the new radius through set.
     */
    public static Age3_Tower_Walk newObject(PMap map, int level,int r,
                float x,float y,
                float speed,float power,Warrior target) {
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] == null) {// 当前地图已初始化但未使用空间
                nodes[i] = new Age3_Tower_Walk(map,level,r,x,y,
                        speed,power,target);
                return nodes[i];
            }
            if (!nodes[i].isInUse()) // 未使用
                return nodes[i].set(level,r,x,y,
                        speed,power,target);
        }
        // With every slot busy the array doubles, then the retry puts the shell in the first new
        // null slot.
        int newSize = nodes.length * 2;
        System.out.println("Missile Pool Doble List: " + newSize);
        Age3_Tower_Walk[] tempReferance = new Age3_Tower_Walk[newSize];
        for (int j = 0; j < nodes.length; j++) {
            tempReferance[j] = nodes[j];
        }
        nodes = tempReferance;
        return newObject(map,level,r,x,y,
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
        // Afterwards every slot is null and the next newObject constructs a new instance.
        currIndex = 0;
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                nodes[i].release();
                nodes[i] = null;
            }
        }
    }
}
