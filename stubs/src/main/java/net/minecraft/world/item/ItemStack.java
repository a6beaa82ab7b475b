// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An item, a count and the stack's own data components (which really store and copy). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    /** Components saved as {"namespace:name": value} through each component type's own codec. */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = new Codec.Simple<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> write(Map<DataComponentType<?>, Object> input, DynamicOps<T> ops) {
            Map<String, T> out = new LinkedHashMap<>();
            for (var e : input.entrySet()) {
                Codec<Object> c = (Codec<Object>) e.getKey().codec();
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
                if (c == null || id == null) continue;
                DataResult<T> v = c.encodeStart(ops, e.getValue());
                if (v.isError()) return v;
                out.put(id.toString(), v.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<Map<DataComponentType<?>, Object>> read(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(map -> {
                Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
                for (var e : map.entrySet()) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(e.getKey()));
                    if (type == null || type.codec() == null) return DataResult.error(() -> "Unknown data component " + e.getKey());
                    DataResult<?> v = type.codec().parse(ops, e.getValue());
                    if (v.isError()) return DataResult.error(() -> "Bad component " + e.getKey() + ": " + v.error().get().message());
                    out.put(type, v.getOrThrow());
                }
                return DataResult.success(out);
            });
        }
    };

    /**
     * Any count and even the air item are accepted here, unlike the game, whose codec rejects air
     * and counts outside 1 to 99.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
    ).apply(i, (item, count, comps) -> new ItemStack(item, count, new LinkedHashMap<>(comps))));

    /**
     * Item and component types travel as resource locations here, unlike the game, which sends
     * registry ids and a patch of added and removed components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = buf.readVarInt();
            if (count <= 0) return EMPTY;
            Item item = BuiltInRegistries.ITEM.get(buf.readResourceLocation());
            Map<DataComponentType<?>, Object> comps = new LinkedHashMap<>();
            int n = buf.readVarInt();
            for (int k = 0; k < n; k++) {
                DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(buf.readResourceLocation());
                comps.put(type, ((StreamCodec<RegistryFriendlyByteBuf, Object>) type.streamCodec()).decode(buf));
            }
            return new ItemStack(item, count, comps);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) { buf.writeVarInt(0); return; }
            buf.writeVarInt(stack.count);
            buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
            List<DataComponentType<?>> synced = stack.components.keySet().stream().filter(t -> t.streamCodec() != null).toList();
            buf.writeVarInt(synced.size());
            for (DataComponentType<?> t : synced) {
                buf.writeResourceLocation(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t));
                ((StreamCodec<RegistryFriendlyByteBuf, Object>) t.streamCodec()).encode(buf, stack.components.get(t));
            }
        }
    };

    /** Like OPTIONAL_STREAM_CODEC, but the stack may not be empty. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override public ItemStack decode(RegistryFriendlyByteBuf buf) {
            ItemStack s = OPTIONAL_STREAM_CODEC.decode(buf);
            if (s.isEmpty()) throw new IllegalStateException("Empty ItemStack not allowed");
            return s;
        }
        @Override public void encode(RegistryFriendlyByteBuf buf, ItemStack s) {
            if (s.isEmpty()) throw new IllegalStateException("Empty ItemStack not allowed");
            OPTIONAL_STREAM_CODEC.encode(buf, s);
        }
    };

    private final @Nullable Item item;
    private int count;
    /**
     * A plain per-stack map with no item defaults beneath it, unlike the game's patch over the
     * item's prototype components.
     */
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new LinkedHashMap<>()); }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }
    /**
     * An empty stack gives 64 here, and any max-stack-size component on the stack is ignored,
     * unlike the game, which reads that component and so gives 1 for an empty stack.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }

    public ItemStack getCraftingRemainingItem() {
        Item r = isEmpty() ? null : item.getCraftingRemainingItem();
        return r == null ? EMPTY : new ItemStack(r);
    }

    public Component getHoverName() { return getItem().getName(this); }

    /** The name, the item's lines, then what ItemTooltipEvent listeners add (as NeoForge posts it). */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, @org.jetbrains.annotations.Nullable
            net.minecraft.world.entity.player.Player player, TooltipFlag flag) {
        // Only the name, the item's lines and the event's additions are built here, unlike the
        // game, which also adds lines for components such as enchantments and attribute modifiers.
        java.util.List<Component> lines = new java.util.ArrayList<>(java.util.List.of(getHoverName()));
        getItem().appendHoverText(this, context, lines, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    // ---- data components ----
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> @Nullable T get(Supplier<? extends DataComponentType<? extends T>> type) { return get(type.get()); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T def) { T v = get(type); return v != null ? v : def; }
    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T def) { return getOrDefault(type.get(), def); }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public boolean has(Supplier<? extends DataComponentType<?>> type) { return has(type.get()); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
    public <T> @Nullable T set(Supplier<? extends DataComponentType<? super T>> type, @Nullable T value) { return set(type.get(), value); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
    public <T> @Nullable T remove(Supplier<? extends DataComponentType<? extends T>> type) { return remove(type.get()); }
    public <T> @Nullable T update(DataComponentType<T> type, T def, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, def)));
    }
    public <T> @Nullable T update(Supplier<? extends DataComponentType<T>> type, T def, UnaryOperator<T> updater) {
        return update(type.get(), def, updater);
    }

    // ---- behaviour delegated to the item ----
    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) item.inventoryTick(this, level, entity, slot, selected);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }
    /**
     * Goes straight to the item here, unlike the game, which first applies the adventure-mode
     * placement rule and awards the item-used statistic on success.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    // ---- comparison ----
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || (a.getCount() == b.getCount() && isSameItemSameComponents(a, b));
    }
    public static int hashStackList(List<ItemStack> stacks) {
        int h = 0;
        for (ItemStack s : stacks) h = h * 31 + (s.isEmpty() ? 0 : Objects.hash(s.getCount(), s.getItem(), s.components));
        return h;
    }

    // ---- NBT ----
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The registries go unused here, unlike the game, which encodes through a context built
        // from them.
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }
    /** Saves into the given compound (its other keys are kept). */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        Tag own = save(registries);
        if (prefix instanceof CompoundTag into && own instanceof CompoundTag from) return into.merge(from);
        return own;
    }
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // The registries go unused and a parse error is dropped silently here, unlike the game,
        // which logs it.
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
