// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** DynamicOps over NBT tags. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    public Tag empty() { return EndTag.INSTANCE; }
    public Tag createNumeric(Number v) { return DoubleTag.valueOf(v.doubleValue()); }
    public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    public Tag createShort(short v) { return ShortTag.valueOf(v); }
    public Tag createInt(int v) { return IntTag.valueOf(v); }
    public Tag createLong(long v) { return LongTag.valueOf(v); }
    public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }
    public Tag createString(String v) { return StringTag.valueOf(v); }
    public Tag createList(List<Tag> values) {
        ListTag out = new ListTag();
        out.addAll(values);
        return out;
    }
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag out = new CompoundTag();
        values.forEach(out::put);
        return out;
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }
    public DataResult<List<Tag>> getList(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(new ArrayList<>(l));
        if (input instanceof IntArrayTag a) {
            List<Tag> out = new ArrayList<>();
            for (int i : a.getAsIntArray()) out.add(IntTag.valueOf(i));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a list: " + input);
    }
    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> out = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) out.put(k, c.get(k));
        return DataResult.success(out);
    }

    /** Rebuilds a tag as a tree of another format. */
    public static <U> U convertTo(DynamicOps<U> ops, Tag tag) {
        return switch (tag) {
            case ByteTag t -> ops.createByte(t.getAsByte());
            case ShortTag t -> ops.createShort(t.getAsShort());
            case IntTag t -> ops.createInt(t.getAsInt());
            case LongTag t -> ops.createLong(t.getAsLong());
            case FloatTag t -> ops.createFloat(t.getAsFloat());
            case DoubleTag t -> ops.createDouble(t.getAsDouble());
            case StringTag t -> ops.createString(t.getAsString());
            case IntArrayTag t -> {
                List<U> out = new ArrayList<>();
                for (int i : t.getAsIntArray()) out.add(ops.createInt(i));
                yield ops.createList(out);
            }
            case ListTag t -> ops.createList(t.stream().map(e -> convertTo(ops, e)).toList());
            case CompoundTag t -> {
                Map<String, U> out = new LinkedHashMap<>();
                for (String k : t.getAllKeys()) out.put(k, convertTo(ops, t.get(k)));
                yield ops.createMap(out);
            }
            default -> ops.empty();
        };
    }

    /** Reads a tree of another format as a tag (maps become compounds, whole JSON numbers ints/longs, others doubles). */
    public static <U> DataResult<Tag> convertFrom(DynamicOps<U> ops, U input) {
        if (ops == (Object) INSTANCE) return DataResult.success((Tag) input);
        DataResult<Map<String, U>> map = ops.getMapValues(input);
        if (map.isSuccess()) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<String, U> e : map.getOrThrow().entrySet()) {
                DataResult<Tag> v = convertFrom(ops, e.getValue());
                if (v.isError()) return v;
                if (v.getOrThrow() != EndTag.INSTANCE) c.put(e.getKey(), v.getOrThrow());
            }
            return DataResult.success(c);
        }
        DataResult<List<U>> list = ops.getList(input);
        if (list.isSuccess()) {
            ListTag l = new ListTag();
            for (U e : list.getOrThrow()) {
                DataResult<Tag> v = convertFrom(ops, e);
                if (v.isError()) return v;
                // Mixed element types end in an error here, while Minecraft's NbtOps list building
                // wraps such elements in compounds instead of failing.
                try { l.add(v.getOrThrow()); } catch (UnsupportedOperationException x) { return DataResult.error(x::getMessage); }
            }
            return DataResult.success(l);
        }
        DataResult<Number> num = ops.getNumberValue(input);
        if (num.isSuccess()) {
            // Whole numbers become ints or longs here, while Minecraft going from JsonOps picks
            // the smallest fitting type, byte or short included, and float for fractions that fit
            // exactly.
            return DataResult.success(switch (num.getOrThrow()) {
                case Byte b -> ByteTag.valueOf(b);
                case Short v -> ShortTag.valueOf(v);
                case Integer v -> IntTag.valueOf(v);
                case Long v -> LongTag.valueOf(v);
                case Float v -> FloatTag.valueOf(v);
                case Double v -> DoubleTag.valueOf(v);
                case Number n -> {
                    String text = n.toString();
                    if (text.matches("-?\\d+")) {
                        long v = Long.parseLong(text);
                        yield v == (int) v ? IntTag.valueOf((int) v) : LongTag.valueOf(v);
                    }
                    yield DoubleTag.valueOf(n.doubleValue());
                }
            });
        }
        DataResult<String> str = ops.getStringValue(input);
        if (str.isSuccess()) return DataResult.success(StringTag.valueOf(str.getOrThrow()));
        return DataResult.success(EndTag.INSTANCE);
    }

    @Override public String toString() { return "NBT"; }
}
