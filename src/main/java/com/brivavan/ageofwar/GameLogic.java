/*
 * Runs the economy and opponent AI for one match: money and income, age, population caps, barrack
 * flags and per-slot training cooldowns, kept separately for the player and the computer side. One
 * of the two init methods sets starting values and snapshots them into the init* fields, and
 * resetData restores from those snapshots, so an init call must come first. Each step call adds
 * income, ticks cooldowns and runs the opponent's training, tower, evolution and flying-barrack
 * routines in that order. Player actions go through addBarrack, addWarrior and evolution, which
 * spend money and put new sprites into the map manager's role list; save and load use one shared
 * field order.
 */
package com.brivavan.ageofwar;

import com.brivavan.ageofwar.def.Enemys;
import com.brivavan.ageofwar.def.LevelData;
import com.brivavan.ageofwar.def.TurretDef;
import com.brivavan.ageofwar.warrior.MotherBug;
import com.brivavan.ageofwar.warrior.Tower;
import com.brivavan.ageofwar.warrior.WarShip;
import com.brivavan.ageofwar.warrior.Warrior;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

public class GameLogic {
   /**
    * Base income per step; both init methods add shop or level bonuses on top of it to get rise
    * and enemyRise.
    */
   public static float baseRise = 0.4F;
   public AgeOfWarMapManager mm;
   public static float warriorAwardRate = 0.5F;
   public static float towerAwardRate = 1.0F;
   /**
    * Unscaled player cooldowns per slot; the init methods scale them by the COOLDOWN shop
    * percentage, so a reduction of 10 turns slot 0 into 60 * 90 / 100 = 54 steps.
    */
   public static float[] warriorDelayLimitBase = new float[]{60.0F, 80.0F, 120.0F, 160.0F, 200.0F, 250.0F, 100.0F, 100.0F};
   /**
    * Unscaled opponent cooldowns; initGameData shrinks them by (240 - level / 2) / 240, so level
    * 20 gives slot 0 a cooldown of 60 * 230 / 240 = 57.5.
    */
   public static float[] enemyWarriorDelayLimitBase = new float[]{60.0F, 80.0F, 120.0F, 160.0F, 140.0F, 180.0F, 500.0F, 2000.0F};
   /**
    * Indexed by the custom game's moneySet and popuSet options (0 to 2).
    */
   public static int[] startCash = new int[]{750, 1500, 2500};
   public static int[] startPopulation = new int[]{30, 40, 50};
   /**
    * Steps between opponent training attempts, per difficulty. _enemyLogic rewrites the entry for
    * the current diff after each attempt, and the *Base arrays keep the unchanged values it starts
    * from; because the field is static, the rewritten value is shared by every instance.
    */
   public static int[] enemyDelay0Limit = new int[]{35, 25, 15};
   /**
    * Steps between opponent tower attempts per difficulty, compared against enemyDelay1.
    */
   public static int[] enemyDelay1Limit = new int[]{1000, 750, 500};
   /**
    * Per-difficulty wait before the opponent evolves, added to enemyEvolutionPt for its current
    * age.
    */
   public static int[] enemyDelay2Limit = new int[]{1000, 750, 500};
   public static int[] enemyDelay0LimitBase = new int[]{35, 25, 15};
   public static int[] enemyDelay1LimitBase = new int[]{1000, 750, 500};
   public static int[] enemyDelay2LimitBase = new int[]{1000, 750, 500};
   public float startMoney;
   public float startEnemyMoney;
   /**
    * Unit slots per age; an Enemys.datas entry and a warrior id are both age * warriorSum + slot.
    */
   public int warriorSum = 6;
   public float money;
   public float enemyMoney;
   public float initMoney;
   public float initEnemyMoney;
   public int age;
   public float rise = 0.1F;
   public float enemyRise = 0.1F;
   public int population;
   public int maxPopulation;
   public int enemyPopulation;
   public int enemyMaxPopulation;
   public int initMaxPopulation;
   public int initEnemyMaxPopulation;
   /**
    * Difficulty index 0 to 2 into the per-difficulty arrays; _enemyLogic also ticks opponent
    * cooldowns by diff + 1 per call.
    */
   public int diff;
   /**
    * Counter shared by step's emergency branch and _evoluteLogic's forced evolution; each of them
    * increments it.
    */
   public int emergencyPts;
   public int ageLimit = 3;
   public int initAgeLimit;
   /**
    * Barrack b gates slots 2b and 2b + 1 in step, through the check barrackBuild[i / 2]; entry 3
    * is set true on reset and on evolution.
    */
   public boolean[] barrackBuild = new boolean[4];
   public boolean[] availableWarriors = new boolean[8];
   /**
    * Barrack price indexed [age][barrack].
    */
   public int[][] barrackMoney = new int[][]{{500, 1000, 1500}, {500, 1000, 1500}, {500, 1000, 1500}, {500, 1000, 1500}};
   /**
    * Evolution price for each age.
    */
   public int[] upgradeMoney = new int[]{5000, 10000, 25000, Integer.MAX_VALUE};
   public float[] warriorDelay = new float[8];
   public float[] warriorDelayLimit = new float[]{60.0F, 80.0F, 120.0F, 160.0F, 200.0F, 250.0F, 100.0F, 100.0F};
   public int enemyAge;
   public boolean[] enemyBarrackBuild = new boolean[4];
   /**
    * Reserve, per barrack, that the opponent must hold above the barrack price before trainEnemy
    * builds it.
    */
   public int[] enemyBarrackMoneyPt = new int[]{50, 100, 150, 650};
   /**
    * Extra evolution wait per opponent age, added to enemyDelay2Limit[diff].
    */
   public int[] enemyEvolutionPt = new int[]{800, 1000, 1500, 2500};
   public boolean[] enemyAvailableWarriors = new boolean[8];
   public float[] enemyWarriorDelay = new float[8];
   public float[] enemyWarriorDelayLimit = new float[]{60.0F, 80.0F, 120.0F, 160.0F, 140.0F, 180.0F, 500.0F, 2000.0F};
   public int enemyDelay0;
   public int enemyDelay1;
   public int enemyDelay2;
   /**
    * Population cost per warrior id, repeating 2,2,3,3,4,4 for every age; addWarrior indexes it with
    * the slot id (plus 24 for bug-mode enemies) and subPopulation with the unit's warrior id, which
    * give the same cost.
    */
   public int[] populationUse = new int[]{2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4, 2, 2, 3, 3, 4, 4};
   /**
    * Countdown for the opponent's flying barrack; 2000000 means idle, and _addPlane starts a count
    * from 800.
    */
   public int flyBarrackDelay = 2000000;
   /**
    * Negative while the opponent owes money; step cuts its income until this climbs back to zero.
    */
   public float enemyDebt;
   public GameLogic(AgeOfWarMapManager mm) {
      this.mm = mm;
   }

