/*
 * Turns a class_605 tag into the [type id, value] JSON array that Json2Nbt.toNbt reads, picking
 * the id by the tag's exact runtime class and recursing into class_474 and class_322 contents. A
 * class not listed falls back to a toJSON method found by reflection, and null comes back when
 * that fails too.
 */
package rege.rege.minecraftmod.craftden1al.util.serial;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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

public abstract class Nbt2Json {

    @Contract("-> fail")
    private Nbt2Json() {
        throw new UnsupportedOperationException();
    }


    @Contract(pure = true)
    public static @Nullable JsonArray toJSON(@NotNull final class_605 nbt) {

        final JsonArray RES = new JsonArray();
        // Compared with ==, so a subclass of a listed class matches no branch and goes to the
        // reflective fallback.
        final Class<? extends class_605> CLASS = nbt.getClass();

        if (CLASS == class_375.class) {
            // The value slot holds a placeholder 0, which Json2Nbt ignores for id 0.
            RES.add(new JsonPrimitive(0));
            RES.add(new JsonPrimitive(0));
            return RES;
        }

        if (CLASS == class_296.class) {
            RES.add(new JsonPrimitive(1));
            RES.add(new JsonPrimitive(((class_296) nbt).method_7374()));
            return RES;
        }
        if (CLASS == class_552.class) {
            RES.add(new JsonPrimitive(2));
            RES.add(new JsonPrimitive(((class_552) nbt).method_7373()));
            return RES;
        }
        if (CLASS == class_451.class) {
            RES.add(new JsonPrimitive(3));
            RES.add(new JsonPrimitive(((class_451) nbt).method_7372()));
            return RES;
        }
        if (CLASS == class_501.class) {
            RES.add(new JsonPrimitive(4));
            RES.add(new JsonPrimitive(((class_501) nbt).method_7371()));
            return RES;
        }
        if (CLASS == class_401.class) {
            RES.add(new JsonPrimitive(5));
            RES.add(new JsonPrimitive(((class_401) nbt).method_7376()));
            return RES;
        }
        if (CLASS == class_348.class) {
            RES.add(new JsonPrimitive(6));
            RES.add(new JsonPrimitive(((class_348) nbt).method_7375()));
            return RES;
        }
        if (CLASS == class_269.class) {
            RES.add(new JsonPrimitive(7));

            final JsonArray ARR = new JsonArray();
            // Each byte is added as a JSON number, in array order.
            for (final byte i : ((class_269) nbt).method_7340()) ARR.add(new JsonPrimitive(i));
            RES.add(ARR);

            return RES;
        }
        if (CLASS == class_579.class) {
            RES.add(new JsonPrimitive(8));
            RES.add(new JsonPrimitive(((class_579) nbt).method_7370()));
            return RES;
        }
        if (CLASS == class_474.class) {
            RES.add(new JsonPrimitive(9));

            final JsonArray ARR = new JsonArray();
            final class_474 LIST = (class_474) nbt;

            final int SIZE = LIST.method_1219();
            // Elements are read by index from 0 up to method_1219(); a child that converts to null
            // is stored as JSON null, which Json2Nbt.toNbt rejects, so such a list does not
            // convert back.
            for (int i = 0; i < SIZE; i++) ARR.add(toJSON(LIST.method_10576(i)));
            RES.add(ARR);

            return RES;
        }
        if (CLASS == class_322.class) {
            RES.add(new JsonPrimitive(10));

            final JsonObject OBJ = new JsonObject();
            final class_322 COMPOUND = (class_322) nbt;

            // Keys come from method_7347 and values from method_807; as with lists, a child that
            // converts to null becomes a JSON null.
            for (final String i : COMPOUND.method_7347()) OBJ.add(i, toJSON(COMPOUND.method_807(i)));
            RES.add(OBJ);

            return RES;
        }
        if (CLASS == class_428.class) {
            RES.add(new JsonPrimitive(11));

            final JsonArray ARR = new JsonArray();
            for (final int i : ((class_428) nbt).method_7349()) ARR.add(new JsonPrimitive(i));
            RES.add(ARR);

            return RES;
        }

        // other tag types may provide their own toJSON method
        try {
            // getDeclaredMethod sees only a no-argument toJSON declared on the runtime class
            // itself, not an inherited one. It is invoked without forcing access, and a missing or
            // inaccessible method, an exception it throws or a non-JsonArray result all give null.
            final Method METH = CLASS.getDeclaredMethod("toJSON");
            return (JsonArray) METH.invoke(nbt);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassCastException e) {
            return null;
        }
    }
}
