/*
 * Tests the ammunition fabricator end to end in the shared test world. build places the controller
 * from the player's hand, sets three cores and clicks the controller twice, returning the menu the
 * second click opens. The tests feed items through the menu, direct slot writes, the item storage
 * and the capability, and feed energy through the energy API. They then run ticks to check timing,
 * energy use, output, saving, comparator output and teardown. They rely on slots 0 to 2 being
 * inputs and slot 3 the output.
 */
package com.quaberix.block;

import static com.quaberix.TestGame.level;
import static com.quaberix.TestGame.ticks;
import static com.quaberix.TestGame.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaberix.OAWMod;
import com.quaberix.TestGame;
import com.quaberix.block.entity.AmmunitionFabricatorBlockEntity;
import com.quaberix.block.menu.AmmunitionFabricatorMenu;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWMenus;
import com.quaberix.registry.OAWRecipes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.block.MachineCoreBlock;
import rearth.oritech.init.BlockContent;
import rearth.oritech.init.recipes.OritechRecipe;

class AmmunitionFabricatorTest {
    /**
     * Three blocks south of the player's spot at (0.5, 64, 0.5), standing on the floor that
     * player() lays.
     */
    static final BlockPos POS = new BlockPos(0, 64, 3);
    /**
     * The cores sit south of, above, and above-south of the controller, which is behind it, since
     * the controller faces north.
     */
    static final List<BlockPos> CORES = List.of(POS.south(), POS.above(), POS.above().south());

    /** The player places the fabricator (looking south), sets the cores and right-clicks it twice: assembles, then opens. */
    static AmmunitionFabricatorMenu build(Block core) {
        ServerPlayer player = TestGame.player();
        player.closeContainer();
        player.getInventory().setItem(0, new ItemStack(OAWItems.AMMUNITION_FABRICATOR.get()));
        // The controller is placed on top of the floor block below POS. The player looks south, so
        // the controller faces north, toward the player.
        use(POS.below(), Direction.UP);
        // A null core places no cores, which gives the teardown test a controller that cannot
        // assemble.
        for (BlockPos at : CORES) if (core != null) level().setBlock(at, core.defaultBlockState(), 3);
        // The first click assembles the machine when the cores are right; the second opens the
        // menu.
        use(POS, Direction.NORTH);
        use(POS, Direction.NORTH);
        return (AmmunitionFabricatorMenu) player.containerMenu;
    }

    static AmmunitionFabricatorBlockEntity machine() {
        return (AmmunitionFabricatorBlockEntity) level().getBlockEntity(POS);
    }

    static EnergyApi.EnergyStorage energy() {
        return EnergyApi.BLOCK.find(level(), POS, Direction.UP);
    }

    static void fill(long amount) {
        // Inserts until the amount is used up or a call takes nothing. After the 2000 inserted
        // first, fill(200_000) stops once the storage holds 100000 and insert returns 0.
        for (long n; amount > 0 && (n = energy().insert(amount, false)) > 0; ) amount -= n;
    }