   /**
    * Custom match: starting values come from option indexes plus shop bonuses. The opponent gets
    * the same money and cooldowns, 20 more population and 1.5 times the income.
    */
   public void initGameDataCustom(int moneySet, int popuSet, boolean[] addWarriors, int ageSet) {
      this.startMoney = startCash[moneySet];

      try {
         // Shop levels are 1-based; a level of 0 gives index -1, which throws, and the catch keeps
         // the base value without the bonus.
         int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.MORE_MONEY] - 1;
         this.startMoney += AgeOfWarCover.instance.shopItemData[AgeOfWarCover.MORE_MONEY][level];
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.money = this.startMoney;
      this.enemyMoney = this.startMoney;

      try {
         int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.EXTRA_PEOPLE] - 1;
         this.maxPopulation = startPopulation[popuSet] + AgeOfWarCover.instance.shopItemData[AgeOfWarCover.EXTRA_PEOPLE][level];
      } catch (Exception e) {
         e.printStackTrace();
         this.maxPopulation = startPopulation[popuSet];
      }

      this.enemyMaxPopulation = this.maxPopulation + 20;
      float rAdd = 0.0F;

      try {
         int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.RES_SPEED] - 1;
         // Shop value is tenths of income; a value of 2 gives rise 0.4 + 0.2 = 0.6 and enemyRise
         // 0.9.
         rAdd = AgeOfWarCover.instance.shopItemData[AgeOfWarCover.RES_SPEED][level] / 10.0F;
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.rise = baseRise + rAdd;
      this.enemyRise = (baseRise + rAdd) * 1.5F;
      int warriorDelayReduce = 0;

