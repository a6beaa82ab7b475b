/*
 * Runs timed weapon actions stored as a RELOAD component. The weapon counts as busy while that
 * component is present. onReloadPressed picks a kind from the weapon's state and calls start,
 * which records the start time and duration. tick finishes the action once ReloadData reports it
 * done, and cancel aborts it. Both apply HeatSystem.finishCooling before removing the component,
 * so every reload kind, not just cooling, reduces heat in proportion to its progress.
 */
package com.quaberix.weapon.system;

import com.quaberix.config.OAWConfig;
import com.quaberix.item.EnergyCellItem;
import com.quaberix.item.PlasmaCellItem;
import com.quaberix.registry.OAWComponents;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.ReloadData;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Reload state and type rules. */
public final class ReloadSystem {
   private ReloadSystem(){}

   /** Active reload/cooldown state. */
   @Nullable public static ReloadData get(ItemStack s){return s.get(OAWComponents.RELOAD.get());}

   public static boolean isBusy(ItemStack s){return s.has(OAWComponents.RELOAD.get());}

   /** Starts the reload selected by weapon type and current state. Kinds: 1 magazine, 2 cell charge, 3 cooling, 4 manual cycle. */
   public static void onReloadPressed(ServerPlayer player,ItemStack stack,WeaponItem weapon){
      // Presses are ignored while any reload is active. A pending manual cycle takes priority over
      // everything else.
      if(isBusy(stack))return;WeaponStats s=weapon.stats(stack);
      if(weapon.requiresManualCycle(stack)){start(player,stack,ReloadData.CYCLE,s.reloadTicks());return;}
      boolean hot=s.usesHeat()&&HeatSystem.current(stack)>0f;
      if(s.usesMagazine()){
         Item ammo=weapon.getAmmoItem();boolean spaceLeft=AmmoSystem.getLoaded(stack)<s.magazineSize();
         // A magazine reload needs free space, an ammo item and, unless bypassed, at least one
         // round in the inventory. Otherwise a hot weapon cools, even with a full magazine, and
         // only a cold weapon gets the full or no-ammo message.
         if(spaceLeft&&ammo!=null&&(EnergySystem.bypass(player)||AmmoSystem.countInInventory(player,ammo)>0))
            start(player,stack,ReloadData.MAGAZINE,s.reloadTicks());
         else if(hot)start(player,stack,ReloadData.COOLING,s.coolingTicks());
         else if(!spaceLeft)weapon.message(player,Component.translatable("message.oaw.magazine_full"));
         else if(ammo!=null)weapon.message(player,Component.translatable("message.oaw.no_ammo_inventory",ammo.getDescription()));
      }else{
         long stored=EnergySystem.get(stack);
         // Charging waits until the weapon is cool unless it can't fire a shot. With capacity 1000
         // and 100 per shot, a hot weapon holding 500 cools, while one holding 50 swaps cells if a
         // cell is found.
         boolean shouldCharge=stored<s.energyCapacity()&&(!hot||stored<s.energyPerShot());
         if(shouldCharge&&findCell(player,weapon)>=0)start(player,stack,ReloadData.CELL_SWAP,s.reloadTicks());
         else if(hot)start(player,stack,ReloadData.COOLING,s.coolingTicks());
         else weapon.message(player,Component.translatable(stored>=s.energyCapacity()?"message.oaw.energy_full":"message.oaw.no_cells"));
      }
   }

   private static void start(ServerPlayer player,ItemStack stack,int kind,int duration){
      long now=player.level().getGameTime();stack.set(OAWComponents.RELOAD.get(),new ReloadData(kind,now,duration));
      // Starting any reload discards a stored charge start.
      stack.remove(OAWComponents.CHARGE_START.get());
      switch(kind){
         case ReloadData.MAGAZINE->WeaponEffects.play(player.level(),player,"block.piston.contract",.6f,1.6f);
         case ReloadData.CELL_SWAP->WeaponEffects.play(player.level(),player,"block.respawn_anchor.charge",.5f,1.4f);
         case ReloadData.COOLING,ReloadData.CYCLE->WeaponEffects.play(player.level(),player,"block.piston.contract",.6f,1.2f);
         default->{}
      }
   }

