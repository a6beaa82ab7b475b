// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    record DefaultValue(float value) implements DeltaTracker {
        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return value;
        }
    }

    /** The client's timer; a test sets the partial tick, and the paused value is kept while paused. */
    class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        /**
         * Only this setter moves the partial tick; Minecraft's timer derives it from elapsed real
         * time each frame.
         */
        public void setPartialTick(float partialTick) {
            this.partialTick = partialTick;
        }

        public void updatePauseState(boolean paused) {
            if (paused && !this.paused) pausedPartialTick = partialTick;
            this.paused = paused;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return !runsNormally && paused ? pausedPartialTick : partialTick;
        }
    }
}
