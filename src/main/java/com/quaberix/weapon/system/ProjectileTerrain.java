/*
 * Breaks projectile-hit blocks over several hits and places fire. A weak per-level map holds Crack
 * records by position. hit counts hits and shows the crack overlay under each crack's own breaker
 * id. tick, driven by the post level-tick event, drops cracks that are stale, unloaded or changed,
 * and clears their overlays. ignite places one fire on the hit face, and bfgFire scatters BFG_FIRE
 * blocks over a disk of floor spots around a center.
 */
package com.quaberix.weapon.system;

import com.quaberix.registry.OAWBlocks;
import com.quaberix.util.TerrainEffects;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Terrain damage and incendiary follow-up used by shared projectiles. */
public final class ProjectileTerrain {
   /** Accumulated crack progress on a single block. */
   private static final class Crack {
      /**
       * The id comes from a counter that counts down from -1,000,000, so each crack gets its own
       * breaker id and overlays on different blocks don't replace each other. state is kept to
       * notice when the block has changed.
       */
      final BlockState state;final int id=nextId--;int hits;long lastHit;

      Crack(BlockState state){this.state=state;}
   }

   /**
    * Weak keys let a level be collected without this map holding onto it.
    */
   private static final Map<ServerLevel,Map<BlockPos,Crack>>CRACKS=new WeakHashMap<>();
   private static int nextId=-1_000_000;

   private ProjectileTerrain(){}

   public static void hit(ServerLevel level,BlockPos pos,Entity owner,boolean beam,int color){
      if(!TerrainEffects.enabled())return;
      BlockState state=level.getBlockState(pos);
      if(!TerrainEffects.canAffect(level,owner,pos,state,2.0))return;
      // Hits needed: 1 for beams or glass, 2 for planks, dirt or anything with destroy speed of 1
      // or less, and 3 otherwise.
      int needed=beam||state.is(Tags.Blocks.GLASS_BLOCKS)||state.is(Tags.Blocks.GLASS_PANES)?1:
      state.is(BlockTags.PLANKS)||state.is(BlockTags.DIRT)||state.getDestroySpeed(level,pos)<=1f?2:3;

      Map<BlockPos,Crack>cracks=CRACKS.computeIfAbsent(level,l->new HashMap<>());
      Crack crack=cracks.get(pos);
      // A new crack starts when none exists, when the block state is a different instance, or when
      // 100 ticks have passed since the last hit. The old overlay is cleared first.
      if(crack==null||crack.state!=state||level.getGameTime()-crack.lastHit>=100L){
         if(crack!=null)level.destroyBlockProgress(crack.id,pos,-1);
         // The key is made immutable because a mutable position passed in could later change and
         // corrupt the map.
         crack=new Crack(state);cracks.put(pos.immutable(),crack);
      }

      crack.lastHit=level.getGameTime();
      // Once enough hits land, the overlay is cleared and the entry removed before the block
      // breaks. Otherwise the stage is hits*10/needed, capped at 9, so with 3 needed, hits 1 and 2
      // show stages 3 and 6.
      if(++crack.hits>=needed){
         level.destroyBlockProgress(crack.id,pos,-1);cracks.remove(pos);
         TerrainEffects.breakWithEnergy(level,pos,true,owner,color);
      }else level.destroyBlockProgress(crack.id,pos,Math.min(9,crack.hits*10/needed));
   }

   public static void tick(LevelTickEvent.Post event){
      if(!(event.getLevel()instanceof ServerLevel level))return;
      Map<BlockPos,Crack>cracks=CRACKS.get(level);if(cracks==null)return;
      var it=cracks.entrySet().iterator();
      while(it.hasNext()){
         var entry=it.next();Crack crack=entry.getValue();
         // Removal goes through the iterator so the map can shrink during the loop. The level's
         // map is dropped once it is empty, so idle levels aren't scanned.
         if(level.getGameTime()-crack.lastHit>=100L||!level.hasChunkAt(entry.getKey())||level.getBlockState(entry.getKey())!=crack.state){
            level.destroyBlockProgress(crack.id,entry.getKey(),-1);it.remove();
         }
      }
      if(cracks.isEmpty())CRACKS.remove(level);
   }

   public static void ignite(ServerLevel level,BlockHitResult hit,Entity owner){
      // The permission check uses the block that was hit. Fire goes into the neighbouring block on
      // the hit face, and only if that block is air and fire can be placed there.
      if(!TerrainEffects.enabled()||!TerrainEffects.canAffect(level,owner,hit.getBlockPos(),level.getBlockState(hit.getBlockPos()),-1.))return;
      BlockPos pos=hit.getBlockPos().relative(hit.getDirection());
      if(level.getBlockState(pos).isAir()&&BaseFireBlock.canBePlacedAt(level,pos,Direction.UP))
         level.setBlockAndUpdate(pos,BaseFireBlock.getState(level,pos));
   }

   public static void bfgFire(ServerLevel level,BlockPos center,float radius,Entity owner){
      if(!TerrainEffects.enabled())return;
      // reach is ceil(radius*0.8) clamped to 3..6, so radius 5 gives 4 and radius 2 gives 3.
      int reach=Math.clamp((int)Math.ceil(radius*.8),3,6);List<BlockPos>spots=new java.util.ArrayList<>();
      for(int x=-reach;x<=reach;x++)for(int z=-reach;z<=reach;z++){
         if(x*x+z*z>reach*reach)continue;BlockPos chosen=null;
         // Each column inside the disk is scanned from +reach down to -reach. The highest block
         // with a sturdy top and air or fire above it is taken, so each column gives at most one
         // spot.
         for(int y=reach;y>=-reach;y--){
            BlockPos floor=center.offset(x,y,z);BlockState state=level.getBlockState(floor),air=level.getBlockState(floor.above());
            if(state.isFaceSturdy(level,floor,Direction.UP)&&(air.isAir()||air.is(Blocks.FIRE)||air.is(Blocks.SOUL_FIRE))){chosen=floor;break;}
         }
         if(chosen!=null)spots.add(chosen);
      }
      Collections.shuffle(spots,new Random(level.random.nextLong()));
      // The limit is 40% of the spots, kept between 6 and 24, so 50 spots allow 20 fires. Spots
      // refused by canAffect are skipped without counting toward the limit.
      int placed=0,limit=Math.min(24,Math.max(6,(int)Math.ceil(spots.size()*.4)));
      for(BlockPos floor:spots){
         if(!TerrainEffects.canAffect(level,owner,floor,level.getBlockState(floor),-1.))continue;
         level.setBlockAndUpdate(floor.above(),OAWBlocks.BFG_FIRE.get().defaultBlockState());
         if(++placed>=limit)break;
      }
   }
}
