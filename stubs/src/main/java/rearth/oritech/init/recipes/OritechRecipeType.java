// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.init.recipes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * One object serving as both the RecipeType and the RecipeSerializer of its recipes. JSON:
 * {"type": id, "ingredients": [ingredient...], "results": [{"id":..,"count":..}...], "time": ticks}.
 */
public class OritechRecipeType implements RecipeType<OritechRecipe>, RecipeSerializer<OritechRecipe> {
    private final ResourceLocation id;
    private final MapCodec<OritechRecipe> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, OritechRecipe> streamCodec;

    public OritechRecipeType(ResourceLocation id) {
        this.id = id;
        this.codec = RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients").forGetter(OritechRecipe::getInputs),
                ItemStack.CODEC.listOf().fieldOf("results").forGetter(OritechRecipe::getResults),
                Codec.INT.fieldOf("time").forGetter(OritechRecipe::getTime)
        ).apply(i, (inputs, results, time) -> new OritechRecipe(time, inputs, results, this)));
        this.streamCodec = StreamCodec.of((RegistryFriendlyByteBuf buf, OritechRecipe recipe) -> {
            buf.writeVarInt(recipe.getInputs().size());
            for (Ingredient ingredient : recipe.getInputs()) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
            buf.writeVarInt(recipe.getResults().size());
            for (ItemStack result : recipe.getResults()) ItemStack.STREAM_CODEC.encode(buf, result);
            buf.writeVarInt(recipe.getTime());
        }, (RegistryFriendlyByteBuf buf) -> {
            List<Ingredient> inputs = new ArrayList<>();
            for (int n = buf.readVarInt(); n > 0; n--) inputs.add(Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
            List<ItemStack> results = new ArrayList<>();
            for (int n = buf.readVarInt(); n > 0; n--) results.add(ItemStack.STREAM_CODEC.decode(buf));
            return new OritechRecipe(buf.readVarInt(), inputs, results, this);
        });
    }

    public MapCodec<OritechRecipe> codec() { return codec; }

    public StreamCodec<RegistryFriendlyByteBuf, OritechRecipe> streamCodec() { return streamCodec; }

    @Override
    public String toString() { return id.toString(); }
}
