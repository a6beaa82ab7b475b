// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/** A model's bone tree; bones are found by name at any depth. */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        return find(topLevelBones, name);
    }

    private static Optional<GeoBone> find(List<GeoBone> bones, String name) {
        for (GeoBone bone : bones) {
            if (bone.getName().equals(name)) return Optional.of(bone);
            Optional<GeoBone> child = find(bone.getChildBones(), name);
            if (child.isPresent()) return child;
        }
        return Optional.empty();
    }

    /** Every bone back to its rest pose. */
    public void resetPose() { reset(topLevelBones); }

    private static void reset(List<GeoBone> bones) {
        for (GeoBone bone : bones) {
            bone.resetPose();
            reset(bone.getChildBones());
        }
    }
}
