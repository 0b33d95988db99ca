package rege.rege.minecraftmod.craftden1al.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

import rege.rege.minecraftmod.craftden1al.util.serial.ItemStackSerialize;
import rege.rege.misc.craftden1al.helper.VerifyJson;
import rege.rege.misc.craftden1al.util.Pair;
import rege.rege.misc.craftden1al.util.serial.IterableSerialize;
import rege.rege.misc.craftden1al.util.serial.JsonSerializable;

/**
 * A pattern that Bukkit recipes are matched against by their ingredients,
 * result and shape size.
 */
public class CraftMatchPattern implements JsonSerializable {

	/**
	 * Reports a condition identifier that has no registered condition type while loading.
	 */
	public static final Logger LOGGER = Logger.getLogger(CraftMatchPattern.class.getName());

	/**
	 * Handles to the four pattern fields, used as keys of the map returned by loadVersionedJSON.
	 */
	public static final Field FIELD_COND;
	public static final Field FIELD_INGRS;
	public static final Field FIELD_RESULT;
	public static final Field FIELD_SIZE;
	static {
		// Fields are found by name, so renaming cond, ingrs, result or size leaves the matching
		// handle null. The asserts below catch that only when assertions are enabled.
		Field fieldCond = null;
		Field fieldIngrs = null;
		Field fieldResult = null;
		Field fieldSize = null;
		for (Field field : CraftMatchPattern.class.getDeclaredFields()) {
			if (fieldCond == null && field.getName().equals("cond")) {
				fieldCond = field;
			} else if (fieldIngrs == null && field.getName().equals("ingrs")) {
				fieldIngrs = field;
			} else if (fieldResult == null && field.getName().equals("result")) {
				fieldResult = field;
			} else if (fieldSize == null && field.getName().equals("size")) {
				fieldSize = field;
			}
		}
		FIELD_COND = fieldCond;
		FIELD_INGRS = fieldIngrs;
		FIELD_RESULT = fieldResult;
		FIELD_SIZE = fieldSize;
		assert FIELD_COND != null;
		assert FIELD_INGRS != null;
		assert FIELD_RESULT != null;
		assert FIELD_SIZE != null;
	}

	/**
	 * Two nulls are equal, and null never equals an item. Type, amount and durability are
	 * compared; other item data is not.
	 */
	public static boolean sameItm(ItemStack itm1, ItemStack itm2) {
		if (itm1 == null) {
			return itm2 == null;
		} else if (itm2 == null) {
			return false;
		}
		return itm1.getType() == itm2.getType() && itm1.getAmount() == itm2.getAmount()
				&& itm1.getDurability() == itm2.getDurability();
	}

	/**
	 * <p>
	 * Detects the recipe size <code>(width, height)</code> from
	 * <code>ShapedRecipe.getShape()</code>.
	 * </p>
	 */
	public static Pair<Integer, Integer> detectRecipeSize(ShapedRecipe recipe) {
		String[] shape = recipe.getShape();
		// The width is the longest row and the height is the row count. For example, rows "ab" and
		// "c" give (2, 2).
		int width = 0;
		for (String row : shape) {
			int length = row.length();
			if (length > width) {
				width = length;
			}
		}
		return Pair.of(width, shape.length);
	}

	/**
	 * <p>
	 * Gets the list of ingredients formed by
	 * <code>ShapedRecipe.getShape()</code> and
	 * <code>ShapedRecipe.getIngredientMap()</code>, row by row.
	 * </p>
	 * <p>
	 * A shape character without an entry in the ingredient map gives a
	 * <code>null</code> element.
	 * </p>
	 * 
	 * @param recipe
	 * @return the mutable list representation of ingredients of the specified
	 *         shaped recipe
	 */
	public static ArrayList<ItemStack> getIngredients(ShapedRecipe recipe) {
		ArrayList<ItemStack> res = new ArrayList<>();
		Map<Character, ItemStack> ingredientMap = recipe.getIngredientMap();
		// Elements are appended row by row for every character, so ragged rows give fewer than
		// width * height elements. Rows "ab" and "c" give 3 elements.
		for (String row : recipe.getShape()) {
			for (char ch : row.toCharArray()) {
				res.add(ingredientMap.getOrDefault(ch, null));
			}
		}
		return res;
	}

