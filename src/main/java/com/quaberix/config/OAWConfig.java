/*
 * Declares every balancing value as a typed NeoForge config entry and assembles them all into one
 * ModConfigSpec inside a single static initializer. Entries are grouped by pushing named sections
 * on the builder and popping them again: general, weapons with one subsection per weapon,
 * ammunition, and machines. Each key's path in the config file therefore follows the push order.
 * Each weapon gets a WeaponConfig, created with the builder while that weapon's section is open,
 * followed by the weapon's own extra keys. Reads go through get and its typed shortcuts, which
 * fall back to defaults until the spec is loaded.
 */
package com.quaberix.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Balancing configuration for the weapons, ammunition and machines.
 */
public final class OAWConfig {

    /**
     * The finished spec. It is assigned last in the static block, after every entry has been
     * defined on the builder, and get checks it to decide whether live values can be read.
     */
    public static final ModConfigSpec SPEC;

    // general ------------------------------------------------------------------------------------
    public static final ModConfigSpec.BooleanValue PVP_ENABLED;
    /**
     * Bounded to 0..10. Under the described multiplier, a 12-damage hit on a player becomes 6 at
     * 0.5, and 0 removes the damage entirely.
     */
    public static final ModConfigSpec.DoubleValue PVP_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue BLOCK_DESTRUCTION;
    public static final ModConfigSpec.BooleanValue DEATH_EFFECTS;
    public static final ModConfigSpec.BooleanValue CREATIVE_NO_CONSUME;
    /**
     * At the default 0.30, a spread of 2.5 (the smart rifle's) becomes 0.75 while aiming. The
     * upper bound of 1.0 means aiming can never widen spread.
     */
    public static final ModConfigSpec.DoubleValue AIM_SPREAD_MULTIPLIER;
    /**
     * Bounded to 0.1..1.0. The default 0.70 turns a 70 degree field of view into 49 degrees.
     */
    public static final ModConfigSpec.DoubleValue AIM_FOV_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue RECOIL_MULTIPLIER;

    // gauss rifle --------------------------------------------------------------------------------
    public static final WeaponConfig GAUSS_RIFLE;

    // railgun ------------------------------------------------------------------------------------
    public static final WeaponConfig RAILGUN;
    /**
     * The lower bound of 0.05 seconds is a single tick at Minecraft's 20 ticks per second. The
     * default 3.0 seconds is 60 ticks.
     */
    public static final ModConfigSpec.DoubleValue RAILGUN_CHARGE_TIME;
    public static final ModConfigSpec.IntValue RAILGUN_PIERCE_COUNT;
    /**
     * If the multiplier compounds as its description says, the defaults leave 72 × 0.85^4 ≈ 37.6
     * damage for the fifth and last of five pierced entities.
     */
    public static final ModConfigSpec.DoubleValue RAILGUN_PIERCE_FALLOFF;

    // plasma rifle -------------------------------------------------------------------------------
    public static final WeaponConfig PLASMA_RIFLE;
    public static final ModConfigSpec.DoubleValue PLASMA_IGNITE_SECONDS;

    // gravity cannon -----------------------------------------------------------------------------
    public static final WeaponConfig GRAVITY_CANNON;
    public static final ModConfigSpec.DoubleValue GRAVITY_PUSH_STRENGTH;
    public static final ModConfigSpec.DoubleValue GRAVITY_PUSH_RANGE;
    public static final ModConfigSpec.DoubleValue GRAVITY_PUSH_DAMAGE;
    /**
     * Bounded to 0.5..60 seconds. The default of 5 seconds equals 100 ticks.
     */
    public static final ModConfigSpec.DoubleValue GRAVITY_ANOMALY_DURATION;
    public static final ModConfigSpec.DoubleValue GRAVITY_ANOMALY_RADIUS;
    public static final ModConfigSpec.DoubleValue GRAVITY_PULL_STRENGTH;
    /**
     * The default of 24 per second, split into two pulses, gives 12 damage per pulse.
     */
    public static final ModConfigSpec.DoubleValue GRAVITY_ANOMALY_TICK_DAMAGE;

