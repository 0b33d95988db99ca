package rege.rege.minecraftmod.craftden1al.util.serial;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;

import rege.rege.misc.craftden1al.helper.VerifyJson;

/**
 * <p>
 * Converts {@link org.bukkit.inventory.ItemStack} instances from and to JSON.
 * </p>
 */
public abstract class ItemStackSerialize {

	/**
	 * <p>
	 * Converts <code>itm</code> to a JSON representation.
	 * </p>
	 * <p>
	 * The object form that {@link #fromJSON(JsonElement, Server)} reads: the
	 * numeric material <code>id</code>, the <code>count</code> and the
	 * <code>dv</code>.
	 * </p>
	 */
	public static JsonObject toJSON(ItemStack itm) {
		JsonObject obj = new JsonObject();
		obj.addProperty("id", itm.getType().getId());
		obj.addProperty("count", itm.getAmount());
		obj.addProperty("dv", itm.getDurability());
		return obj;
	}

	/**
	 * <p>
	 * Reads an {@link org.bukkit.inventory.ItemStack} from <code>json</code>.
	 * </p>
	 * <ul>
	 * <li>An integer is taken as a numeric material id.</li>
	 * <li>A string is taken as an internal material name known to
	 * <code>registry</code>.</li>
	 * <li>An object must have an <code>id</code> that is a number or a string as
	 * above. The optional <code>count</code> gives the amount (default
	 * <code>1</code>) and the optional <code>dv</code> the data value (default
	 * <code>0</code>).</li>
	 * </ul>
	 * 
	 * @return the item, or <code>null</code> if no material could be found
	 */
	public static ItemStack fromJSON(@VerifyJson({ VerifyJson.JsonType.INT, VerifyJson.JsonType.STRING,
			VerifyJson.JsonType.OBJECT }) JsonElement json, Server registry) {
		// Integers are tried first, then strings, then objects.
		Integer intValue = VerifyJson.Of.int_(json);
		if (intValue != null) {
			Material item = Material.getMaterial(intValue);
			return item != null ? new ItemStack(item) : null;
		}
		String str = VerifyJson.Of.string(json);
		if (str != null) {
			// The material name is resolved through the server's unsafe values, so string ids need
			// a non-null registry.
			Material item = registry.getUnsafe().getMaterialFromInternalName(str);
			return item != null ? new ItemStack(item) : null;
		}
		JsonObject obj = VerifyJson.Of.object(json);
		if (obj != null && obj.has("id")) {
			JsonElement element = obj.get("id");
			if (element.isJsonPrimitive()) {
				// A numeric id is truncated by intValue, so 3.9 resolves as material 3.
				Material item = element.getAsJsonPrimitive().isString()
						? registry.getUnsafe().getMaterialFromInternalName(element.getAsString())
						: element.getAsJsonPrimitive().isNumber()
								? Material.getMaterial(element.getAsNumber().intValue())
								: null;
				if (item != null) {
					Short dataValue = null;
					Integer count = null;
					if (obj.has("dv")) {
						dataValue = VerifyJson.Of.short_(obj.get("dv"));
					}
					if (obj.has("count")) {
						count = VerifyJson.Of.int_(obj.get("count"));
					}
					// A count or dv that is missing or not read falls back to 1 and 0.
					return new ItemStack(item, count == null ? 1 : count, dataValue == null ? 0 : dataValue);
				}
			}
		}
		return null;
	}

	/**
	 * Throws, so even reflective construction fails.
	 */
	private ItemStackSerialize() {
		throw new UnsupportedOperationException();
	}

}
