/*
 * Declares an annotation that reflection can read while the program runs, naming which JSON kinds
 * an annotated element may hold. It also bundles static helpers that pull a typed value out of a
 * Gson JsonElement. JsonType links each kind to its Java primitive, its Java or Gson class, and
 * the JsonElement subclass that carries it. Every helper checks the element's shape with Gson's
 * is-methods before converting. A mismatch then yields null, an empty Optional or an empty
 * primitive Optional instead of an exception, and no helper keeps state.
 */
package rege.rege.misc.craftden1al.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

/**
 * RUNTIME retention keeps the listed kinds readable through reflection; with a shorter retention
 * they would be gone after compilation.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE_USE})
@Documented
public @interface VerifyJson {

    // For STRING, ARRAY, OBJECT and NULL, javaPrimitive is null because they have no primitive
    // form. All six numeric kinds and STRING share JsonPrimitive as klass, so klass alone cannot
    // tell BYTE from DOUBLE or STRING.
    enum JsonType {
        BYTE(byte.class, Byte.class, JsonPrimitive.class), SHORT(short.class, Short.class, JsonPrimitive.class),
        INT(int.class, Integer.class, JsonPrimitive.class), LONG(long.class, Long.class, JsonPrimitive.class),
        FLOAT(float.class, Float.class, JsonPrimitive.class), DOUBLE(double.class, Double.class, JsonPrimitive.class),
        STRING(null, String.class, JsonPrimitive.class), ARRAY(null, JsonArray.class, JsonArray.class), OBJECT(null, JsonObject.class, JsonObject.class),
        NULL(null, JsonNull.class, JsonNull.class);

        public final Class<?> javaPrimitive;
        public final Class<?> javaClass;
        public final Class<? extends JsonElement> klass;

        JsonType(final Class<?> javaPrimitive, final Class<?> javaClass, final Class<? extends JsonElement> klass) {
            this.javaPrimitive = javaPrimitive;
            this.javaClass = javaClass;
            this.klass = klass;
        }
    }

    // No default is given, so each use must supply the array, e.g. @VerifyJson({JsonType.INT,
    // JsonType.NULL}).
    JsonType[] value();

    // Null means failure here. null_ therefore returns the JsonNull instance for a JSON null and
    // null for anything else.
    abstract class Of {

        /**
         * Only number primitives pass, so the string "5" gives null. A number is narrowed through
         * byteValue, so 300 wraps to 44 rather than failing. A null argument throws
         * NullPointerException.
         */
        public static Byte byte_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsByte() : null;
        }

        public static Short short_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsShort() : null;
        }

        /**
         * Fractional input is truncated by the conversion, e.g. 2.7 becomes 2.
         */
        public static Integer int_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsInt() : null;
        }

        public static Long long_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsLong() : null;
        }

        public static Float float_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsFloat() : null;
        }

        public static Double double_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? json.getAsDouble() : null;
        }

        /**
         * Numbers and booleans are rejected even though getAsString could render them, so only
         * JSON strings come back.
         */
        public static String string(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() ? json.getAsString() : null;
        }

        public static JsonArray array(final JsonElement json) {
            return json.isJsonArray() ? json.getAsJsonArray() : null;
        }

        public static JsonObject object(final JsonElement json) {
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        }

        public static JsonNull null_(final JsonElement json) {
            return json.isJsonNull() ? json.getAsJsonNull() : null;
        }

        public static Boolean boolean_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : null;
        }

        /**
         * Throws even when reached through reflection, so this static holder never gets an
         * instance.
         */
        private Of() { throw new UnsupportedOperationException(); }

    }

    // Same checks as Of, but a mismatch gives Optional.empty(), so success is never confused with
    // failure. Optional.of gets a non-null value because the conversion runs only after the shape
    // check passes.
    abstract class OfOptional {

        public static Optional<Byte> byte_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? Optional.of(json.getAsByte()) : Optional.empty();
        }

        public static Optional<Short> short_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? Optional.of(json.getAsShort()) : Optional.empty();
        }

        public static Optional<Integer> int_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? Optional.of(json.getAsInt()) : Optional.empty();
        }

        public static Optional<Long> long_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? Optional.of(json.getAsLong()) : Optional.empty();
        }

        public static Optional<Float> float_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? Optional.of(json.getAsFloat()) : Optional.empty();
        }

        public static Optional<Double> double_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? Optional.of(json.getAsDouble()) : Optional.empty();
        }

        public static Optional<String> string(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() ? Optional.of(json.getAsString()) : Optional.empty();
        }

        public static Optional<JsonArray> array(final JsonElement json) {
            return json.isJsonArray() ? Optional.of(json.getAsJsonArray()) : Optional.empty();
        }

        public static Optional<JsonObject> object(final JsonElement json) {
            return json.isJsonObject() ? Optional.of(json.getAsJsonObject()) : Optional.empty();
        }

        public static Optional<JsonNull> null_(final JsonElement json) {
            return json.isJsonNull() ? Optional.of(json.getAsJsonNull()) : Optional.empty();
        }

        public static Optional<Boolean> boolean_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean() ? Optional.of(json.getAsBoolean()) : Optional.empty();
        }

        private OfOptional() { throw new UnsupportedOperationException(); }

    }

    // These variants avoid boxing the result. The JDK has primitive Optionals only for int, long
    // and double, so there are no byte, short or float forms.
    abstract class OfOptionalInt {

        public static OptionalInt int_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? OptionalInt.of(json.getAsInt()) : OptionalInt.empty();
        }

        private OfOptionalInt() { throw new UnsupportedOperationException(); }

    }

    abstract class OfOptionalLong {

        public static OptionalLong long_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? OptionalLong.of(json.getAsLong()) : OptionalLong.empty();
        }

        private OfOptionalLong() { throw new UnsupportedOperationException(); }

    }

    abstract class OfOptionalDouble {

        /**
         * A large integer literal loses precision on conversion, e.g. 9007199254740993 comes back
         * as 9007199254740992.
         */
        public static OptionalDouble double_(final JsonElement json) {
            return json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber() ? OptionalDouble.of(json.getAsDouble()) : OptionalDouble.empty();
        }

        private OfOptionalDouble() { throw new UnsupportedOperationException(); }

    }
}
