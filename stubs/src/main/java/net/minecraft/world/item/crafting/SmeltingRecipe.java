// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace recipe: one ingredient in, one stack out. */
public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    static final RecipeSerializer<SmeltingRecipe> SERIALIZER = new RecipeSerializer<>() {
        // The codec has no category field, which Minecraft's cooking recipes read with a default
        // of misc, so a category in the json is ignored here and never sent over the network.
        private final MapCodec<SmeltingRecipe> codec = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(r -> r.group),
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(r -> r.ingredient),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
                Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(r -> r.experience),
                Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(r -> r.cookingTime)
        ).apply(i, SmeltingRecipe::new));
        private final StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec = new StreamCodec<>() {
            @Override public SmeltingRecipe decode(RegistryFriendlyByteBuf buf) {
                return new SmeltingRecipe(buf.readUtf(), Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
                        ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), buf.readFloat(), buf.readVarInt());
            }
            @Override public void encode(RegistryFriendlyByteBuf buf, SmeltingRecipe r) {
                buf.writeUtf(r.group);
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.ingredient);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, r.result);
                buf.writeFloat(r.experience);
                buf.writeVarInt(r.cookingTime);
            }
        };

        @Override public MapCodec<SmeltingRecipe> codec() { return codec; }
        @Override public StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec() { return streamCodec; }
    };

    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public SmeltingRecipe(String group, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.group = group; this.ingredient = ingredient; this.result = result; this.experience = experience; this.cookingTime = cookingTime;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }
    @Override public RecipeType<?> getType() { return RecipeType.SMELTING; }
}