    // arc cannon ---------------------------------------------------------------------------------
    public static final WeaponConfig ARC_CANNON;
    public static final ModConfigSpec.IntValue ARC_CHAIN_TARGETS;
    public static final ModConfigSpec.DoubleValue ARC_CHAIN_RANGE;
    /**
     * Compounding 0.70 per jump on the 18 base damage gives 18, 12.6, 8.82, about 6.17 and about
     * 4.32 across the default five targets.
     */
    public static final ModConfigSpec.DoubleValue ARC_CHAIN_FALLOFF;
    /**
     * Unlike the chain values, this can exceed 1. The default 1.5 turns the 18 base damage into
     * 27.
     */
    public static final ModConfigSpec.DoubleValue ARC_FOCUS_MULTIPLIER;

    // antimatter launcher ------------------------------------------------------------------------
    public static final WeaponConfig ANTIMATTER_LAUNCHER;
    /**
     * Capped at 16 blocks. Its description makes the crater depend on general.blockDestruction as
     * well.
     */
    public static final ModConfigSpec.DoubleValue ANTIMATTER_CRATER_RADIUS;

    // smart rifle --------------------------------------------------------------------------------
    public static final WeaponConfig SMART_RIFLE;
    public static final ModConfigSpec.DoubleValue SMART_LOCK_RANGE;
    /**
     * With the default three locks at 0.4 seconds each, filling every lock takes 1.2 seconds (24
     * ticks). At the default lockEnergyPerTick of 50, that draws 1,200 RF on top of the shots.
     */
    public static final ModConfigSpec.DoubleValue SMART_LOCK_TIME;
    public static final ModConfigSpec.IntValue SMART_LOCK_ENERGY;
    public static final ModConfigSpec.IntValue SMART_MAX_LOCKS;
    public static final ModConfigSpec.DoubleValue SMART_HOMING;

    // mass driver --------------------------------------------------------------------------------
    public static final WeaponConfig MASS_DRIVER;
    public static final ModConfigSpec.DoubleValue MASS_FALL_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue MASS_DURATION;
    public static final ModConfigSpec.DoubleValue MASS_LIFT_VELOCITY;
    public static final ModConfigSpec.DoubleValue MASS_SLAM_VELOCITY;
    public static final ModConfigSpec.DoubleValue MASS_SLAM_RADIUS;
    public static final ModConfigSpec.DoubleValue MASS_SLAM_DAMAGE;

    // phase rifle --------------------------------------------------------------------------------
    public static final WeaponConfig PHASE_RIFLE;
    public static final ModConfigSpec.IntValue PHASE_MAX_BLOCKS;
    /**
     * Compounded over the default 16 blocks, 0.93^16 ≈ 0.313 of the damage is left.
     */
    public static final ModConfigSpec.DoubleValue PHASE_BLOCK_FALLOFF;
    public static final ModConfigSpec.DoubleValue PHASE_CHARGE_TIME;
    public static final ModConfigSpec.IntValue PHASE_CHARGED_PIERCE;
    /**
     * The default multiplier turns the 10.8 base damage into 10.8 × 1.8 = 19.44 for a charged
     * shot.
     */
    public static final ModConfigSpec.DoubleValue PHASE_CHARGED_MULTIPLIER;

    // singularity cannon -------------------------------------------------------------------------
    public static final WeaponConfig SINGULARITY_CANNON;
    public static final ModConfigSpec.DoubleValue SINGULARITY_MIN_RADIUS;
    /**
     * By the key descriptions, the radius runs from 1.5 at the 50,000 RF energyPerShot to 5.0 at a
     * full 1,000,000 RF battery. Both figures are set in the singularity cannon's WeaponConfig
     * defaults.
     */
    public static final ModConfigSpec.DoubleValue SINGULARITY_MAX_RADIUS;
    public static final ModConfigSpec.DoubleValue SINGULARITY_LIFETIME;
    public static final ModConfigSpec.IntValue SINGULARITY_MAX_BLOCKS;
    public static final ModConfigSpec.BooleanValue SINGULARITY_ABSORB_BLOCKS;
    public static final ModConfigSpec.BooleanValue SINGULARITY_ABSORB_PLAYERS;
    /**
     * The ceiling of 86,400 seconds is 24 hours.
     */
    public static final ModConfigSpec.DoubleValue SINGULARITY_PORTAL_LIFETIME;
    public static final ModConfigSpec.DoubleValue SINGULARITY_BALL_HEALTH;
    /**
     * Blast volume scales with the cube of power, so (18.6 / 4)^3 ≈ 100.5 times TNT. The cube root
     * of that ratio gives the 4.65 width factor.
     */
    public static final ModConfigSpec.DoubleValue SINGULARITY_BLACK_HOLE_POWER;

