/*
 * Registers the item data component types that hold weapon and modification state on stacks. Every
 * entry is persistent, so the value is saved with the stack, and network-synchronized, so the
 * client sees the same value. Each entry's codec pair must match its value type. Whole numbers use
 * variable-length encoding on the wire, while NEXT_FIRE uses fixed-width doubles.
 */
package com.quaberix.registry;

import com.mojang.serialization.Codec;
import com.quaberix.weapon.HeatData;
import com.quaberix.weapon.ReloadData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OAWComponents {

    /**
     * The components are created in the "oaw" namespace when this register's registry event fires.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "oaw");

    // ---- Weapon state ----
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> AMMO =
            COMPONENTS.registerComponentType("ammo",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * VAR_INT sends a small non-negative value in one byte, so a fire mode of 2 costs a single
     * byte. A negative value always takes five bytes.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FIRE_MODE =
            COMPONENTS.registerComponentType("fire_mode",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * HeatData supplies its own codec pair, so any change to its fields changes both the save
     * format and the wire format.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<HeatData>> HEAT =
            COMPONENTS.registerComponentType("heat",
                    b -> b.persistent(HeatData.CODEC).networkSynchronized(HeatData.STREAM_CODEC));

    /**
     * Like HEAT, the reload state is encoded entirely by ReloadData's codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ReloadData>> RELOAD =
            COMPONENTS.registerComponentType("reload",
                    b -> b.persistent(ReloadData.CODEC).networkSynchronized(ReloadData.STREAM_CODEC));

    /**
     * A plain boolean flag, persisted and synced as one byte.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> RELOAD_REQUIRED =
            COMPONENTS.registerComponentType("reload_required",
                    b -> b.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    // ---- Persisted timing state ----

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> NEXT_FIRE =
            COMPONENTS.registerComponentType("next_fire",
                    b -> b.persistent(Codec.DOUBLE).networkSynchronized(ByteBufCodecs.DOUBLE));

    /**
     * VAR_LONG grows with magnitude: values under 128 take one byte, but large values take up to
     * ten.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> CHARGE_START =
            COMPONENTS.registerComponentType("charge_start",
                    b -> b.persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG));

    // ---- Modification state: installed modules, mirrored between server and client ----
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> MODIFIERS =
            COMPONENTS.registerComponentType("modifiers",
                    b -> b.persistent(ItemContainerContents.CODEC).networkSynchronized(ItemContainerContents.STREAM_CODEC));

    /**
     * The class is only a holder for static registry entries and is never instantiated.
     */
    private OAWComponents() {
    }
}