      try {
         int level = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.COOLDOWN] - 1;
         warriorDelayReduce += AgeOfWarCover.instance.shopItemData[AgeOfWarCover.COOLDOWN][level];
      } catch (Exception e) {
         e.printStackTrace();
      }

      for(int i = 0; i < this.warriorDelayLimit.length; ++i) {
         this.warriorDelayLimit[i] = warriorDelayLimitBase[i] * (100 - warriorDelayReduce) / 100.0F;
         this.enemyWarriorDelayLimit[i] = this.warriorDelayLimit[i];
      }

      // addWarriors must hold at most 8 entries, the length of availableWarriors.
      for(int i = 0; i < addWarriors.length; ++i) {
         this.availableWarriors[i] = addWarriors[i];
         this.enemyAvailableWarriors[i] = addWarriors[i];
      }

      this.ageLimit = ageSet;
      this.initMoney = this.money;
      this.initEnemyMoney = this.enemyMoney;
      this.initMaxPopulation = this.maxPopulation;
      this.initEnemyMaxPopulation = this.enemyMaxPopulation;
      this.initAgeLimit = this.ageLimit;
      this.flyBarrackDelay = 2000000;
   }

   /**
    * Level match: the player side gets the same shop bonuses as a custom match, while the
    * opponent's money, population, income and age limit all come from LevelData for the level.
    */
   public void initGameData(int level, boolean[] addWarriors) {
      this.startMoney = LevelData.startCash[level];

      try {
         int lev = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.MORE_MONEY] - 1;
         this.startMoney += AgeOfWarCover.instance.shopItemData[AgeOfWarCover.MORE_MONEY][lev];
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.money = this.startMoney;
      this.enemyMoney = LevelData.enemyStartCash[level];

      try {
         int lev = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.EXTRA_PEOPLE] - 1;
         this.maxPopulation = LevelData.startPopulation[level] + AgeOfWarCover.instance.shopItemData[AgeOfWarCover.EXTRA_PEOPLE][lev];
      } catch (Exception e) {
         e.printStackTrace();
         this.maxPopulation = LevelData.startPopulation[level];
      }

      this.enemyMaxPopulation = LevelData.enemyStartPopulation[level];
      float rAdd = 0.0F;

      try {
         int lev = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.RES_SPEED] - 1;
         rAdd = AgeOfWarCover.instance.shopItemData[AgeOfWarCover.RES_SPEED][lev] / 10.0F;
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.rise = baseRise + rAdd;
      this.enemyRise = baseRise + LevelData.enemyRising[level];
      int warriorDelayReduce = 0;

      try {
         int lev = AgeOfWarCover.instance.shopItemsLevel[AgeOfWarCover.COOLDOWN] - 1;
         warriorDelayReduce += AgeOfWarCover.instance.shopItemData[AgeOfWarCover.COOLDOWN][lev];
      } catch (Exception e) {
         e.printStackTrace();
      }

      for(int i = 0; i < this.warriorDelayLimit.length; ++i) {
         this.warriorDelayLimit[i] = warriorDelayLimitBase[i] * (100 - warriorDelayReduce) / 100.0F;
         this.enemyWarriorDelayLimit[i] = enemyWarriorDelayLimitBase[i] * (240 - level / 2) / 240.0F;
      }

      for(int i = 0; i < addWarriors.length; ++i) {
         this.availableWarriors[i] = addWarriors[i];
         this.enemyAvailableWarriors[i] = addWarriors[i];
      }

      this.ageLimit = LevelData.ageLimit[level];
      this.initMoney = this.money;
      this.initEnemyMoney = this.enemyMoney;
      this.initMaxPopulation = this.maxPopulation;
      this.initEnemyMaxPopulation = this.enemyMaxPopulation;
      this.initAgeLimit = this.ageLimit;
      this.flyBarrackDelay = 2000000;
   }

   /**
    * Restores a match to its start, taking money, population cap and age limit from the snapshots
    * taken by the last init call. The later init* assignments replace the earlier startMoney and
    * startEnemyMoney ones.
    */
   public void resetData() {
      this.age = 0;
      this.money = this.startMoney;
      this.population = 0;

      int i;
      for(i = 0; i < this.warriorDelay.length; ++i) {
         this.warriorDelay[i] = 0.0F;
      }

      for(i = 0; i < this.barrackBuild.length; ++i) {
         this.barrackBuild[i] = false;
      }

      this.barrackBuild[3] = true;
      this.enemyAge = 0;
      this.enemyMoney = this.startEnemyMoney;
      this.enemyPopulation = 0;

      for(i = 0; i < this.enemyWarriorDelay.length; ++i) {
         this.enemyWarriorDelay[i] = 0.0F;
      }

      for(i = 0; i < this.enemyBarrackBuild.length; ++i) {
         this.enemyBarrackBuild[i] = false;
      }

      this.enemyBarrackBuild[3] = true;
      this.money = this.initMoney;
      this.enemyMoney = this.initEnemyMoney;
      this.maxPopulation = this.initMaxPopulation;
      this.ageLimit = this.initAgeLimit;
      this.emergencyPts = 0;
      this.enemyDebt = 0.0F;
   }

   /**
    * One simulation tick: income first, then cooldowns, then the opponent routines, then the
    * catch-up branch when the player's population lead is large.
    */
   public void step() {
      this.money += this.rise;

      int i;
      for(i = 0; i < this.warriorDelayLimit.length; ++i) {
         if (this.barrackBuild[i / 2] && this.warriorDelay[i] < this.warriorDelayLimit[i]) {
            ++this.warriorDelay[i];
         }

         // Slots 6 and 7 tick even without their barrack, and twice per step once barrack 3 is
         // built.
         if (i > 5 && this.warriorDelay[i] < this.warriorDelayLimit[i]) {
            ++this.warriorDelay[i];
         }
      }

      // while the enemy is in debt, part of its income goes to paying it off
      if (this.enemyDebt < 0.0F) {
         // While in debt the enemy keeps a quarter of its income and puts three times that, i.e.
         // the other three quarters, toward the debt.
         float rise = this.enemyRise / 4.0F;
         this.enemyMoney += rise;
         // With enemyRise 0.6 the opponent gains 0.15 and the debt moves 0.45 toward zero per
         // step.
         this.enemyDebt += rise * 3.0F;
      } else {
         this.enemyMoney += this.enemyRise;
      }

      this._enemyLogic();
      this._towerLogic();
      this._evoluteLogic();
      this._addPlane();
      // Catch-up branch: with enemyMaxPopulation 50, a player lead of 50 exceeds 44, so
      // _enemyLogic runs 5 more times and the opponent gains 0.1 * enemyRise per unit of the lead.
      if (this.population - this.enemyPopulation > this.enemyMaxPopulation - 6) {
         for(i = 0; i < (this.population - this.enemyPopulation) / 10; ++i) {
            this._enemyLogic();
         }

         if (this.mm.level >= 10 || !Statics.BUG_MODE) {
            this.enemyMoney = this.enemyMoney + this.enemyRise * (this.population - this.enemyPopulation) * 0.1F;
            ++this.emergencyPts;
            // After 1800 catch-up steps the opponent is made to buy barrack 2 at once.
            if (this.emergencyPts > 1800) {
               this.emergencyPts = 0;
               this._addPlane2();
            }
         }
      }

   }

   /**
    * Charges barrack 2 at the opponent's age price; on a negative balance it records a debt of
    * twice the shortfall, less twice the slot 5 unit price, and sets money to twice that price so
    * training can go on.
    */
   private void _addPlane2() {
      this.enemyMoney -= this.barrackMoney[this.enemyAge][2];
      if (this.enemyMoney < 0.0F) {
         this.enemyDebt = this.enemyMoney * 2.0F - Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 2;
         this.enemyMoney = Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 2;
      }

      this.enemyBarrackBuild[2] = true;
   }

   /**
    * Gives the opponent barrack 2 800 steps after the player has it; once it reaches 0 the
    * countdown goes back to idle, and a negative balance is recorded as debt as in _addPlane2.
    */
   private void _addPlane() {
      if (this.barrackBuild[2] && !this.enemyBarrackBuild[2] && this.flyBarrackDelay > 800) {
         this.flyBarrackDelay = 800;
      }

      if (this.flyBarrackDelay <= 800) {
         --this.flyBarrackDelay;
         if (this.flyBarrackDelay == 0) {
            this.flyBarrackDelay = 2000000;
            this.enemyMoney -= this.barrackMoney[this.enemyAge][2];
            if (this.enemyMoney < 0.0F) {
               this.enemyDebt = this.enemyMoney - Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 2;
               this.enemyMoney = Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 2;
            }

            this.enemyBarrackBuild[2] = true;
         }
      }

   }

   /**
    * Normal evolution waits enemyDelay2Limit[diff] + enemyEvolutionPt[age] steps, for example 1000
    * + 800 at diff 0 and age 0. Forced evolution starts when the player is ahead in age and
    * emergencyPts passes 900.
    */
   private void _evoluteLogic() {
      ++this.enemyDelay2;
      if (this.enemyAge < 3 && this.enemyDelay2 > enemyDelay2Limit[this.diff] + this.enemyEvolutionPt[this.enemyAge]) {
         this.enemyDelay2 = 0;
         this.evolution_enemy(false);
      }

      if (this.age > this.enemyAge) {
         ++this.emergencyPts;
         if (this.emergencyPts > 900) {
            this.evolution_enemy(true);
         }
      }

   }

   /**
    * Outside bug mode it tries a tower every enemyDelay1Limit[diff] steps and tries a second time
    * if the first random spot fails.
    */
   private void _towerLogic() {
      ++this.enemyDelay1;
      if (!Statics.BUG_MODE && this.enemyDelay1 > enemyDelay1Limit[this.diff]) {
         this.enemyDelay1 = 0;

         boolean success = this.buildTower();
         if (!success) {
            this.buildTower();
         }
      }

   }

   /**
    * Ticks the opponent's cooldowns, and each time enemyDelay0 passes its limit it trains once and
    * sets the next interval to the base value plus a random offset minus limitPt.
    */
   private void _enemyLogic() {
      int i;
      for(i = 0; i < this.enemyWarriorDelayLimit.length; ++i) {
         if (this.enemyBarrackBuild[i / 2] && this.enemyWarriorDelay[i] < this.enemyWarriorDelayLimit[i]) {
            this.enemyWarriorDelay[i] += this.diff + 1;
         }

         if (i > 5 && this.enemyWarriorDelay[i] < this.enemyWarriorDelayLimit[i]) {
            ++this.enemyWarriorDelay[i];
         }
      }

      ++this.enemyDelay0;
      if (this.enemyDelay0 > enemyDelay0Limit[this.diff]) {
         this.enemyDelay0 = 0;
         this.trainEnemy();
         int limitPt = 0;
         // At player age 0 with enemyMoney 450, limitPt is 4; without barrack 1 or 2 it is halved
         // to 2; a player lead of 10 population adds 5, so the next interval at diff 1 is 25 +
         // offset - 7.
         if (this.enemyMoney > (this.age + 1) * 100) {
            limitPt += (int)(this.enemyMoney / ((this.age + 1) * 100));
         }

         if (!this.enemyBarrackBuild[1] || !this.enemyBarrackBuild[2]) {
            limitPt /= 2;
         }

         if (this.enemyPopulation < this.population) {
            limitPt += (this.population - this.enemyPopulation) / 2;
         }

         enemyDelay0Limit[this.diff] = enemyDelay0LimitBase[this.diff] + Tool.getRandomIn(-7, 7) - limitPt;
      }

   }

   /**
    * Picks a slot at random. When getRandom(5) returns 1, a richer opponent is pushed toward
    * higher slots, with thresholds that are multiples of the slot 5 price. It builds the slot's
    * barrack if money covers the price plus the reserve, then trains the unit if affordable,
    * available and cooled down.
    */
   private void trainEnemy() {
      int w = Tool.getRandom(6);
      if (Tool.getRandom(5) == 1) {
         if (this.enemyMoney > Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 12) {
            w = Tool.getRandom(2) + 4;
         } else if (this.enemyMoney > Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 5) {
            w = Tool.getRandom(3) + 3;
         } else if (this.enemyMoney > Enemys.datas[this.warriorSum * this.enemyAge + 5].money) {
            w = Tool.getRandom(4) + 2;
         }
      }

      if (!this.enemyBarrackBuild[w / 2] && this.enemyMoney >= this.barrackMoney[this.enemyAge][w / 2] + this.enemyBarrackMoneyPt[w / 2]) {
         this.enemyMoney -= this.barrackMoney[this.enemyAge][w / 2];
         this.enemyBarrackBuild[w / 2] = true;
      }

      if (this.enemyBarrackBuild[w / 2]) {
         if (Enemys.datas[this.warriorSum * this.enemyAge + w].money <= this.enemyMoney && this.enemyAvailableWarriors[w] && this.enemyWarriorDelay[w] >= this.enemyWarriorDelayLimit[w]) {
            this.enemyMoney -= Enemys.datas[this.warriorSum * this.enemyAge + w].money;
            this.enemyWarriorDelay[w] = 0.0F;
            // In bug mode the id is offset by 24, so getWarrior builds id enemyAge * 6 + w + 24;
            // age 0 with slot 5 gives 29, a MotherBug.
            this.addWarrior(w + (Statics.BUG_MODE ? 24 : 0), this.enemyAge, false);
         } else if (w > 1) {
            this.trainEnemy();
         }
      }

   }

   /**
    * Uses turret type enemyAge * 2 + 1, placed at a random x in the right half of the map; it
    * returns false when money is short or the spot lies within any existing tower's width.
    */
   private boolean buildTower() {
      if (this.enemyMoney < TurretDef.datas[this.enemyAge * 2 + 1].buildMoney) {
         return false;
      } else {
         Tower t = this.mm.getTower(this.enemyAge * 2 + 1, false);
         t.setTrueLocation(this.mm.map.mapRealWidth / 2 + Tool.getRandom(this.mm.map.mapRealWidth / 4), this.mm.map.mapRealHeight - Statics.LAND_HEIGHT + Tool.getRandomFloat() * 0.001F);
         Role r = this.mm.map.roleList.start;

         while(r != null) {
            if (r instanceof Tower && r.getDistance(t.x, t.y) < r.width) {
               return false;
            }

            r = r.next;
         }

         this.mm.map.roleList.add(t);
         return true;
      }
   }

   /**
    * Forced evolution pays even without the money and turns the shortfall into debt at the old
    * age's prices. Any success resets the opponent's barracks apart from barrack 3, clears its
    * cooldowns and swaps its main tower.
    */
   public void evolution_enemy(boolean force) {
      if (this.enemyAge < this.ageLimit) {
         boolean success = false;
         if (force) {
            success = true;
            this.enemyMoney -= this.upgradeMoney[this.enemyAge];
            if (this.enemyMoney < 0.0F) {
               this.enemyDebt = this.enemyMoney - Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 2;
               this.enemyMoney = Enemys.datas[this.warriorSum * this.enemyAge + 5].money * 2;
            }
         } else if (this.enemyMoney > this.upgradeMoney[this.enemyAge]) {
            success = true;
            this.enemyMoney -= this.upgradeMoney[this.enemyAge];
         }

         if (success) {
            ++this.enemyAge;

            int i;
            for(i = 0; i < this.enemyBarrackBuild.length; ++i) {
               this.enemyBarrackBuild[i] = false;
            }

            this.enemyBarrackBuild[3] = true;

            for(i = 0; i < this.enemyWarriorDelay.length; ++i) {
               this.enemyWarriorDelay[i] = 0.0F;
            }

            this.mm.setMainTower(this.enemyAge, false);
         }
      }

   }

   /**
    * Player evolution needs money strictly above the price; it resets barracks and cooldowns and
    * removes every building sprite from the map before clearing the list.
    */
   public void evolution() {
      if (this.age < this.ageLimit && this.money > this.upgradeMoney[this.age]) {
         this.money -= this.upgradeMoney[this.age];
         ++this.age;

         int i;
         for(i = 0; i < this.barrackBuild.length; ++i) {
            this.barrackBuild[i] = false;
         }

         this.barrackBuild[3] = true;

         for(i = 0; i < this.warriorDelay.length; ++i) {
            this.warriorDelay[i] = 0.0F;
         }

         for(i = 0; i < this.mm.buildings.size(); ++i) {
            this.mm.map.removeSprite(this.mm.buildings.get(i), 1);
         }

         this.mm.buildings.clear();
         this.mm.setMainTower(this.age, true);
      }

   }

   /**
    * Charges the price for the player's current age.
    */
   public void addBarrack(int id) {
      if (this.money >= this.barrackMoney[this.age][id]) {
         this.money -= this.barrackMoney[this.age][id];
         this.barrackBuild[id] = true;
      }

   }

   /**
    * Checks cooldown, price, availability and population, then spawns through the three-argument
    * overload, which checks population again.
    */
   public void addWarrior(int id) {
      if (this.warriorDelay[id] >= this.warriorDelayLimit[id] && this.money >= Enemys.datas[this.warriorSum * this.age + id].money && this.availableWarriors[id] && this.population + this.populationUse[id] <= this.maxPopulation) {
         this.money -= Enemys.datas[this.warriorSum * this.age + id].money;
         this.warriorDelay[id] = 0.0F;
         this.addWarrior(id, this.age, true);
      }

   }

   /**
    * Allies start at x 700 and walk toward mapRealWidth, while opponent units start near the right
    * edge and walk toward x 0. Ground and flying units differ only in base height, each with a
    * random vertical offset.
    */
   public void addWarrior(int id, int age, boolean isAlly) {
      int leftX;
      if (isAlly) {
         if (this.population + this.populationUse[id] > this.maxPopulation) {
            return;
         }

        this.population += this.populationUse[id];
         leftX = 700;
      } else {
         if (this.enemyPopulation + this.populationUse[id] > this.enemyMaxPopulation) {
            return;
         }

         this.enemyPopulation += this.populationUse[id];
         leftX = this.mm.map.mapRealWidth - Statics.WARRIOR_OFFSET + 50;
      }

      int x;
      if (isAlly) {
         x = this.mm.map.mapRealWidth;
      } else {
         x = 0;
      }

      Warrior w = this.getWarrior(age, id, isAlly);
      float offy;
      if (w.bean.walkType == Warrior.WALK_GROUND) {
         offy = Tool.getRandomIn(-Statics.HEIGHT_RANGE, Statics.HEIGHT_RANGE) + Tool.getRandomFloat();
         w.setLocation(leftX, this.mm.map.mapRealHeight - Statics.LAND_HEIGHT + offy);
         w.setTarget(x, this.mm.map.mapRealHeight - Statics.LAND_HEIGHT + offy);
         this.mm.map.roleList.add(w);
      } else {
         offy = Tool.getRandomIn(-Statics.HEIGHT_RANGE, Statics.HEIGHT_RANGE) + Tool.getRandomFloat();
         w.setLocation(leftX, this.mm.map.mapRealHeight - Statics.FLY_HEIGHT + offy);
         w.setTarget(x, this.mm.map.mapRealHeight - Statics.FLY_HEIGHT + offy);
         this.mm.map.roleList.add(w);
      }

   }

   /**
    * Takes a warrior id; because populationUse repeats every 6 entries, this gives the same cost
    * that addWarrior charged for the slot.
    */
   public void subPopulation(int index, boolean isAlly) {
      if (isAlly) {
        this.population -= this.populationUse[index];
      } else {
         this.enemyPopulation -= this.populationUse[index];
      }

   }

   /**
    * Id 23 (age 3, slot 5) is a WarShip, ids 29, 35, 41 and 47 (slot 5 of each bug age) are
    * MotherBugs, and all other ids are plain Warriors.
    */
   public Warrior getWarrior(int age, int index, boolean isAlly) {
      int id = age * this.warriorSum + index;
      if (id == 23) {
         return new WarShip(id, this.mm, isAlly);
      } else {
         return id != 29 && id != 35 && id != 41 && id != 47 ? new Warrior(id, this.mm, isAlly) : new MotherBug(id, age, this.mm, isAlly);
      }
   }

   public void clear() {
   }

   /**
    * Reads fields in exactly save's order, with barrack flags and per-slot values interleaved for
    * the two sides.
    */
   public void load(DataInputStream dis) throws IOException {
      this.money = dis.readFloat();
      this.enemyMoney = dis.readFloat();
      this.rise = dis.readFloat();
      this.enemyRise = dis.readFloat();
      this.enemyDebt = dis.readFloat();
      this.age = dis.readInt();
      this.enemyAge = dis.readInt();
      this.ageLimit = dis.readInt();
      this.population = dis.readInt();
      this.maxPopulation = dis.readInt();
      this.enemyPopulation = dis.readInt();
      this.enemyMaxPopulation = dis.readInt();
      this.flyBarrackDelay = dis.readInt();
      for(int i = 0; i < this.barrackBuild.length; ++i) {
         this.barrackBuild[i] = dis.readBoolean();
         this.enemyBarrackBuild[i] = dis.readBoolean();
      }
      for(int i = 0; i < this.availableWarriors.length; ++i) {
         this.availableWarriors[i] = dis.readBoolean();
         this.enemyAvailableWarriors[i] = dis.readBoolean();
         this.warriorDelay[i] = dis.readFloat();
         this.warriorDelayLimit[i] = dis.readFloat();
         this.enemyWarriorDelay[i] = dis.readFloat();
         this.enemyWarriorDelayLimit[i] = dis.readFloat();
      }
   }

   public void save(DataBase rs) {
      rs.putFloat(this.money);
      rs.putFloat(this.enemyMoney);
      rs.putFloat(this.rise);
      rs.putFloat(this.enemyRise);
      rs.putFloat(this.enemyDebt);
      rs.putInt(this.age);
      rs.putInt(this.enemyAge);
      rs.putInt(this.ageLimit);
      rs.putInt(this.population);
      rs.putInt(this.maxPopulation);
      rs.putInt(this.enemyPopulation);
      rs.putInt(this.enemyMaxPopulation);
      rs.putInt(this.flyBarrackDelay);
      for(int i = 0; i < this.barrackBuild.length; ++i) {
         rs.putBool(this.barrackBuild[i]);
         rs.putBool(this.enemyBarrackBuild[i]);
      }
      for(int i = 0; i < this.availableWarriors.length; ++i) {
         rs.putBool(this.availableWarriors[i]);
         rs.putBool(this.enemyAvailableWarriors[i]);
         rs.putFloat(this.warriorDelay[i]);
         rs.putFloat(this.warriorDelayLimit[i]);
         rs.putFloat(this.enemyWarriorDelay[i]);
         rs.putFloat(this.enemyWarriorDelayLimit[i]);
      }
   }

   /**
    * Passing true sets mm.win to false, and the map manager's finishGame receives that same flag.
    */
   public void finishGame(boolean ally) {
      this.mm.win = !ally;
      this.mm.finishGame(this.mm.win);
   }
}
