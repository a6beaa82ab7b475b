/*
 * Keeps captured sphere payloads on the server under random UUIDs, in the overworld's saved data,
 * so every dimension reads and writes one shared store. Callers put a payload to get its id, peek
 * to read a copy, and remove it once released; each change marks the data dirty so it gets saved.
 * Loading rebuilds each payload's preview from its stored blocks.
 */
package com.quaberix.storage;

import com.quaberix.util.SpherePreview;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/** Server-side storage for spheres held by Safe items. */
public final class CapturedSpheres extends SavedData {
    private static final Factory<CapturedSpheres> FACTORY = new Factory<>(CapturedSpheres::new, CapturedSpheres::load);
    private final Map<UUID, CompoundTag> captures = new HashMap<>();

    public static CapturedSpheres get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, "oaw_captured_spheres");
    }

    public UUID put(CompoundTag payload) {
        UUID id = UUID.randomUUID();
        // Stores a copy so later edits to the caller's tag cannot change the saved capture.
        captures.put(id, payload.copy());
        setDirty();
        return id;
    }

    @Nullable public CompoundTag peek(UUID id) {
        CompoundTag data = captures.get(id);
        // Returns a copy so callers cannot alter the stored payload; an unknown id gives null.
        return data == null ? null : data.copy();
    }

    public boolean remove(UUID id) {
        boolean removed = captures.remove(id) != null;
        if (removed) setDirty();
        return removed;
    }

    public static CapturedSpheres load(CompoundTag data, HolderLookup.Provider registries) {
        CapturedSpheres store = new CapturedSpheres();
        ListTag entries = data.getList("Captures", Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            // Entries without an Id are skipped; if an Id repeats, the later payload overwrites
            // the earlier one.
            if (entry.hasUUID("Id")) {
                CompoundTag payload = entry.getCompound("Data").copy();
                // Regenerates the preview in the current format on every load and marks the store
                // dirty so the rebuilt preview is written back on the next save.
                if (registries != null) {
                    payload.put("Preview", SpherePreview.fromCapture(payload, registries));
                    store.setDirty();
                }
                store.captures.put(entry.getUUID("Id"), payload);
            }
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag out, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        captures.forEach((id, data) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", id);
            entry.put("Data", data.copy());
            entries.add(entry);
        });
        out.put("Captures", entries);
        return out;
    }
}
