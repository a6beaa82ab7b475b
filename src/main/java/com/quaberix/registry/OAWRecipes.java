/*
 * Registers ammunition fabrication as both a recipe type and a recipe serializer, using one
 * OritechRecipeType object that fills both roles.
 */
package com.quaberix.registry;

import com.quaberix.OAWMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import rearth.oritech.init.recipes.OritechRecipeType;

/** Custom recipe types and serializers (Oritech-style dynamic recipe types). */
public final class OAWRecipes {

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "oaw");

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "oaw");

    /**
     * Built eagerly when the class loads so both suppliers below return this same instance; its id
     * from OAWMod.id uses the same "ammunition_fabrication" name given to both registers.
     */
    private static final OritechRecipeType AMMUNITION_FABRICATION_TYPE =
            new OritechRecipeType(OAWMod.id("ammunition_fabrication"));

    public static final DeferredHolder<RecipeType<?>, OritechRecipeType> AMMUNITION_FABRICATION =
            TYPES.register("ammunition_fabrication", () -> AMMUNITION_FABRICATION_TYPE);

    /**
     * Holds the same object as AMMUNITION_FABRICATION, typed as a serializer; TYPES and
     * SERIALIZERS must both be attached to the event bus or one holder stays unbound.
     */
    public static final DeferredHolder<RecipeSerializer<?>, OritechRecipeType> AMMUNITION_FABRICATION_SERIALIZER =
            SERIALIZERS.register("ammunition_fabrication", () -> AMMUNITION_FABRICATION_TYPE);

    private OAWRecipes() { }
}
