// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.fml.event;

/** Marker for events posted on a mod's own bus. */
public interface IModBusEvent {
}
