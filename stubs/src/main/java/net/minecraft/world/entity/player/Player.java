// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A player: inventory (hands come from it), abilities, a name, and the messages shown to it
 * ({@link #chatMessages}, {@link #actionBarMessages}). tick() posts PlayerTickEvent.Pre/Post around the living tick.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final String name;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    /** Messages sent with displayClientMessage(.., false) / (.., true), oldest first. */
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean mayBuild() { return abilities.mayBuild; }
    public boolean canHarmPlayer(Player other) { return true; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** The menu (screen) the player has open, or null when none is. */
    public @Nullable AbstractContainerMenu containerMenu;
    private int containerCounter;

    /** Opens the provider's menu for this player; the id it got, or empty when the provider gave none. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /**
     * The menu becomes null here, whereas in Minecraft the field falls back to the player's own
     * inventory menu and is never null.
     */
    public void closeContainer() { containerMenu = null; }

    /** Spectators may do nothing to blocks; adventure-mode players may not break or place them. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        // An adventure-mode player is blocked whenever mayBuild is false, whereas Minecraft lets
        // them act when the held item's can-break data names the block.
        if (gameType == GameType.SPECTATOR) return true;
        return gameType == GameType.ADVENTURE && !mayBuild();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    @Override public HumanoidArm getMainArm() { return mainArm; }
    public void setMainArm(HumanoidArm arm) { mainArm = arm; }

    @Override public ItemStack getMainHandItem() { return inventory.getSelected(); }
    @Override public ItemStack getOffhandItem() { return inventory.offhand.get(0); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Throws the stack from the eyes in the look direction. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    /** Throws the stack from the eyes in the look direction, or at random around the player. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide) return null;
        // includeThrowerName is ignored and no thrower is recorded on the item, whereas
        // Minecraft's drop sets the player as thrower when the flag is true.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (dropAround) {
            float speed = random.nextFloat() * 0.5F, angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            Vec3 look = getLookAngle().scale(0.3);
            item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        }
        level().addFreshEntity(item);
        return item;
    }

    /**
     * A melee hit: the held item may take it over (Item.onLeftClickEntity returning true ends it); otherwise the
     * target is hurt by the ATTACK_DAMAGE attribute as a player attack.
     */
    public void attack(Entity target) {
        ItemStack held = getMainHandItem();
        if (!held.isEmpty() && held.getItem().onLeftClickEntity(held, this, target)) return;
        if (!target.isAttackable()) return;
        // Only the base damage is dealt, whereas Minecraft's attack also weighs the attack
        // cooldown, critical hits, sweeping, knockback and enchantment bonuses.
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Right-click on an entity (the server's interact packet): the entity's interact; creative players keep the held count. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack held = getItemInHand(hand);
        int count = held.getCount();
        InteractionResult r = entity.interact(this, hand);
        if (r != InteractionResult.PASS && r != InteractionResult.FAIL && abilities.instabuild && held == getItemInHand(hand)) held.setCount(count);
        return r;
    }

    /** Ticks every carried stack (Item.inventoryTick), then moves like any living entity. */
    @Override
    protected void aiStep() {
        for (int i = 0; i < inventory.items.size(); i++) tickStack(inventory.items.get(i), i, i == inventory.selected);
        for (int i = 0; i < inventory.armor.size(); i++) tickStack(inventory.armor.get(i), i, false);
        tickStack(inventory.offhand.get(0), 0, false);
        super.aiStep();
    }

    private void tickStack(ItemStack stack, int slot, boolean selected) {
        if (!stack.isEmpty()) stack.inventoryTick(level(), this, slot, selected);
    }

    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
    @Override public boolean isPushable() { return !abilities.flying && super.isPushable(); }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || abilities.invulnerable; }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return !abilities.mayfly && super.causeFallDamage(distance, multiplier, source);
    }

    /** Dead players stay in the world (there is no respawn screen here). */
    @Override protected void tickDeath() { deathTime++; }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    protected void travel() {
        if (!abilities.flying) { super.travel(); return; }
        move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        // Flying scales all motion by 0.6 each tick, whereas Minecraft runs the normal travel and
        // damps only the vertical part by 0.6.
        setDeltaMovement(getDeltaMovement().scale(0.6));
        resetFallDistance();
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved, whereas Minecraft's player data also stores the
        // inventory contents, abilities and experience.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