	/**
	 * A null field means the criterion is unset. For size, an empty Optional admits only shaped
	 * recipes that fail, and a present pair with a null width or height leaves that dimension
	 * open.
	 */
	private Condition cond;
	private ArrayList<ItemStack> ingrs;
	public ItemStack result;
	public Optional<Pair<Integer, Integer>> size;

	/**
	 * Used to resolve material names when loading from JSON.
	 */
	private Server registry;

	public CraftMatchPattern(Server registry) {
		this.cond = null;
		this.ingrs = null;
		this.result = null;
		this.size = null;
		this.registry = registry;
	}

	/**
	 * <p>
	 * Gets a copy of the condition of this match pattern.
	 * </p>
	 * 
	 * @return a copy of the condition of this match pattern, or
	 *         <code>null</code> if it is not defined for this match pattern
	 */
	public Condition getCond() {
		return this.cond != null ? this.cond.copy() : null;
	}

	/**
	 * <p>
	 * Sets the condition of this match pattern.
	 * </p>
	 * <p>
	 * This match pattern will keep a copy of the specified condition, or no
	 * condition if <code>null</code> is passed.
	 * </p>
	 * 
	 * @param cond the new condition, or <code>null</code>
	 * @return a copy of the previous condition of this match pattern, or
	 *         <code>null</code> if it was not defined
	 */
	public Condition setCond(Condition cond) {
		Condition res = this.getCond();
		this.cond = cond != null ? cond.copy() : null;
		return res;
	}

	/**
	 * <p>
	 * Gets a copy of the list of items used to specify the ingredients of this
	 * match pattern. The items themselves are not copied.
	 * </p>
	 * 
	 * @return a fresh list instance, or <code>null</code> if it is not set in this
	 *         match pattern
	 */
	public ArrayList<ItemStack> getIngrs() {
		return this.ingrs != null ? new ArrayList<>(this.ingrs) : null;
	}

	/**
	 * <p>
	 * Sets the list of items used to specify the ingredients of the recipe
	 * candidates. The items themselves are not copied.
	 * </p>
	 * 
	 * @param ingrs the iterable container of ingredients to fill the internal
	 *              {@link ArrayList}, or <code>null</code> to unset it
	 * @return a copy of the previous ingredient list of this match pattern, or
	 *         <code>null</code> if it was not defined
	 * @see #getIngrs()
	 */
	public ArrayList<ItemStack> setIngrs(Iterable<? extends ItemStack> ingrs) {
		// Taken before the list is cleared. getIngrs returns a fresh list, so the returned value
		// keeps the old contents.
		ArrayList<ItemStack> res = this.getIngrs();
		if (ingrs == null) {
			this.ingrs = null;
		} else {
			if (this.ingrs == null) {
				this.ingrs = new ArrayList<>();
			} else {
				this.ingrs.clear();
			}
			for (ItemStack ingr : ingrs) {
				this.ingrs.add(ingr);
			}
		}
		return res;
	}

