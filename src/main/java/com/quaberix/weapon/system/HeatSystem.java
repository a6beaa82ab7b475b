/*
 * Tracks a weapon's heat as a HEAT component on the item stack. addShotHeat raises it by
 * heatPerShot per shot, capped at maxHeat. fraction and isOverheated read the stored value.
 * fraction also scales the heat down by the progress of whatever reload is active. ReloadSystem
 * calls finishCooling when a reload completes or is cancelled, so the reduced heat is only written
 * back at that moment.
 */
package com.quaberix.weapon.system;

import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.HeatData;
import com.quaberix.weapon.ReloadData;
import com.quaberix.weapon.WeaponStats;

import net.minecraft.world.item.ItemStack;

/** Weapon heat and its reduction while cooling. */
public final class HeatSystem {
   private HeatSystem(){}

   /**
    * Heat is divided by maxHeat and capped at 1, then multiplied by one minus the active reload's
    * progress. For example, 30 of 60 heat halfway through a reload gives 0.5 × 0.5 = 0.25. Any
    * reload kind counts, not only cooling.
    */
   public static float fraction(ItemStack stack,WeaponStats stats,long now,float pt){
      if(!stats.usesHeat())return 0f;
      ReloadData reload=ReloadSystem.get(stack);
      float cooling=reload==null?0f:reload.progress(now,pt);
      float heat=Math.min(1f,current(stack)/stats.maxHeat());
      return heat*(1f-cooling);
   }

   /**
    * addShotHeat caps heat at maxHeat, so reaching the cap is the overheated case.
    */
   public static boolean isOverheated(ItemStack stack,WeaponStats stats){
      return stats.usesHeat()&&current(stack)>=stats.maxHeat();
   }

   /** Adds shot heat and reports the shot that filled the barrel. */
   public static boolean addShotHeat(ItemStack stack,WeaponStats stats,long now){
      if(!stats.usesHeat())return false;
      float before=current(stack),next=Math.min(stats.maxHeat(),before+stats.heatPerShot());
      stack.set(OAWComponents.HEAT.get(),new HeatData(next,now,0L));
      // True only on the shot that crosses the cap. With a max of 100 and 30 per shot, going from
      // 90 to 100 returns true, but the next shot from 100 returns false.
      return before<stats.maxHeat()&&next>=stats.maxHeat();
   }

   /**
    * A stack without the component reads as the heat of HeatData.EMPTY.
    */
   static float current(ItemStack stack){return stack.getOrDefault(OAWComponents.HEAT.get(),HeatData.EMPTY).heat();}

   static void finishCooling(ItemStack stack,ReloadData reload,long now){
      float before=current(stack);
      if(before<=0f)return;
      // Progress is sampled at the whole tick, with a partial tick of 0. When no heat is left, the
      // component is removed rather than stored as zero.
      float after=before*(1f-reload.progress(now,0f));
      if(after>0f)stack.set(OAWComponents.HEAT.get(),new HeatData(after,now,0L));
      else stack.remove(OAWComponents.HEAT.get());
   }
}
