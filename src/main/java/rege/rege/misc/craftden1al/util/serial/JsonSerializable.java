/*
 * Contract for objects that can render themselves as a Gson JSON tree.
 */
package rege.rege.misc.craftden1al.util.serial;

import com.google.gson.JsonElement;

public interface JsonSerializable {
    JsonElement toJSON();
}
