// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network.chat;

/** What a component says before styling and siblings. */
public interface ComponentContents {
    /** The plain text these contents stand for now (translations and key names looked up). */
    String resolve();
}
