// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.ClasspathTags;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Accepts stacks of any listed item or of any item in a listed item tag. Json: {"item": id}, {"tag": id}
 * or a list of those. Item tags are read from data/&lt;ns&gt;/tags/item/&lt;path&gt;.json on the classpath.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** One entry: an item id or a tag id. */
    private record Value(boolean tag, ResourceLocation id) {
        List<Item> items() {
            if (!tag) {
                Item item = BuiltInRegistries.ITEM.get(id);
                return item == null || item == Items.AIR ? List.of() : List.of(item);
            }
            return ClasspathTags.ids(TagKey.create(Registries.ITEM, id)).stream()
                    .filter(BuiltInRegistries.ITEM::containsKey).map(BuiltInRegistries.ITEM::get).toList();
        }

        <T> T write(DynamicOps<T> ops) {
            Map<String, T> m = new LinkedHashMap<>();
            m.put(tag ? "tag" : "item", ops.createString(id.toString()));
            return ops.createMap(m);
        }

        static <T> DataResult<Value> read(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(m -> {
                boolean isTag = m.containsKey("tag");
                T v = isTag ? m.get("tag") : m.get("item");
                if (v == null) return DataResult.error(() -> "Ingredient needs 'item' or 'tag'");
                return ops.getStringValue(v).flatMap(ResourceLocation::read).flatMap(id -> {
                    if (!isTag && (!BuiltInRegistries.ITEM.containsKey(id) || BuiltInRegistries.ITEM.get(id) == Items.AIR))
                        return DataResult.error(() -> "Unknown item '" + id + "'");
                    return DataResult.success(new Value(isTag, id));
                });
            });
        }
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return new Codec.Simple<>() {
            @Override public <T> DataResult<T> write(Ingredient in, DynamicOps<T> ops) {
                if (in.values.size() == 1) return DataResult.success(in.values.get(0).write(ops));
                List<T> list = new ArrayList<>();
                for (Value v : in.values) list.add(v.write(ops));
                return DataResult.success(ops.createList(list));
            }

            @Override public <T> DataResult<Ingredient> read(DynamicOps<T> ops, T input) {
                DataResult<List<T>> asList = ops.getList(input);
                List<T> entries = asList.isSuccess() ? asList.getOrThrow() : List.of(input);
                List<Value> values = new ArrayList<>();
                for (T e : entries) {
                    DataResult<Value> v = Value.read(ops, e);
                    if (v.isError()) return DataResult.error(() -> v.error().get().message());
                    values.add(v.getOrThrow());
                }
                if (values.isEmpty() && !allowEmpty) return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
                return DataResult.success(values.isEmpty() ? EMPTY : new Ingredient(values));
            }
        };
    }

    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = new StreamCodec<>() {
        @Override public Ingredient decode(RegistryFriendlyByteBuf buf) {
            int n = buf.readVarInt();
            List<Value> values = new ArrayList<>(n);
            for (int i = 0; i < n; i++) values.add(new Value(false, buf.readResourceLocation()));
            return new Ingredient(values);
        }
        // Only item ids are sent here, unlike the game, which sends the full stacks of getItems();
        // a tag entry therefore comes back as a list of plain item entries.
        @Override public void encode(RegistryFriendlyByteBuf buf, Ingredient in) {
            ItemStack[] items = in.getItems();
            buf.writeVarInt(items.length);
            for (ItemStack s : items) buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(s.getItem()));
        }
    };

    private final List<Value> values;
    private ItemStack[] itemStacks;

    private Ingredient(List<Value> values) { this.values = List.copyOf(values); }

    public static Ingredient of(ItemLike... items) {
        return items.length == 0 ? EMPTY : new Ingredient(Arrays.stream(items)
                .map(i -> new Value(false, BuiltInRegistries.ITEM.getKey(i.asItem()))).toList());
    }

    public static Ingredient of(ItemStack... stacks) {
        // Only each stack's item is kept here, unlike the game, which keeps the stack itself,
        // count and components included, as what getItems() shows.
        return of(Arrays.stream(stacks).filter(s -> !s.isEmpty()).map(ItemStack::getItem).toArray(ItemLike[]::new));
    }

    /** Every stack this ingredient accepts (one per item). */
    public ItemStack[] getItems() {
        if (itemStacks == null) {
            Set<Item> all = new LinkedHashSet<>();
            for (Value v : values) all.addAll(v.items());
            itemStacks = all.stream().map(ItemStack::new).toArray(ItemStack[]::new);
        }
        return itemStacks;
    }

    @Override public boolean test(ItemStack stack) {
        // A null stack passes an empty ingredient here, unlike the game, which always rejects
        // null.
        if (stack == null || stack.isEmpty()) return isEmpty();
        for (ItemStack s : getItems()) if (s.is(stack.getItem())) return true;
        return false;
    }

    public boolean isEmpty() { return values.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof Ingredient i && i.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return "Ingredient" + values; }
}