   public static void tick(ServerPlayer player,ItemStack stack,WeaponItem weapon){
      ReloadData data=get(stack);if(data==null)return;long now=player.level().getGameTime();if(!data.isDone(now))return;
      // Heat is cooled and the component removed before the kind-specific work, so the early
      // returns below still leave the weapon idle.
      HeatSystem.finishCooling(stack,data,now);stack.remove(OAWComponents.RELOAD.get());WeaponStats s=weapon.stats(stack);

      switch(data.kind()){
         case ReloadData.MAGAZINE->{
            int loaded=AmmoSystem.getLoaded(stack);
            int remaining=Math.max(0,s.magazineSize()-loaded);
            // The magazine is filled up to magazineSize. In bypass, the full amount is loaded
            // without using inventory. Otherwise only the count returned by consumeFromInventory
            // is added.
            int pulled=EnergySystem.bypass(player)?remaining:AmmoSystem.consumeFromInventory(player,weapon.getAmmoItem(),remaining);
            AmmoSystem.setLoaded(stack,loaded+pulled);
            // Ammo can run out during the reload. Then nothing is loaded, the message is shown and
            // the finishing sounds are skipped.
            if(pulled==0){Item ammo=weapon.getAmmoItem();if(ammo!=null)weapon.message(player,Component.translatable("message.oaw.no_ammo_inventory",ammo.getDescription()));return;}
            WeaponEffects.play(player.level(),player,"block.piston.extend",.6f,1.8f);
            WeaponEffects.play(player.level(),player,"block.iron_trapdoor.close",.5f,1.5f);
         }
         case ReloadData.CELL_SWAP->{
            // The missing energy and the cell slot are checked again at completion because energy
            // or inventory may have changed since the press.
            long missing=s.energyCapacity()-EnergySystem.get(stack);if(missing<=0)return;
            int cellSlot=findCell(player,weapon);if(cellSlot<0){weapon.message(player,Component.translatable("message.oaw.no_cells"));return;}
            ItemStack cell=player.getInventory().getItem(cellSlot);
            // A plasma cell is consumed whole for at most the configured energy, capped at the
            // missing amount. An energy cell keeps its item and gives min(missing, stored), so
            // with 300 missing, a 1000 cell drops to 700.
            if(cell.getItem()instanceof PlasmaCellItem){EnergySystem.insert(stack,Math.min(missing,OAWConfig.i(OAWConfig.PLASMA_CELL_ENERGY)),s.energyCapacity());cell.shrink(1);}
            else{long pulled=Math.min(missing,EnergySystem.get(cell));EnergySystem.set(cell,EnergySystem.get(cell)-pulled);EnergySystem.insert(stack,pulled,s.energyCapacity());}
            // Marks the inventory changed after the cell stack was edited in place.
            player.getInventory().setChanged();
            WeaponEffects.play(player.level(),player,"block.beacon.power_select",.5f,1.8f);
         }
         case ReloadData.CYCLE->{
            stack.remove(OAWComponents.RELOAD_REQUIRED.get());WeaponEffects.play(player.level(),player,"block.piston.extend",.6f,1.2f);
         }
         default->{}
      }
   }

   public static void cancel(ItemStack stack,@Nullable Player player,@Nullable WeaponItem weapon){
      ReloadData data=get(stack);if(data==null)return;
      // Without a player there is no game time, so heat stays unreduced. The interrupt message
      // needs both a server player and a weapon.
      if(player!=null)HeatSystem.finishCooling(stack,data,player.level().getGameTime());
      stack.remove(OAWComponents.RELOAD.get());
      if(player instanceof ServerPlayer sp&&weapon!=null)weapon.message(sp,Component.translatable("message.oaw.reload_interrupted"));
   }

   /**
    * Returns the first plasma cell slot as soon as one is seen, if the weapon accepts plasma
    * cells. Otherwise it returns the energy cell with the most energy, keeping the earlier slot on
    * ties. Empty cells are never picked, and -1 means no usable cell was found.
    */
   public static int findCell(Player player,WeaponItem weapon){
      Inventory inv=player.getInventory();int best=-1;long bestEnergy=0;
      for(int i=0;i<inv.getContainerSize();i++){
         ItemStack s=inv.getItem(i);if(s.isEmpty())continue;
         if(s.getItem()instanceof PlasmaCellItem&&weapon.acceptsPlasmaCells())return i;
         if(s.getItem()instanceof EnergyCellItem){long e=EnergySystem.get(s);if(e>bestEnergy){bestEnergy=e;best=i;}}
      }
      return best;
   }
}