    @Test
    void fabricatesRoundsWithEnergyAndShowsItsProgress() {
        AmmunitionFabricatorMenu menu = build(BlockContent.MACHINE_CORE_3);
        ServerPlayer player = TestGame.host().player;
        BlockState state = level().getBlockState(POS);
        assertEquals(Direction.NORTH, state.getValue(MultiblockMachineBlock.FACING));
        assertTrue(state.getValue(MultiblockMachineBlock.ASSEMBLED));
        assertTrue(level().getBlockState(CORES.get(0)).getValue(MachineCoreBlock.USED));
        player.getInventory().setItem(0, new ItemStack(Items.IRON_INGOT, 2));
        player.getInventory().setItem(1, new ItemStack(Items.REDSTONE));
        // Menu indices 31 and 32 are hotbar slots 0 and 1, after 4 machine slots and 27 main
        // slots; shift-clicking moves the iron and the redstone into the machine.
        menu.quickMoveStack(player, 31);
        menu.quickMoveStack(player, 32);
        // A single insert takes at most 2000, however much is offered.
        assertEquals(2000, energy().insert(1_000_000, false));
        fill(200_000);
        // The capacity is 100000, so the rest of the 200000 is refused.
        assertEquals(100_000, menu.getEnergy());
        // A full storage gives the top signal, 15.
        assertEquals(15, state.getAnalogOutputSignal(level(), POS));

        // Quality-2 cores: 100 ticks / 1.25 = 80 ticks, 64 RF each.
        ticks(40);
        // 40 ticks at 64 each use 2560, leaving 97440, and 40 of the 80 ticks is half the
        // progress.
        assertEquals(100_000 - 40 * 64, menu.getEnergy());
        assertEquals(0.5f, menu.getProgressFraction());
        Minecraft mc = Minecraft.getInstance();
        // Creates the screen for this menu on the client, renders one frame into g and closes it
        // again, so the recorded fills can be measured.
        MenuScreens.create(OAWMenus.AMMUNITION_FABRICATOR.get(), mc, menu, Component.literal("Fabricator"));
        GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        mc.screen.render(g, 0, 0, 0);
        mc.setScreen(null);
        var energyBar = g.fills().stream().filter(f -> f.color() == 0xFF33C8FF).toList();
        // The fill of that colour is 53 high with 97440 of 100000 stored.
        assertEquals(List.of(53), energyBar.stream().map(f -> f.y2() - f.y1()).toList());
        var arrow = g.fills().stream().filter(f -> f.color() == 0xFF39FF6A && f.y2() - f.y1() == 4).toList();
        // The progress arrow is the 4-high fill of that colour, 12 wide at half progress.
        assertEquals(List.of(12), arrow.stream().map(f -> f.x2() - f.x1()).toList());

        // 79 ticks in, the output is still empty; the 80th tick finishes the recipe.
        ticks(39);
        assertTrue(machine().getItem(3).isEmpty());
        ticks(1);
        // The finished recipe puts 16 rounds in slot 3 and uses up both inputs.
        assertEquals(16, machine().getItem(3).getCount());
        assertEquals(OAWItems.FERROMAGNETIC_ROUND.get(), machine().getItem(3).getItem());
        assertTrue(machine().getItem(0).isEmpty() && machine().getItem(1).isEmpty());
        // 80 × 64 = 5120 used, leaving 94880.
        assertEquals(100_000 - 80 * 64, menu.getEnergy());
        // 94880 / 100000 × 15 = 14.2, which rounds to 14.
        assertEquals(14, state.getAnalogOutputSignal(level(), POS));

        // Saved and loaded again, as a chunk is.
        var tag = machine().saveWithFullMetadata(level().registryAccess());
        BlockEntity loaded = ((EntityBlock) state.getBlock()).newBlockEntity(POS, state);
        loaded.loadWithComponents(tag, level().registryAccess());
        level().setBlockEntity(loaded);
        assertEquals(16, machine().getItem(3).getCount());
        assertEquals(100_000 - 80 * 64, energy().getAmount());
        // The core quality of 2 is restored from the tag as well.
        assertEquals(2f, machine().getCoreQuality());
    }

    @Test
    void eachRecipeFromDataMakesItsOwnResult() {
        build(BlockContent.MACHINE_CORE_1);
        AmmunitionFabricatorBlockEntity machine = machine();
        // Runs every recipe of the fabrication type that the loaded data holds, clearing all four
        // slots first each time.
        for (var holder : level().getRecipeManager().getAllRecipesFor(OAWRecipes.AMMUNITION_FABRICATION.get())) {
            for (int i = 0; i < 4; i++) machine.setItem(i, ItemStack.EMPTY);
            // Each distinct input item, taken from the first item that matches each ingredient,
            // goes into its own slot, 8 of it.
            var kinds = holder.value().getInputs().stream().map(in -> in.getItems()[0].getItem()).distinct().toList();
            for (int i = 0; i < kinds.size(); i++) machine.setItem(i, new ItemStack(kinds.get(i), 8));
            fill(100_000);
            // The recipe's time plus 20 ticks to spare.
            ticks(20 + holder.value().getTime());
            assertEquals(holder.value().getResults().get(0).getItem(), machine.getItem(3).getItem(), holder.id().toString());
        }
    }

