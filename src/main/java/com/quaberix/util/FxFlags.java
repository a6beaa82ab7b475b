/*
 * One volatile static flag, false at start, shared across threads.
 */
package com.quaberix.util;

public final class FxFlags {
    public static volatile boolean shadersActive = false;
    private FxFlags() {}
}