	/**
	 * <p>
	 * Determines whether the specified recipe satisfies the ingredients, result
	 * and size set in this match pattern.
	 * </p>
	 * <p>
	 * If none of them is set, every recipe matches. Otherwise only shapeless and
	 * shaped recipes can match:
	 * </p>
	 * <ul>
	 * <li>A shapeless recipe fails if <code>this.size</code> is present. Every
	 * set ingredient must pair off with a distinct ingredient of the recipe by
	 * {@link #sameItm(ItemStack, ItemStack)}, with none of either left over.</li>
	 * <li>A shaped recipe fails if <code>this.size</code> is set but empty. If it
	 * is present, its non-<code>null</code> width and height must equal those
	 * returned by {@link #detectRecipeSize(ShapedRecipe)}. The set ingredients
	 * must equal {@link #getIngredients(ShapedRecipe)} position by position.</li>
	 * <li>If <code>this.result</code> is non-<code>null</code>, it must
	 * {@link #sameItm(ItemStack, ItemStack)} with the result of the recipe.</li>
	 * </ul>
	 * <p>
	 * The condition is not checked by this method.
	 * </p>
	 * 
	 * @param recipe the recipe to verify
	 * @return <code>true</code> if <code>recipe</code> satisfies specified
	 *         conditions in this match pattern
	 */
	public boolean matches(Recipe recipe) {
		// This is a private copy, so removing elements below leaves the pattern unchanged.
		ArrayList<ItemStack> targetIngrs = this.getIngrs();

		if (targetIngrs == null && this.result == null && this.size == null) {
			return true;
		}

		if (recipe instanceof ShapelessRecipe) {
			if (this.size != null && this.size.isPresent()) {
				return false;
			}
			ArrayList<ItemStack> recipeIngrs = new ArrayList<>(((ShapelessRecipe) recipe).getIngredientList());
			if (targetIngrs != null) {
				// Each wanted item removes the first recipe item equal to it by sameItm. For
				// example, wanted [A, A] against recipe [A, B] consumes one A and then fails on
				// the second.
				while (!targetIngrs.isEmpty()) {
					ItemStack itm = targetIngrs.get(0);
					int index;
					for (index = 0; index < recipeIngrs.size(); index++) {
						if (CraftMatchPattern.sameItm(itm, recipeIngrs.get(index))) {
							targetIngrs.remove(0);
							recipeIngrs.remove(index);
							// Marks the item as found. A failed search ends with index equal to
							// the list size, which is never -1.
							index = -1;
							break;
						}
					}

					if (index != -1) {
						return false;
					}
				}
				// Recipe items left unclaimed mean the recipe has more ingredients than the
				// pattern.
				if (!recipeIngrs.isEmpty()) {
					return false;
				}
			}
			if (this.result != null && !sameItm(recipe.getResult(), this.result)) {
				return false;
			}
			return true;
		} else if (recipe instanceof ShapedRecipe) {
			if (this.size != null && !this.size.isPresent()) {
				return false;
			}
			if (this.size != null) {
				// The recipe's shape size is checked before its ingredients. A null width or
				// height is not compared.
				Pair<Integer, Integer> sizeValue = this.size.get();
				Pair<Integer, Integer> recipeSize = CraftMatchPattern.detectRecipeSize((ShapedRecipe) recipe);
				Integer width = sizeValue.getLeft();
				if (width != null && width.intValue() != recipeSize.getLeft().intValue()) {
					return false;
				}
				Integer height = sizeValue.getRight();
				if (height != null && height.intValue() != recipeSize.getRight().intValue()) {
					return false;
				}
			}
			ArrayList<ItemStack> recipeIngrs = CraftMatchPattern.getIngredients((ShapedRecipe) recipe);
			if (targetIngrs != null) {
				final int ingredientCount = recipeIngrs.size();
				// The check is by position, so the same items in a different layout do not match.
				if (targetIngrs.size() != ingredientCount) {
					return false;
				}
				for (int index = 0; index < ingredientCount; index++) {
					if (!sameItm(targetIngrs.get(index), recipeIngrs.get(index))) {
						return false;
					}
				}
			}
			if (this.result != null && !sameItm(recipe.getResult(), this.result)) {
				return false;
			}
			return true;
		}
		// Any recipe that is neither shapeless nor shaped fails once any criterion is set.
		return false;
	}

	/**
	 * <p>
	 * Gets a copy of this match pattern.
	 * </p>
	 */
	public CraftMatchPattern copy() {
		CraftMatchPattern res = new CraftMatchPattern(this.registry);
		res.setCond(this.getCond());
		res.setIngrs(this.getIngrs());
		// The condition and the list are copied, but the result item and the size pair are shared
		// with the copy.
		res.result = this.result;
		res.size = this.size;
		return res;
	}

	@Override
	public JsonElement toJSON() {
		return this.toVersionedJSON(1L);
	}

	public JsonElement toVersionedJSON(long version) {
		// high 32 bits: major version, low 32 bits: release
		switch ((int) (version >> 32)) {
		case 0:
			switch ((int) version) {
			case 0:
				return this.toVersionedJSON(1L);
			case 1:
				// The layout is [cond, ingredients, result] followed by width and height, or by
				// one null for an empty size. Nothing follows when size is unset, so the length of
				// 3, 4 or 5 encodes the state of size.
				JsonArray res = new JsonArray();
				Condition cond = this.getCond();
				if (cond != null) {
					JsonObject obj = new JsonObject();
					obj.addProperty("type", ConditionRegistry.getIdentifier(cond.getClass()));
					obj.add("data", cond.toVersionedJSON(1L));
					res.add(obj);
				} else {
					res.add(JsonNull.INSTANCE);
				}
				ArrayList<ItemStack> ingredients = this.getIngrs();
				res.add(ingredients != null
						? IterableSerialize.toJSON(ingredients,
								itm -> itm != null ? ItemStackSerialize.toJSON(itm) : JsonNull.INSTANCE)
						: JsonNull.INSTANCE);
				res.add(this.result != null ? ItemStackSerialize.toJSON(this.result) : JsonNull.INSTANCE);
				if (this.size != null) {
					if (this.size.isPresent()) {
						Pair<Integer, Integer> sizeValue = this.size.get();
						Integer width = sizeValue.getLeft();
						res.add(width != null ? new JsonPrimitive(width) : JsonNull.INSTANCE);
						Integer height = sizeValue.getRight();
						res.add(height != null ? new JsonPrimitive(height) : JsonNull.INSTANCE);
					} else {
						res.add(JsonNull.INSTANCE);
					}
				}
				return res;
			default: /* pass through */
			}
			default: /* pass through */
		}
		throw new IllegalArgumentException("Version " + version + " is not supported");
	}