    // extra cannon settings ----------------------------------------------------------------------
    public static final ModConfigSpec.IntValue GRAVITY_ANOMALY_BLOCKS;
    /**
     * These four entries are declared here but defined inside their weapon sections.
     * anomalyBlocks, repulsorBlocks and maxBlockHardness sit under weapons.gravity_cannon, and
     * smeltRim sits under weapons.antimatter_launcher, which is where they appear in the file.
     */
    public static final ModConfigSpec.IntValue GRAVITY_REPULSOR_BLOCKS;
    public static final ModConfigSpec.DoubleValue GRAVITY_MAX_HARDNESS;
    public static final ModConfigSpec.BooleanValue ANTIMATTER_SMELT_RIM;

    // ammunition ---------------------------------------------------------------------------------
    public static final ModConfigSpec.IntValue BASIC_CELL_CAPACITY;
    public static final ModConfigSpec.IntValue ADVANCED_CELL_CAPACITY;
    public static final ModConfigSpec.IntValue QUANTUM_CELL_CAPACITY;
    /**
     * At the plasma rifle's default 1,600 RF per shot, one cell's 48,000 RF covers 30 shots.
     */
    public static final ModConfigSpec.IntValue PLASMA_CELL_ENERGY;

    // ammunition fabricator ----------------------------------------------------------------------
    public static final ModConfigSpec.IntValue FABRICATOR_CAPACITY;
    /**
     * Like capacity and energyPerTick, this key is defined without a description, so the file
     * shows only its name and value.
     */
    public static final ModConfigSpec.IntValue FABRICATOR_MAX_INPUT;
    public static final ModConfigSpec.IntValue FABRICATOR_ENERGY_PER_TICK;
    /**
     * Bounded to 0.01..100. By its description, 0.5 doubles the processing time and 100 divides it
     * by a hundred.
     */
    public static final ModConfigSpec.DoubleValue FABRICATOR_SPEED;

