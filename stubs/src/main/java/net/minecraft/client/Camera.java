// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the view is and where it looks (yaw/pitch in degrees, as entities use them). */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private float xRot;
    private float yRot;
    private boolean detached;
    @Nullable private Entity entity;

    public Camera() {
        setRotation(0.0F, 0.0F);
    }

    /** Puts the camera at the entity's eyes (detached: 4 blocks behind them). */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        float yaw = entity.getYRot();
        float pitch = entity.getXRot();
        setRotation(mirrored ? yaw + 180.0F : yaw, mirrored ? -pitch : pitch);
        Vec3 eyes = entity.getEyePosition(partialTick);
        // The level argument goes unused: a detached camera sits a full 4 blocks back along the
        // look vector, while Minecraft shortens that distance so the view does not pass into
        // blocks.
        setPosition(detached ? eyes.subtract(forwards.x * 4.0, forwards.y * 4.0, forwards.z * 4.0) : eyes);
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180.0F), -xRot * ((float) Math.PI / 180.0F), 0.0F);
        forwards.set(0.0F, 0.0F, -1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(-1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public boolean isDetached() {
        return detached;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }
}
