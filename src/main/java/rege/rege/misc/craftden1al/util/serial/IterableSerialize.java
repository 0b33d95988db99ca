/*
 * Converts Java iterables to Gson JsonArrays and back. Nulls are dropped on the way out, and on
 * the way in unless the caller asks to keep them. Each method builds a fresh container, loops once
 * and shares no state.
 */
package rege.rege.misc.craftden1al.util.serial;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class IterableSerialize {

    /**
     * Both null elements and elements whose toJSON() returns null are skipped, so the array can be
     * shorter than the input.
     */
    public static JsonArray toJSON(final Iterable<? extends JsonSerializable> iterable) {
        final JsonArray RES = new JsonArray();
        for(JsonSerializable i : iterable) {
            if(i == null) continue;
            final JsonElement JE = i.toJSON();
            if(JE == null) continue;
            RES.add(JE);
        }
        return RES;
    }
    /**
     * Unlike the overload above, null elements reach the converter, which must cope with them;
     * only null results are skipped.
     */
    public static <T> JsonArray toJSON(final Iterable<T> iterable, final Function<? super T, ? extends JsonElement> converter) {
        final JsonArray RES = new JsonArray();
        for(T i : iterable) {
            final JsonElement JE = converter.apply(i);
            if(JE == null) continue;
            RES.add(JE);
        }
        return RES;
    }

    /**
     * Each non-null number is wrapped as-is, so its runtime type decides how Gson writes it, e.g.
     * 1 versus 1.0.
     */
    public static JsonArray numberToJSON(final Iterable<? extends Number> iterable) {
        final JsonArray RES = new JsonArray();
        for(Number i : iterable) {
            if(i == null) continue;
            RES.add(new JsonPrimitive(i));
        }
        return RES;
    }
    public static JsonArray stringToJSON(final Iterable<String> iterable) {
        final JsonArray RES = new JsonArray();
        for(String i : iterable) {
            if(i == null) continue;
            RES.add(new JsonPrimitive(i));
        }
        return RES;
    }
    public static JsonArray booleanToJSON(final Iterable<Boolean> iterable) {
        final JsonArray RES = new JsonArray();
        for(Boolean i : iterable) {
            if(i == null) continue;
            RES.add(new JsonPrimitive(i));
        }
        return RES;
    }

    /**
     * The converter sees every element, JsonNull included. With allowNull false a null result is
     * dropped, so fromJSON(arr, VerifyJson.Of::int_, ArrayList::new, false) turns ["a", 1, 2.5]
     * into [1, 2]. With allowNull true, the supplied collection must accept null or add may throw.
     */
    public static <T, C extends Collection<T>> C fromJSON(final JsonArray json, final Function<? super JsonElement, ? extends T> converter, final Supplier<C> collSupplier, final boolean allowNull) {
        final C RES = collSupplier.get();
        for(JsonElement i : json) {
            final T CV = converter.apply(i);
            if(CV == null && !allowNull) continue;
            RES.add(CV);
        }
        return RES;
    }

    /**
     * Throws even when reached through reflection, so the holder is never instantiated.
     */
    private IterableSerialize() { throw new UnsupportedOperationException(); }

}
