/*
 * Turns a JSON array of the form [tag type id, value] into a class_605 tag, choosing the class to
 * build from the id and recursing for ids 9 and 10, whose values hold nested arrays of the same
 * form. Any shape or type mismatch anywhere in the tree makes the whole call return null rather
 * than a partial tag. Nbt2Json.toJSON writes this same form for the classes listed here.
 */
package rege.rege.minecraftmod.craftden1al.util.serial;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import net.minecraft.class_269;
import net.minecraft.class_296;
import net.minecraft.class_322;
import net.minecraft.class_348;
import net.minecraft.class_375;
import net.minecraft.class_401;
import net.minecraft.class_428;
import net.minecraft.class_451;
import net.minecraft.class_474;
import net.minecraft.class_501;
import net.minecraft.class_552;
import net.minecraft.class_579;
import net.minecraft.class_605;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Json2Nbt {

    @Contract("-> fail")
    private Json2Nbt() {
        throw new UnsupportedOperationException();
    }

    @Contract(pure = true)
    public static @Nullable class_605 toNbt(@NotNull final JsonArray json) {
        // Elements after index 1 are ignored; fewer than two give null.
        if (json.size() < 2) return null;
        final JsonElement E0 = json.get(0);
        // The id must be a JSON number, not a quoted one, and is narrowed to byte, so 266 becomes
        // 10 and 3.7 becomes 3; ids outside 0 to 11 reach default and give null.
        if (!(E0.isJsonPrimitive() && ((JsonPrimitive) E0).isNumber())) return null;

        // the first element is the tag type id, the second one the value
        switch (E0.getAsByte()) {
            case 0:
                // class_375 is built through its declared no-argument constructor with access
                // forced, and any reflection failure yields null; the value at index 1 must exist
                // but is never read.
                try {
                    final Constructor<class_375> CTOR = class_375.class.getDeclaredConstructor();
                    CTOR.setAccessible(true);
                    return CTOR.newInstance();
                } catch (NoSuchMethodException | InvocationTargetException | InstantiationException |
                        IllegalAccessException e) {
                    return null;
                }

            case 1:
                final JsonElement E1_1 = json.get(1);
                // For ids 1 to 6 the value must be a JSON number and is narrowed by the matching
                // getAs call, so [2, 70000] yields a class_552 holding 4464, and [1, "5"] is
                // rejected.
                if (!(E1_1.isJsonPrimitive() && E1_1.getAsJsonPrimitive().isNumber())) return null;
                return new class_296(E1_1.getAsByte());

            case 2:
                final JsonElement E1_2 = json.get(1);
                if (!(E1_2.isJsonPrimitive() && E1_2.getAsJsonPrimitive().isNumber())) return null;
                return new class_552(E1_2.getAsShort());

            case 3:
                final JsonElement E1_3 = json.get(1);
                if (!(E1_3.isJsonPrimitive() && E1_3.getAsJsonPrimitive().isNumber())) return null;
                return new class_451(E1_3.getAsInt());

            case 4:
                final JsonElement E1_4 = json.get(1);
                if (!(E1_4.isJsonPrimitive() && E1_4.getAsJsonPrimitive().isNumber())) return null;
                return new class_501(E1_4.getAsLong());

            case 5:
                final JsonElement E1_5 = json.get(1);
                if (!(E1_5.isJsonPrimitive() && E1_5.getAsJsonPrimitive().isNumber())) return null;
                return new class_401(E1_5.getAsFloat());

            case 6:
                final JsonElement E1_6 = json.get(1);
                if (!(E1_6.isJsonPrimitive() && E1_6.getAsJsonPrimitive().isNumber())) return null;
                return new class_348(E1_6.getAsDouble());

            case 7:
                final JsonElement E1_7 = json.get(1);
                if (!E1_7.isJsonArray()) return null;

                final JsonArray ARR_7 = E1_7.getAsJsonArray();
                // Each entry must be a number and is narrowed to byte; one bad entry discards the
                // whole tag, and an empty array gives a zero-length one.
                final byte[] BYTEARR = new byte[ARR_7.size()];

                for (int i = 0; i < BYTEARR.length; i++) {
                    final JsonElement ELE = ARR_7.get(i);
                    if (!(ELE.isJsonPrimitive() && ELE.getAsJsonPrimitive().isNumber())) return null;
                    BYTEARR[i] = ELE.getAsByte();
                }

                return new class_269(BYTEARR);

            case 8:
                final JsonElement E1_8 = json.get(1);
                // Only a JSON string is accepted, so [8, 5] returns null.
                if (!(E1_8.isJsonPrimitive() && ((JsonPrimitive) E1_8).isString())) return null;
                return new class_579(E1_8.getAsString());

            case 9:
                final JsonElement E1_9 = json.get(1);
                if (!E1_9.isJsonArray()) return null;

                final class_474 RES_9 = new class_474();
                // Every element must itself be a [type id, value] array converted by this method;
                // elements go to method_7351 in array order, and the first failure returns null.
                for (final JsonElement i : E1_9.getAsJsonArray()) {
                    if (!i.isJsonArray()) return null;
                    final class_605 NBT = toNbt(i.getAsJsonArray());
                    if (NBT == null) return null;
                    RES_9.method_7351(NBT);
                }

                return RES_9;

            case 10:
                final JsonElement E1_A = json.get(1);
                if (!E1_A.isJsonObject()) return null;

                final class_322 RES_A = new class_322();
                // Each member value is converted recursively and stored with method_814 under its
                // JSON key; one non-array value or failed conversion nulls the whole result.
                for (final Map.Entry<String, JsonElement> i : E1_A.getAsJsonObject().entrySet()) {
                    final JsonElement ELE = i.getValue();
                    if (!ELE.isJsonArray()) return null;
                    final class_605 NBT = toNbt(ELE.getAsJsonArray());
                    if (NBT == null) return null;
                    RES_A.method_814(i.getKey(), NBT);
                }

                return RES_A;

            case 11:
                final JsonElement E1_B = json.get(1);
                if (!E1_B.isJsonArray()) return null;

                final JsonArray ARR_B = E1_B.getAsJsonArray();
                // Same as id 7, but each entry is narrowed to int.
                final int[] INTARR = new int[ARR_B.size()];

                for (int i = 0; i < INTARR.length; i++) {
                    final JsonElement ELE = ARR_B.get(i);
                    if (!(ELE.isJsonPrimitive() && ELE.getAsJsonPrimitive().isNumber())) return null;
                    INTARR[i] = ELE.getAsInt();
                }

                return new class_428(INTARR);

            default:
                return null;
        }
    }
}
