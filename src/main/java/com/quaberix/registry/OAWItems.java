/*
 * Declares every item of the "oaw" namespace on one deferred item register, so each static field
 * below only queues an entry that becomes a real item when the register fires. Ammunition is tied
 * to its weapon by an id string, energy cells take their capacities from config, and modifier
 * items are generated in a loop over the modifier catalog. weapons and energyCells return fixed
 * lists of the held entries for code that must walk every weapon or cell.
 */
package com.quaberix.registry;

import com.quaberix.config.OAWConfig;
import com.quaberix.item.AmmoItem;
import com.quaberix.item.EnergyCellItem;
import com.quaberix.item.PlasmaCellItem;
import com.quaberix.modifier.ModifierItem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.modifier.WeaponModifier;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.types.AntimatterLauncherItem;
import com.quaberix.weapon.types.ArcCannonItem;
import com.quaberix.weapon.types.GaussRifleItem;
import com.quaberix.weapon.types.GravityCannonItem;
import com.quaberix.weapon.types.MassDriverItem;
import com.quaberix.weapon.types.PhaseRifleItem;
import com.quaberix.weapon.types.PlasmaRifleItem;
import com.quaberix.weapon.types.RailgunItem;
import com.quaberix.weapon.types.SingularityCannonItem;
import com.quaberix.weapon.types.SmartRifleItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Items: weapons, projectile ammunition, energy cells, modifiers and station block-items.
 */
public final class OAWItems {

