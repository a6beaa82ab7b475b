/*
 * Reads a weapon's reload animation length from the mod's bundled animation JSON and converts it
 * to game ticks.
 */
package com.quaberix.weapon;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

final class WeaponAnimationTiming {
	private WeaponAnimationTiming() {
	}

	static int reloadTicks(String weapon) {
		IModFileInfo mod = ModList.get().getModFileById("oaw");
		// Resolves assets/oaw/animations/item/<weapon>.animation.json inside the mod's own file.
		Path path = mod.getFile().findResource("assets", "oaw", "animations", "item", weapon + ".animation.json");
		try (BufferedReader reader = Files.newBufferedReader(path)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject()
					.getAsJsonObject("animations")
					.getAsJsonObject("animation." + weapon + ".reload");
			double seconds = json.get("animation_length").getAsDouble();
			// Rejects NaN, infinite, zero and negative lengths before converting them.
			if (!Double.isFinite(seconds) || seconds <= 0.0) {
				throw new IllegalStateException("Invalid reload duration for " + weapon);
			}
			// Converts at 20 ticks per second with a minimum of one tick. For example, 1.5 s gives
			// 30 ticks, while 0.01 s rounds to 0 and becomes 1.
			return Math.max(1, Math.toIntExact(Math.round(seconds * 20.0)));
		} catch (IOException exception) {
			throw new IllegalStateException("Could not read reload animation for " + weapon, exception);
		}
	}
}