	public HashMap<Field, Boolean> loadJSON(JsonElement json) {
		return this.loadVersionedJSON(1L, json);
	}

	public HashMap<Field, Boolean> loadVersionedJSON(long version, JsonElement json) {
		// high 32 bits: major version, low 32 bits: release
		switch ((int) (version >> 32)) {
		case 0:
			// Release 0 of major 0 is read as release 1, and every other version throws. Keys are
			// added only for elements the array contains. Input that is not an array changes
			// nothing and returns an empty map.
			switch ((int) version) {
			case 0:
				return this.loadVersionedJSON(1L, json);
			case 1:
				HashMap<Field, Boolean> res = new HashMap<>();
				if (!json.isJsonArray()) {
					return res;
				}
				JsonArray array = json.getAsJsonArray();
				int arraySize = array.size();
				if (arraySize > 0) {
					JsonElement first = array.get(0);
					if (first.isJsonNull()) {
						this.setCond(null);
						res.put(FIELD_COND, true);
					} else {
						// A first element that is neither null nor an object with a string "type"
						// and a "data" member is skipped. The condition is then kept and no key is
						// added.
						JsonObject obj = VerifyJson.Of.object(first);
						if (obj != null && obj.has("type") && obj.get("type").isJsonPrimitive()
								&& obj.get("type").getAsJsonPrimitive().isString() && obj.has("data")) {
							try {
								this.setCond(ConditionRegistry.fromJSON(obj.get("type").getAsString(),
										1L, obj.get("data")));
								res.put(FIELD_COND, true);
							} catch (NoSuchElementException e) {
								LOGGER.warning("Condition identifier not found, considered as null: "
										+ obj.get("type").getAsString());
								this.setCond(null);
								res.put(FIELD_COND, true);
							}
						}
					}
				}
				if (arraySize > 1) {
					JsonElement second = array.get(1);
					if (second.isJsonNull()) {
						res.put(FIELD_INGRS, this.setIngrs(null) != null);
					} else if (second.isJsonArray()) {
						Function<JsonElement, ItemStack> converter = ele -> ItemStackSerialize.fromJSON(ele,
								this.registry);
						this.setIngrs(IterableSerialize.fromJSON(second.getAsJsonArray(), converter, ArrayList::new,
								true));
						res.put(FIELD_INGRS, true);
					}
				}
				if (arraySize > 2) {
					// A result that cannot be resolved reads as null and clears the current
					// result.
					ItemStack parsedResult = ItemStackSerialize.fromJSON(array.get(2), this.registry);
					res.put(FIELD_RESULT, this.result != null || parsedResult != null);
					this.result = parsedResult;
				}
				if (arraySize > 4) {
					Optional<Pair<Integer, Integer>> sizeValue = Optional
							.of(Pair.of(VerifyJson.Of.int_(array.get(3)), VerifyJson.Of.int_(array.get(4))));
					res.put(FIELD_SIZE, Objects.equals(sizeValue, this.size));
					this.size = sizeValue;
				} else if (arraySize > 3) {
					Optional<Pair<Integer, Integer>> sizeValue = Optional.empty();
					res.put(FIELD_SIZE, Objects.equals(sizeValue, this.size));
					this.size = sizeValue;
				} else if (arraySize > 2) {
					res.put(FIELD_SIZE, this.size == null);
					this.size = null;
				}
				return res;
			default: /* pass through */
			}
		default: /* pass through */
		}
		throw new IllegalArgumentException("Version " + version + " is not supported");
	}

}
