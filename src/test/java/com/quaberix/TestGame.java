/*
 * Test support built on a single loaded game from Host.get. host() runs one tick the first time so
 * the client has joined, and every other helper goes through it. player() resets the shared player
 * and a 49 by 49 area around the origin. The input helpers send the same payloads the client
 * sends, so the server handles them as if they came from the client, and ticks advances server and
 * client together. Everything shares one world and one player, so each test calls player(),
 * directly or through holding or a build helper, before acting. Anything left outside the cleared
 * box stays for later tests.
 */
package com.quaberix;

import com.quaberix.network.InputStatePayload;
import com.quaberix.network.WeaponActionPayload;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The game as the host example loads it (once per JVM, as the game loads once per run), with the
 * steps a player takes: holding items, pressing keys through the client's payloads, and waiting ticks.
 */
public final class TestGame {

    private TestGame() {
    }

    /**
     * Static, so the first tick runs only once per JVM.
     */
    private static boolean joined;

    /** The loaded game, run for one tick on first use so the client has joined (its first input snapshot is sent). */
    public static Host host() {
        Host host = Host.get();
        if (!joined) {
            joined = true;
            host.run(1);
        }
        return host;
    }

    public static ServerLevel level() {
        return host().level;
    }

    /**
     * The player, reset for a test: alive at full health in survival, empty inventory, no
     * effects, standing on a stone floor at (0.5, 64, 0.5) and looking along +Z; no other entity.
     */
    public static ServerPlayer player() {
        ServerPlayer player = host().player;
        // Clears y 56 to 62 below the floor so nothing a test placed there remains; y 63 becomes
        // the stone floor, and y 64 to 72 the air the player stands in.
        fill(new BlockPos(-24, 56, -24), new BlockPos(24, 62, 24), Blocks.AIR.defaultBlockState());
        fill(new BlockPos(-24, 63, -24), new BlockPos(24, 63, 24), Blocks.STONE.defaultBlockState());
        fill(new BlockPos(-24, 64, -24), new BlockPos(24, 72, 24), Blocks.AIR.defaultBlockState());
        // Discards every other entity, such as mobs and dropped items left by the previous test.
        for (Entity e : level().getAllEntities()) {
            if (e != player) e.discard();
        }
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        // The effect list here, and the persistent data keys below, are copied first, because
        // removing entries while iterating the live collections would throw a
        // ConcurrentModificationException.
        for (var effect : java.util.List.copyOf(player.getActiveEffects())) player.removeEffect(effect.getEffect());
        player.setHealth(player.getMaxHealth());
        for (String key : java.util.List.copyOf(player.getPersistentData().getAllKeys())) player.getPersistentData().remove(key);
        player.setRemainingFireTicks(0);
        player.setShiftKeyDown(false);
        player.setDeltaMovement(0, 0, 0);
        player.fallDistance = 0;
        // x and z of 0.5 put the player in the middle of the block column, with the feet on top of
        // the floor at y 63.
        player.moveTo(0.5, 64, 0.5, 0, 0);
        // Yaw 0 faces +Z, which is south; the fabricator test relies on this when it places its
        // controller.
        look(0, 0);
        // The client's player is a separate object, so its selected slot has to be reset as well.
        host().client.player.getInventory().selected = 0;
        host().client.tick(); // the client takes in the reset (its input handler sees slot 0) before the test acts
        // Both buttons are reported released, so an attack or use held in an earlier test ends on
        // the server.
        PacketDistributor.sendToServer(new InputStatePayload(false, false));
        return player;
    }

    /** The player turns to {@code yaw}/{@code pitch} (on the client, which sends its rotation, and on the server). */
    public static void look(float yaw, float pitch) {
        // Both players are turned so the two sides agree at once, without waiting for the client's
        // rotation to arrive.
        for (var p : java.util.List.of(host().player, host().client.player)) {
            p.setYRot(yaw);
            p.setXRot(pitch);
        }
    }

    /** The player holding {@code stack} in the main hand. */
    public static ServerPlayer holding(ItemStack stack) {
        ServerPlayer player = player();
        // player() leaves slot 0 selected, so this stack is in the main hand.
        player.getInventory().setItem(0, stack);
        return player;
    }

    public static void fill(BlockPos from, BlockPos to, BlockState state) {
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            // Flag 3 updates neighbours and sends the change to clients.
            level().setBlock(pos, state, 3);
        }
    }

    /** The client sends its attack and use state, as it does when a mouse button changes. */
    public static void input(boolean attack, boolean use) {
        PacketDistributor.sendToServer(new InputStatePayload(attack, use));
    }

    /** The client presses and releases the attack button. */
    public static void click() {
        // The press and the release are sent one after the other in the same call.
        input(true, false);
        input(false, false);
    }

    /** The health {@code mob} has lost. */
    public static float lost(LivingEntity mob) {
        // Maximum minus current health; a 20-health zombie at 14 has lost 6.
        return mob.getMaxHealth() - mob.getHealth();
    }

    /** The client sends a weapon action: 0 = reload (R), 1 = fire mode (V). */
    public static void action(int action) {
        PacketDistributor.sendToServer(new WeaponActionPayload(action));
    }

    /** Runs the game loop for {@code n} ticks (server, then client). */
    public static void ticks(int n) {
        host().run(n);
    }

    /** The player right-clicks the {@code face} of the block at {@code pos} with the main hand, as the server gets it. */
    public static net.minecraft.world.InteractionResult use(BlockPos pos, net.minecraft.core.Direction face) {
        ServerPlayer p = host().player;
        // Calls the server's game mode directly, as it would for a use packet, so there is no
        // client round trip. The hit is at the block's centre on the given face, so
        // use(POS.below(), UP) places the held block on top of POS.below().
        return p.gameMode.useItemOn(p, level(), p.getMainHandItem(), net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(pos), face, pos, false));
    }

    /** A new stack of the weapon {@code item} with a full magazine and full energy (loads the game first). */
    public static ItemStack filled(java.util.function.Supplier<? extends com.quaberix.weapon.WeaponItem> item) {
        host();
        // host() comes first so the item's registry holder is bound before get().
        return item.get().createFilledStack();
    }

    /** {@code weapon} with {@code modules} installed in its slots through the mod's ModifierSystem. */
    public static ItemStack withModules(ItemStack weapon, com.quaberix.modifier.WeaponModifier... modules) {
        java.util.List<ItemStack> stacks = new java.util.ArrayList<>();
        // Picks the first registered modifier item whose modifier is m; orElseThrow fails at once
        // if none matches.
        for (var m : modules) stacks.add(new ItemStack(com.quaberix.registry.OAWItems.MODIFIERS.stream()
                .filter(i -> i.get().modifier() == m).findFirst().orElseThrow().get()));
        com.quaberix.modifier.ModifierSystem.setSlots(weapon, stacks);
        return weapon;
    }

    /** A zombie at (x, 64, z) with {@code health} health. */
    public static LivingEntity zombie(double x, double z, double health) {
        LivingEntity mob = spawn(EntityType.ZOMBIE, x, z);
        // The max health attribute is set first because setHealth clamps to the maximum, so a
        // health above the zombie's default would otherwise be cut.
        mob.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(health);
        mob.setHealth((float) health);
        return mob;
    }

    /** A creature of {@code type} standing at (x, 64, z). */
    public static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T mob = type.create(level());
        mob.moveTo(x, 64, z, 0, 0);
        level().addFreshEntity(mob);
        return mob;
    }
}
