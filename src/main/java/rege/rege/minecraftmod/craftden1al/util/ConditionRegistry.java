/*
 * Global table mapping a (class, identifier) pair to a loader, so configs can name condition types
 * by string. register adds a pair unless its class or its identifier is already taken. toJSON
 * finds a condition's identifier by its exact runtime class and wraps it as {type, data}. fromJSON
 * finds the loader by identifier, runs it and checks the produced class. Entries come from each
 * condition class's static initializer and are never removed.
 */
package rege.rege.minecraftmod.craftden1al.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class ConditionRegistry<T extends Condition> {
    private static final HashMap<ConditionRegistry<? extends Condition>, Loader<? extends Condition>> REGISTRY = new HashMap<>();
    
    @FunctionalInterface
    public interface Loader<T extends Condition> {
        public T apply(long version, JsonElement json);
    }
    public static <T extends Condition> boolean register(ConditionRegistry<T> pair, Loader<T> load) {
        // Because equals matches on class or identifier, this rejects both a second identifier for
        // one class and a reused identifier, returning false and keeping the first loader.
        if (REGISTRY.containsKey(Objects.requireNonNull(pair))) return false;
        REGISTRY.put(pair, Objects.requireNonNull(load));
        return true;
    }
    
    public static String getIdentifier(Class<? extends Condition> klass) {
        for (Map.Entry<ConditionRegistry<? extends Condition>, Loader<? extends Condition>> e: REGISTRY.entrySet()) {
            ConditionRegistry<? extends Condition> k = e.getKey();
            // Compares exact classes, so a subclass of a registered class has no identifier and
            // gets null.
            if (k.klass == klass) return k.identifier;
        }
        return null;
    }
    
    public static JsonObject toJSON(long version, Condition cond) {
        JsonObject ret = new JsonObject();
        // Throws NullPointerException for a condition whose class was never registered.
        ret.addProperty("type", Objects.requireNonNull(getIdentifier(cond.getClass())) );
        ret.add("data", cond.toVersionedJSON(version));
        return ret;
    }
    public static Condition fromJSON(String identifier, long version, JsonElement json) throws NoSuchElementException {
        for (Map.Entry<ConditionRegistry<? extends Condition>, Loader<? extends Condition>> e: REGISTRY.entrySet()) {
            ConditionRegistry<? extends Condition> k = e.getKey();
            if (!k.identifier.equals(identifier)) continue;
            
            Condition ret = e.getValue().apply(version, json);
            // The loader must produce exactly the registered class
            if (ret.getClass() != k.klass) throw new IllegalStateException();
            return ret;
        }
        // AllCondition and AnyCondition catch this and drop the entry.
        throw new NoSuchElementException(identifier);
    }
    
    
    public final Class<T> klass;
    public final String identifier;
    
    public ConditionRegistry(Class<T> klass, String id) {
        if (this.getClass() != ConditionRegistry.class) throw new IllegalStateException();
        this.klass = Objects.requireNonNull(klass);
        if (klass.isInterface()) throw new IllegalArgumentException();
        if (!Condition.class.isAssignableFrom(klass)) throw new IllegalArgumentException();
        this.identifier = Objects.requireNonNull(id);
    }
    
    public boolean equals(Object x) {
        Objects.requireNonNull(this.klass);
        Objects.requireNonNull(this.identifier);
        if (this==x) return true;
        if (!(x instanceof ConditionRegistry)) return false;
        
        ConditionRegistry<?> that = (ConditionRegistry<?>)x;
        return this.klass == that.klass || this.identifier.equals(that.identifier);
    }
    public int hashCode() {
        // Constant, since equals matches on the class or the identifier alone
        Objects.requireNonNull(this.klass);
        Objects.requireNonNull(this.identifier);
        // With every key hashing alike, a HashMap lookup compares the probe against each stored
        // key with equals.
        return -1;
    }
}
