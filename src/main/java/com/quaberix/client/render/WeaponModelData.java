/*
 * Static table of per-model effect data keyed by model name, each entry holding a muzzle bone
 * name, a tip vector, anchor bone names and an anchor radius; entries without anchors carry a
 * radius of 0. The map is filled once when the class loads and is only read afterwards through
 * get.
 */
package com.quaberix.client.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public final class WeaponModelData {
    public record Fx(String muzzleBone, Vector3f tip, List<String> anchors, float anchorRadius) {}

    private static final Map<String, Fx> DATA = new HashMap<>();

    static {
        DATA.put("antimatter_launcher", new Fx("muzzle", new Vector3f(0, .25f,   -2.00000f), List.of("capsule"), 0.2625f));
        DATA.put("arc_cannon",          new Fx("Rod",    new Vector3f(0, .28125f,-1.5390625f), List.of("Rod"), 0.0875f));
        DATA.put("gauss_rifle",         new Fx("muzle",  new Vector3f(0, .3125f, -1.4750000f), List.of(), 0f));
        DATA.put("gravity_cannon",      new Fx("muzle",  new Vector3f(0, .2671875f,-1.7546875f), List.of(), 0f));
        DATA.put("mass_driver",         new Fx("muzzle", new Vector3f(0, .15625f,-1.0000000f), List.of("ring"), 0.2375f));
        DATA.put("phase_rifle",         new Fx("muzzle", new Vector3f(0, .125f,  -1.2625000f), List.of(), 0f));
        DATA.put("plasma_rifle",        new Fx("muzle",  new Vector3f(0, .28125f,-1.7234375f), List.of("plazma", "plazma2"), 0.1f));
        DATA.put("railgun",             new Fx("muzle",  new Vector3f(0, .28125f,-1.8484375f), List.of("legL", "legR"), 0.06875f));
        DATA.put("singularity_cannon",  new Fx("muzzle", new Vector3f(0, .1875f,  -0.7812500f), List.of("gyro1", "gyro2", "gyro3"), 0.25f));
        DATA.put("smart_rifle",         new Fx("muzzle", new Vector3f(0, .125f,  -1.2250000f), List.of("lens"), 0.125f));
    }

    private WeaponModelData() {}

    /**
     * A plain map lookup: a model name without an entry gives null.
     */
    public static Fx get(String modelName) { return DATA.get(modelName); }
}