    @Test
    void waitsForTheRightInputsAndRoomInTheOutput() {
        build(BlockContent.MACHINE_CORE_1);
        AmmunitionFabricatorBlockEntity machine = machine();
        fill(100_000);
        // One iron short of the recipe: nothing starts.
        machine.setItem(0, new ItemStack(Items.IRON_INGOT));
        machine.setItem(2, new ItemStack(Items.REDSTONE, 2));
        ticks(20);
        assertEquals(100_000, energy().getAmount());
        // The second iron in another slot completes it; the output has no room for 16 more.
        machine.setItem(1, new ItemStack(Items.IRON_INGOT));
        // 49 + 16 = 65 is more than 64, so the recipe still does not start.
        machine.setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 49));
        ticks(20);
        assertEquals(100_000, energy().getAmount());
        // A different item in the output slot also keeps the recipe from starting.
        machine.setItem(3, new ItemStack(Items.REDSTONE));
        ticks(20);
        assertEquals(100_000, energy().getAmount());
        // 48 + 16 = 64 fits exactly. After 100 ticks the output is full, both irons are gone and
        // one of the two redstone is left.
        machine.setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 48));
        ticks(100);
        assertEquals(64, machine.getItem(3).getCount());
        assertEquals(1, machine.getItem(2).getCount());
        assertTrue(machine.getItem(0).isEmpty() && machine.getItem(1).isEmpty());

        // A data pack recipe of two different results waits too: the one output slot cannot hold both.
        var recipes = level().getRecipeManager();
        var loaded = recipes.getRecipes();
        // replaceRecipes swaps the whole recipe set for this one recipe; the finally block
        // restores the loaded set for later tests.
        recipes.replaceRecipes(List.of(new RecipeHolder<>(OAWMod.id("two_results"), new OritechRecipe(20,
                List.of(Ingredient.of(Items.GOLD_INGOT)), List.of(new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 16),
                new ItemStack(OAWItems.RAILGUN_ROD.get(), 4)), OAWRecipes.AMMUNITION_FABRICATION.get()))));
        try {
            machine.setItem(3, ItemStack.EMPTY);
            machine.setItem(0, new ItemStack(Items.GOLD_INGOT));
            ticks(40);
            // After 40 ticks, twice the recipe's 20, the gold is still there and the output is
            // empty.
            assertEquals(1, machine.getItem(0).getCount());
            assertTrue(machine.getItem(3).isEmpty());
        } finally {
            recipes.replaceRecipes(loaded);
        }
    }

    @Test
    void automationPutsIntoInputsFromAnySideAndTakesOnlyTheOutput() {
        build(BlockContent.MACHINE_CORE_1);
        AmmunitionFabricatorBlockEntity machine = machine();
        machine.setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 16));
        // The item storage as seen from below: 70 redstone fill slot 0 to 64 and put the other 6
        // in slot 1, and slot 3 keeps its 16 rounds.
        var storage = machine.getInventoryStorage(Direction.DOWN);
        assertEquals(70, storage.insert(new ItemStack(Items.REDSTONE, 70), false));
        assertEquals(List.of(64, 6, 0, 16), List.of(machine.getItem(0).getCount(), machine.getItem(1).getCount(),
                machine.getItem(2).getCount(), machine.getItem(3).getCount()));
        // Nothing can be taken from the inputs; the output gives up all 16 rounds even though 64
        // were asked for.
        assertEquals(0, storage.extract(new ItemStack(Items.REDSTONE), false));
        assertEquals(16, storage.extract(new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 64), false));

        machine.setItem(3, new ItemStack(OAWItems.FERROMAGNETIC_ROUND.get(), 16));
        for (Direction side : Direction.values()) {
            IItemHandler handler = level().getCapability(Capabilities.ItemHandler.BLOCK, POS, side);
            // From every side, insertion into output slot 3 hands the quartz back, and input slot
            // 2 accepts it. Input slot 0 gives nothing out, and the output gives one round.
            assertEquals(1, handler.insertItem(3, new ItemStack(Items.QUARTZ), false).getCount());
            assertTrue(handler.insertItem(2, new ItemStack(Items.QUARTZ), false).isEmpty());
            assertTrue(handler.extractItem(0, 1, false).isEmpty());
            assertEquals(1, handler.extractItem(3, 1, false).getCount());
        }
        // Six sides leave 6 quartz in slot 2 and 16 - 6 = 10 rounds.
        assertEquals(6, machine.getItem(2).getCount());
        assertEquals(10, machine.getItem(3).getCount());
    }

    @Test
    void comparatorSignalRoundsStoredEnergyToFifteenths() {
        build(BlockContent.MACHINE_CORE_1);
        BlockState state = level().getBlockState(POS);
        assertTrue(state.hasAnalogOutputSignal());
        // An empty machine gives 0.
        assertEquals(0, state.getAnalogOutputSignal(level(), POS));
        fill(4_000); // 0.6 of a fifteenth
        assertEquals(1, state.getAnalogOutputSignal(level(), POS));
        // 50000 / 100000 × 15 = 7.5, which rounds to 8.
        fill(46_000);
        assertEquals(8, state.getAnalogOutputSignal(level(), POS));
    }

    @Test
    void withoutItsCoresItNeitherAssemblesNorOpensAndBreakingItFreesTheCores() {
        // Without cores, no menu opens and the block stays unassembled.
        assertNull(build(null));
        assertFalse(level().getBlockState(POS).getValue(MultiblockMachineBlock.ASSEMBLED));
        machine().setItem(0, new ItemStack(Items.IRON_INGOT, 2));
        machine().setItem(1, new ItemStack(Items.REDSTONE));
        fill(100_000);
        ticks(5);
        // An unassembled controller uses no energy even with inputs in place and energy stored.
        assertEquals(100_000, energy().getAmount());

        build(BlockContent.MACHINE_CORE_1);
        machine().setItem(0, new ItemStack(Items.GOLD_INGOT, 2));
        // removeBlock replaces the controller with air, so onRemove drops the gold and frees the
        // cores, clearing their USED flag.
        level().removeBlock(POS, false);
        assertFalse(level().getBlockState(CORES.get(2)).getValue(MachineCoreBlock.USED));
        // Dropped items are searched for within one block around POS.
        assertTrue(level().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(POS).inflate(1)).stream().anyMatch(e -> e.getItem().is(Items.GOLD_INGOT)));
    }
}
