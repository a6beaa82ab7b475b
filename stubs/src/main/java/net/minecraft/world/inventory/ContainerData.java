// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.inventory;

/** A few ints a menu mirrors to the client (progress, energy...). */
public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
