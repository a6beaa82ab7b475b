/*
 * Checks data read from the mod's resources: reload times taken from animation lengths, damage
 * types resolving through DamageSystem.source, and the ammunition fabrication recipes. Each test
 * reads the game state set up by TestGame; the first starts the host explicitly before any lookup.
 */
package com.quaberix.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quaberix.TestGame;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWRecipes;
import com.quaberix.weapon.system.DamageSystem;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The data and assets the jobs read from the mod's resources. */
class ModDataTest {

    @Test
    void reloadTimeIsTheReloadAnimationsLengthAndMustBePositive() {
        TestGame.host();
        // Reload times in ticks for two weapons, taken from the length of their reload animations.
        assertEquals(40, WeaponAnimationTiming.reloadTicks("gauss_rifle"));
        assertEquals(90, WeaponAnimationTiming.reloadTicks("singularity_cannon"));
        // A reload of zero length and a weapon with no entry both throw IllegalStateException
        // instead of returning a number.
        assertThrows(IllegalStateException.class, () -> WeaponAnimationTiming.reloadTicks("zero_reload"));
        assertThrows(IllegalStateException.class, () -> WeaponAnimationTiming.reloadTicks("no_such_weapon"));
    }

    @Test
    void theModsDamageTypesResolve() {
        var level = TestGame.level();
        for (var type : List.of(OAWDamageTypes.KINETIC, OAWDamageTypes.ENERGY, OAWDamageTypes.PLASMA, OAWDamageTypes.CRYO,
                OAWDamageTypes.ARC, OAWDamageTypes.GRAVITY, OAWDamageTypes.MASS, OAWDamageTypes.ANTIMATTER)) {
            // For each key, the damage type's message id with its first four characters dropped
            // must equal the key's registry path.
            assertEquals(type.location().getPath(), DamageSystem.source(level, type, null, null).type().msgId().substring(4));
        }
    }

    @Test
    void eachAmmunitionItemHasAFabricationRecipe() {
        var recipes = TestGame.level().getRecipeManager().getAllRecipesFor(OAWRecipes.AMMUNITION_FABRICATION.get());
        List<String> results = recipes.stream()
                .map(h -> BuiltInRegistries.ITEM.getKey(h.value().getResults().get(0).getItem()).getPath()).sorted().toList();
        // Exactly five recipes: one for each ammunition item, including the plasma cell.
        assertEquals(List.of("ferromagnetic_round", "phase_round", "plasma_cell", "railgun_rod", "smart_round"), results);
        ItemStack rounds = recipes.stream().map(h -> h.value().getResults().get(0))
                .filter(s -> s.is(OAWItems.FERROMAGNETIC_ROUND.get())).findFirst().orElseThrow();
        // The ferromagnetic round recipe makes 16 at once.
        assertEquals(16, rounds.getCount());
    }
}