    /**
     * Must be attached to the mod event bus; the fields below queue entries in declaration order
     * when the class loads, and a DeferredItem has no value until registration has run.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("oaw");

    // -------------------------------------------------------------------------
    // Ammunition — AmmoItem carries the id of the weapon it feeds.
    // -------------------------------------------------------------------------
    public static final DeferredItem<Item> FERROMAGNETIC_ROUND = ITEMS.registerItem("ferromagnetic_round",
        p -> new AmmoItem(p, "gauss_rifle"), new Item.Properties().stacksTo(64));
    /**
     * Rods stack only to 16 while the other rounds stack to 64; the AmmoItem id string must equal
     * the fed weapon's registry name, here "railgun".
     */
    public static final DeferredItem<Item> RAILGUN_ROD = ITEMS.registerItem("railgun_rod",
        p -> new AmmoItem(p, "railgun"), new Item.Properties().stacksTo(16));
    public static final DeferredItem<Item> SMART_ROUND = ITEMS.registerItem("smart_round",
        p -> new AmmoItem(p, "smart_rifle"), new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> PHASE_ROUND = ITEMS.registerItem("phase_round",
        p -> new AmmoItem(p, "phase_rifle"), new Item.Properties().stacksTo(64));

    // -------------------------------------------------------------------------
    // Energy cells
    // -------------------------------------------------------------------------
    public static final DeferredItem<PlasmaCellItem> PLASMA_CELL = ITEMS.registerItem("plasma_cell",
        PlasmaCellItem::new, new Item.Properties().stacksTo(16));

    /**
     * The OAWConfig field is read when the factory lambda runs during registration, not when this
     * field is initialized; the hex value goes to EnergyCellItem unchanged.
     */
    public static final DeferredItem<EnergyCellItem> BASIC_ENERGY_CELL = ITEMS.registerItem("basic_energy_cell",
        p -> new EnergyCellItem(p, OAWConfig.BASIC_CELL_CAPACITY, 0x007CFF6B), new Item.Properties());
    /**
     * The three cells differ only in capacity, that hex value and rarity: basic keeps default
     * properties, advanced is UNCOMMON, quantum is EPIC.
     */
    public static final DeferredItem<EnergyCellItem> ADVANCED_ENERGY_CELL = ITEMS.registerItem("advanced_energy_cell",
        p -> new EnergyCellItem(p, OAWConfig.ADVANCED_CELL_CAPACITY, 0x003FA9FF),
        new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final DeferredItem<EnergyCellItem> QUANTUM_ENERGY_CELL = ITEMS.registerItem("quantum_energy_cell",
        p -> new EnergyCellItem(p, OAWConfig.QUANTUM_CELL_CAPACITY, 0x00D36BFF),
        new Item.Properties().rarity(Rarity.EPIC));

    // -------------------------------------------------------------------------
    // Weapons — all WeaponItem subclasses.
    // -------------------------------------------------------------------------
    public static final DeferredItem<GaussRifleItem> GAUSS_RIFLE = ITEMS.registerItem(
        "gauss_rifle", GaussRifleItem::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    /**
     * Rarity rises with tier: gauss, plasma and smart rifles are UNCOMMON, the next five weapons
     * RARE, antimatter and singularity EPIC.
     */
    public static final DeferredItem<RailgunItem> RAILGUN = ITEMS.registerItem(
        "railgun", RailgunItem::new, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<PlasmaRifleItem> PLASMA_RIFLE = ITEMS.registerItem(
        "plasma_rifle", PlasmaRifleItem::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final DeferredItem<GravityCannonItem> GRAVITY_CANNON = ITEMS.registerItem(
        "gravity_cannon", GravityCannonItem::new, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<ArcCannonItem> ARC_CANNON = ITEMS.registerItem(
        "arc_cannon", ArcCannonItem::new, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<AntimatterLauncherItem> ANTIMATTER_LAUNCHER = ITEMS.registerItem(
        "antimatter_launcher", AntimatterLauncherItem::new, new Item.Properties().rarity(Rarity.EPIC));

    public static final DeferredItem<SmartRifleItem> SMART_RIFLE = ITEMS.registerItem(
        "smart_rifle", SmartRifleItem::new, new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final DeferredItem<MassDriverItem> MASS_DRIVER = ITEMS.registerItem(
        "mass_driver", MassDriverItem::new, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<PhaseRifleItem> PHASE_RIFLE = ITEMS.registerItem(
        "phase_rifle", PhaseRifleItem::new, new Item.Properties().rarity(Rarity.RARE));
    public static final DeferredItem<SingularityCannonItem> SINGULARITY_CANNON = ITEMS.registerItem(
        "singularity_cannon", SingularityCannonItem::new, new Item.Properties().rarity(Rarity.EPIC));

    // -------------------------------------------------------------------------
    // Station block items
    // -------------------------------------------------------------------------
    public static final DeferredItem<BlockItem> AMMUNITION_FABRICATOR =
        ITEMS.registerSimpleBlockItem(OAWBlocks.AMMUNITION_FABRICATOR);
    /**
     * registerSimpleBlockItem names each item after its block's registry path, so it needs the
     * matching OAWBlocks entries to be registered as well.
     */
    public static final DeferredItem<BlockItem> WEAPON_MODIFICATION_STATION =
        ITEMS.registerSimpleBlockItem(OAWBlocks.WEAPON_MODIFICATION_STATION);

    /**
     * Modifier items: one item per {@link WeaponModifier} in the catalog.
     * Conversions are registered as EPIC, the rest as UNCOMMON.
     */
    public static final List<DeferredItem<ModifierItem>> MODIFIERS = registerModifiers();

    /**
     * Runs while MODIFIERS is initialized; since MODIFIERS is declared after ITEMS the register
     * already exists, whereas moving it above ITEMS would call registerItem on null.
     */
    private static List<DeferredItem<ModifierItem>> registerModifiers() {
        var list = new ArrayList<DeferredItem<ModifierItem>>();
        // Catalog order becomes registration order and the order of MODIFIERS; an empty catalog
        // yields an empty list.
        for (WeaponModifier mod : OAWModifiers.ALL) {
            Rarity rarity = mod.isConversion() ? Rarity.EPIC : Rarity.UNCOMMON;
            // Each mod.id() becomes an item name, so it must be unique and differ from every other
            // name on ITEMS; the lambda captures this iteration's mod, so a conversion modifier
            // gets an EPIC item holding that same modifier.
            list.add(ITEMS.registerItem(mod.id(), p -> new ModifierItem(p, mod),
                    new Item.Properties().rarity(rarity)));
        }
        // List.copyOf makes MODIFIERS unmodifiable after class load.
        return List.copyOf(list);
    }

    /**
     * Builds a new immutable list on each call in a fixed order; a weapon added above appears here
     * only if also listed here.
     */
    public static List<DeferredItem<? extends WeaponItem>> weapons() {
        return List.of(GAUSS_RIFLE, RAILGUN, PLASMA_RIFLE,
                GRAVITY_CANNON, ARC_CANNON, ANTIMATTER_LAUNCHER,
                SMART_RIFLE, MASS_DRIVER, PHASE_RIFLE, SINGULARITY_CANNON);
    }

    public static List<DeferredItem<EnergyCellItem>> energyCells() {
        return List.of(BASIC_ENERGY_CELL, ADVANCED_ENERGY_CELL, QUANTUM_ENERGY_CELL);
    }

    private OAWItems() { }
}
