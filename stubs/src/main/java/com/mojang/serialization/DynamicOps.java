// Stand-in for Mojang DataFixerUpper (com.mojang.serialization): written from the mod's calls; not the real class.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/** A tree format (JSON, NBT) that codecs read and write. Maps are keyed by strings here. */
public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number value);
    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
    T createBoolean(boolean value);
    T createString(String value);
    T createList(List<T> values);
    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    /**
     * DataFixerUpper's getList gives a consumer of element consumers; this stub returns the
     * elements as a plain list instead.
     */
    DataResult<List<T>> getList(T input);
    DataResult<Map<String, T>> getMapValues(T input);
}