    static {
        // The builder lives only inside this block. Every define must happen on it before build is
        // called at the end.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Calling comment before push attaches the text to the section itself rather than to the
        // first entry.
        b.comment("General combat settings").push("general");
        PVP_ENABLED = b.comment("Whether weapons from this mod can damage other players.")
                .define("pvpEnabled", true);
        PVP_DAMAGE_MULTIPLIER = b.comment("Damage multiplier applied when a player hits another player.")
                .defineInRange("pvpDamageMultiplier", 1.0, 0.0, 10.0);
        // Entry order in the file follows these define calls, not the field declarations above, so
        // deathEffects is written before blockDestruction.
        DEATH_EFFECTS = b.comment("""
                        Creatures killed by the mod's weapons break apart with a weapon-specific effect (plasma -> ash,
                        antimatter -> small pieces, railgun -> big chunks, cryo -> ice shards, arc -> charred, gravity -> implosion,
                        phase -> dissolves). Works for any mob, including GeckoLib mobs; players and bosses are never affected.""")
                .define("deathEffects", true);
        BLOCK_DESTRUCTION = b.comment("""
                        Whether the Antimatter Launcher (crater + smelting) and the Gravity Cannon (ripping and throwing
                        blocks) affect terrain. Claims / spawn protection and block-break events are respected.""")
                .define("blockDestruction", true);
        CREATIVE_NO_CONSUME = b.comment("Creative mode players do not consume ammunition or energy.")
                .define("creativeNoConsume", true);
        AIM_SPREAD_MULTIPLIER = b.comment("Spread multiplier while aiming (RMB).")
                .defineInRange("aimSpreadMultiplier", 0.30, 0.0, 1.0);
        AIM_FOV_MULTIPLIER = b.comment("FOV multiplier while aiming (RMB). 1 = no zoom.")
                .defineInRange("aimFovMultiplier", 0.70, 0.1, 1.0);
        RECOIL_MULTIPLIER = b.comment("Camera recoil multiplier. 0 disables recoil.")
                .defineInRange("recoilMultiplier", 1.0, 0.0, 5.0);
        // Each push must be matched by a pop. A missing pop would nest every later key under the
        // wrong section.
        b.pop();

        // The weapons section stays open until the final pop after the singularity cannon, so each
        // weapon push below produces a path like weapons.gauss_rifle.
        b.comment("Weapon statistics").push("weapons");

        b.push("gauss_rifle");
        // The weapon's section is pushed before the WeaponConfig is created, so whatever it
        // defines through b lands under weapons.gauss_rifle. The name string repeats the section
        // name.
        GAUSS_RIFLE = new WeaponConfig(b, "gauss_rifle", WeaponDefaults.create()
                .damage(19.2).fireRate(2.0).magazine(20).energyPerShot(1000)
                .capacity(1000000).chargeRate(10000)
                .speed(5.0).spread(0.6).range(96.0));
        // Returns to the weapons level so the next weapon's push becomes a sibling rather than a
        // child.
        b.pop();

        b.push("railgun");
        RAILGUN = new WeaponConfig(b, "railgun", WeaponDefaults.create()
                .damage(72.0).fireRate(0.5).magazine(1).energyPerShot(20000).capacity(1000000)
                .chargeRate(10000).spread(0.0).range(160.0));
        // The railgun's extra keys are defined while its section is still pushed, so they sit
        // beside the WeaponConfig entries.
        RAILGUN_CHARGE_TIME = b.comment("Seconds the trigger must be held to charge a shot.")
                .defineInRange("chargeTime", 3.0, 0.05, 30.0);
        RAILGUN_PIERCE_COUNT = b.comment("Maximum number of entities pierced by one shot.")
                .defineInRange("pierceCount", 5, 1, 64);
        RAILGUN_PIERCE_FALLOFF = b.comment("Damage multiplier applied after each pierced entity.")
                .defineInRange("pierceFalloff", 0.85, 0.0, 1.0);
        b.pop();

        b.push("plasma_rifle");
        // heat(...) appears only here and on the arc cannon, and aoe(...) only on the gravity
        // cannon and antimatter launcher.
        PLASMA_RIFLE = new WeaponConfig(b, "plasma_rifle", WeaponDefaults.create()
                .damage(9.6).fireRate(3.0).energyPerShot(1600).capacity(1000000)
                .chargeRate(10000).heat(6.0, 100.0).speed(2.2).spread(1.5).range(64.0));
        PLASMA_IGNITE_SECONDS = b.comment("Seconds a target hit by plasma burns.")
                .defineInRange("igniteSeconds", 4.0, 0.0, 60.0);
        b.pop();

        b.push("gravity_cannon");
        // Base damage is 0 here and on the singularity cannon. This cannon's damage figures are
        // the mode-specific push and anomaly keys below.
        GRAVITY_CANNON = new WeaponConfig(b, "gravity_cannon", WeaponDefaults.create()
                .damage(0.0).fireRate(0.25).energyPerShot(50000).capacity(1000000)
                .chargeRate(10000).aoe(12.0, 6.0).spread(0.0).range(48.0));
        GRAVITY_PUSH_STRENGTH = b.comment("Repulsor mode: knockback strength.")
                .defineInRange("pushStrength", 4.0, 0.0, 20.0);
        GRAVITY_PUSH_RANGE = b.comment("Repulsor mode: cone length in blocks.")
                .defineInRange("pushRange", 16.0, 1.0, 64.0);
        GRAVITY_PUSH_DAMAGE = b.comment("Repulsor mode: damage dealt to every pushed entity.")
                .defineInRange("pushDamage", 42.0, 0.0, 1000.0);
        GRAVITY_ANOMALY_DURATION = b.comment("Singularity mode: anomaly lifetime in seconds.")
                .defineInRange("anomalyDuration", 5.0, 0.5, 60.0);
        GRAVITY_ANOMALY_RADIUS = b.comment("Singularity mode: pull radius in blocks.")
                .defineInRange("anomalyRadius", 10.0, 1.0, 64.0);
        GRAVITY_PULL_STRENGTH = b.comment("Singularity mode: pull acceleration per tick.")
                .defineInRange("pullStrength", 0.22, 0.0, 5.0);
        GRAVITY_ANOMALY_TICK_DAMAGE = b.comment("Singularity mode: damage per second near the core, divided into two damage pulses.")
                .defineInRange("anomalyDamagePerSecond", 24.0, 0.0, 1000.0);
        GRAVITY_ANOMALY_BLOCKS = b.comment("Singularity mode: maximum blocks ripped out and pulled in by one anomaly (thrown out on collapse).")
                .defineInRange("anomalyBlocks", 40, 0, 512);
        GRAVITY_REPULSOR_BLOCKS = b.comment("Repulsor mode: maximum blocks blown away by one shot.")
                .defineInRange("repulsorBlocks", 48, 0, 256);
        // The comparison is strictly "harder than". At the default 5.0, an iron block (5) can
        // still be moved while obsidian (50) cannot.
        GRAVITY_MAX_HARDNESS = b.comment("Blocks harder than this (stone = 1.5, deepslate = 3, iron block = 5, obsidian = 50) are not moved.")
                .defineInRange("maxBlockHardness", 5.0, 0.0, 100.0);
        b.pop();

        b.push("arc_cannon");
        ARC_CANNON = new WeaponConfig(b, "arc_cannon", WeaponDefaults.create()
                .damage(18.0).fireRate(1.25).energyPerShot(10000).capacity(1000000)
                .chargeRate(10000).heat(25.0, 100.0).spread(0.0).range(32.0));
        ARC_CHAIN_TARGETS = b.comment("Maximum number of targets hit by one chain lightning.")
                .defineInRange("chainTargets", 5, 1, 32);
        ARC_CHAIN_RANGE = b.comment("Maximum jump distance between targets.")
                .defineInRange("chainRange", 8.0, 1.0, 64.0);
        ARC_CHAIN_FALLOFF = b.comment("Damage multiplier per jump.")
                .defineInRange("chainFalloff", 0.70, 0.0, 1.0);
        ARC_FOCUS_MULTIPLIER = b.comment("Damage multiplier of the single-target Focus mode.")
                .defineInRange("focusMultiplier", 1.5, 0.0, 10.0);
        b.pop();

        b.push("antimatter_launcher");
        ANTIMATTER_LAUNCHER = new WeaponConfig(b, "antimatter_launcher", WeaponDefaults.create()
                .damage(120.0).fireRate(0.125).energyPerShot(200000).capacity(1000000)
                .chargeRate(10000).aoe(120.0, 10.0).speed(1.6).spread(0.0).range(128.0));
        // The range tops out at 16, which is the antimatter launcher's largest possible crater.
        ANTIMATTER_CRATER_RADIUS = b.comment("Radius of the annihilation crater in blocks (general.blockDestruction = true). 0 = no crater.")
                .defineInRange("craterRadius", 10.0, 0.0, 16.0);
        ANTIMATTER_SMELT_RIM = b.comment("Blocks around the crater are smelted (sand -> glass, cobblestone -> stone, ...).")
                .define("smeltRim", true);
        b.pop();

        b.push("smart_rifle");
        SMART_RIFLE = new WeaponConfig(b, "smart_rifle", WeaponDefaults.create()
                .damage(6.0).fireRate(8.0).magazine(30).energyPerShot(200).capacity(1000000)
                .chargeRate(10000).speed(1.6).spread(2.5).range(64.0));
        SMART_LOCK_RANGE = b.comment("Lock-on range in blocks (hold RMB).")
                .defineInRange("lockRange", 48.0, 4.0, 256.0);
        SMART_LOCK_TIME = b.comment("Seconds needed to lock one target.")
                .defineInRange("lockTime", 0.4, 0.05, 10.0);
        SMART_LOCK_ENERGY = b.comment("Extra RF per tick drawn while targeting.")
                .defineInRange("lockEnergyPerTick", 50, 0, 100000);
        SMART_MAX_LOCKS = b.comment("Maximum simultaneous locks.")
                .defineInRange("maxLocks", 3, 1, 16);
        SMART_HOMING = b.comment("Homing turn rate of smart rounds (0..1).")
                .defineInRange("homingStrength", 0.25, 0.0, 1.0);
        b.pop();

        b.push("mass_driver");
        MASS_DRIVER = new WeaponConfig(b, "mass_driver", WeaponDefaults.create()
                .damage(4.8).fireRate(1.0).energyPerShot(5000).capacity(1000000)
                .chargeRate(10000).spread(0.0).range(48.0));
        MASS_FALL_MULTIPLIER = b.comment("Fall damage multiplier of mass-altered targets (6 = +500%).")
                .defineInRange("fallDamageMultiplier", 6.0, 1.0, 50.0);
        MASS_DURATION = b.comment("Seconds the mass alteration lasts.")
                .defineInRange("duration", 6.0, 0.5, 60.0);
        MASS_LIFT_VELOCITY = b.comment("Upward velocity given by the Light (decrease mass) mode.")
                .defineInRange("liftVelocity", 1.3, 0.1, 5.0);
        MASS_SLAM_VELOCITY = b.comment("Downward velocity given by the Heavy (increase mass) mode.")
                .defineInRange("slamVelocity", 2.5, 0.1, 10.0);
        MASS_SLAM_RADIUS = b.comment("Radius of the ground smash when a heavy target lands.")
                .defineInRange("slamRadius", 3.5, 0.0, 16.0);
        // By the mace-like description, a heavy target falling 10 blocks deals 10 × 1.5 = 15 smash
        // damage at the default.
        MASS_SLAM_DAMAGE = b.comment("Smash damage per block fallen (mace-like).")
                .defineInRange("slamDamagePerBlock", 1.5, 0.0, 100.0);
        b.pop();

        b.push("phase_rifle");
        PHASE_RIFLE = new WeaponConfig(b, "phase_rifle", WeaponDefaults.create()
                .damage(10.8).fireRate(3.0).magazine(16).energyPerShot(600).capacity(1000000)
                .chargeRate(10000).spread(0.4).range(80.0));
        // The lower bound of 0 is allowed, which leaves rounds able to pass through no blocks.
        PHASE_MAX_BLOCKS = b.comment("Blocks a phase round can pass through.")
                .defineInRange("maxBlocks", 16, 0, 64);
        PHASE_BLOCK_FALLOFF = b.comment("Damage multiplier per block passed (0.93 -> about 30 % damage left after 16 blocks).")
                .defineInRange("blockFalloff", 0.93, 0.0, 1.0);
        PHASE_CHARGE_TIME = b.comment("Seconds to charge a phase shot (Charged mode).")
                .defineInRange("chargeTime", 1.5, 0.05, 30.0);
        PHASE_CHARGED_PIERCE = b.comment("Creatures pierced by a charged shot.")
                .defineInRange("chargedPierce", 4, 1, 64);
        PHASE_CHARGED_MULTIPLIER = b.comment("Damage multiplier of a charged shot.")
                .defineInRange("chargedDamageMultiplier", 1.8, 0.1, 20.0);
        b.pop();

        b.push("singularity_cannon");
        SINGULARITY_CANNON = new WeaponConfig(b, "singularity_cannon", WeaponDefaults.create()
                .damage(0.0).fireRate(0.05).energyPerShot(50000).capacity(1000000)
                .chargeRate(10000).spread(0.0).range(48.0));
        SINGULARITY_MIN_RADIUS = b.comment("Sphere radius at the minimum charge (energyPerShot).")
                .defineInRange("minRadius", 1.5, 0.5, 16.0);
        SINGULARITY_MAX_RADIUS = b.comment("Sphere radius with a full battery.")
                .defineInRange("maxRadius", 5.0, 0.5, 16.0);
        SINGULARITY_LIFETIME = b.comment("Seconds before the sphere releases its contents.")
                .defineInRange("lifetime", 30.0, 1.0, 3600.0);
        SINGULARITY_MAX_BLOCKS = b.comment("Maximum blocks absorbed by one sphere.")
                .defineInRange("maxBlocks", 300, 0, 4096);
        SINGULARITY_ABSORB_BLOCKS = b.comment("Whether spheres absorb blocks (they are put back when the sphere breaks).")
                .define("absorbBlocks", true);
        SINGULARITY_ABSORB_PLAYERS = b.comment("Whether spheres can absorb other players.")
                .define("absorbPlayers", false);
        SINGULARITY_PORTAL_LIFETIME = b.comment("Portal Conversion: seconds before a portal closes by itself (sneak + RMB with the cannon closes them at once).")
                .defineInRange("portalLifetime", 60.0, 1.0, 86400.0);
        // With the default of 100, the crystal ball breaks after 100 damage, and creatures inside
        // take at most 100 on release.
        SINGULARITY_BALL_HEALTH = b.comment("""
                        Damage the crystal ball takes from shots before it shatters. Every point of damage it took is
                        also dealt to the creatures inside when they are released (so this is also the maximum release damage).""")
                .defineInRange("ballHealth", 100.0, 1.0, 10000.0);
        SINGULARITY_BLACK_HOLE_POWER = b.comment("""
                        Explosion power when a shot hits an Oritech black hole. TNT = 4. The default 18.6 releases
                        about 100x the energy of TNT (blast volume grows with power^3), i.e. a crater roughly 4.6x as wide.""")
                .defineInRange("blackHoleExplosionPower", 18.6, 0.0, 64.0);
        b.pop();

        b.pop();

        b.comment("Ammunition and energy cells").push("ammunition");
        BASIC_CELL_CAPACITY = b.comment("Basic Energy Cell capacity (RF).")
                .defineInRange("basicCellCapacity", 100_000, 1, Integer.MAX_VALUE);
        ADVANCED_CELL_CAPACITY = b.comment("Advanced Energy Cell capacity (RF).")
                .defineInRange("advancedCellCapacity", 500_000, 1, Integer.MAX_VALUE);
        QUANTUM_CELL_CAPACITY = b.comment("Quantum Energy Cell capacity (RF).")
                .defineInRange("quantumCellCapacity", 2_500_000, 1, Integer.MAX_VALUE);
        PLASMA_CELL_ENERGY = b.comment("Energy (RF) restored to a Plasma Rifle by one single-use Plasma Cell.")
                .defineInRange("plasmaCellEnergy", 48_000, 1, Integer.MAX_VALUE);
        b.pop();

        b.comment("Machines").push("machines");
        b.push("ammunition_fabricator");
        // Defined with no comment call, so no description is written for this key.
        FABRICATOR_CAPACITY = b.defineInRange("capacity", 100_000, 1, Integer.MAX_VALUE);
        FABRICATOR_MAX_INPUT = b.defineInRange("maxInput", 2_000, 1, Integer.MAX_VALUE);
        FABRICATOR_ENERGY_PER_TICK = b.defineInRange("energyPerTick", 64, 0, Integer.MAX_VALUE);
        FABRICATOR_SPEED = b.comment("Processing speed multiplier (2 = twice as fast).")
                .defineInRange("speedMultiplier", 1.0, 0.01, 100.0);
        b.pop();
        b.pop();

        // Built only after the machines and ammunition sections are popped, so every entry above
        // belongs to this spec.
        SPEC = b.build();
    }

    /**
     * Private so the class is only ever used through its static members.
     */
    private OAWConfig() {
    }

    /** Returns the configured value, or its default while the config is not loaded yet. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        // NeoForge refuses to read a ConfigValue before its spec is loaded. Checking isLoaded
        // first lets early callers receive the declared default, such as true for pvpEnabled,
        // instead of failing.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    public static double d(ModConfigSpec.DoubleValue value) {
        // Relies on auto-unboxing the Double that get returns for a DoubleValue. i and b below do
        // the same for Integer and Boolean, so callers get primitives directly.
        return get(value);
    }

    public static int i(ModConfigSpec.IntValue value) {
        return get(value);
    }

    public static boolean b(ModConfigSpec.BooleanValue value) {
        return get(value);
    }
}
