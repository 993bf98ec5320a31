package io.paperdb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for Paper's Book (io.paperdb, not on Maven Central): a named set of keys, each kept as
 * one file "<key>.pt" in the book's folder. Values are stored as JSON that records the class of
 * the value and of each element of a collection or map, so read gives back objects of the types
 * that were written (Gson handles the fields inside them).
 */
public class Book {

	private final File folder;
	private final Gson gson = new Gson();

	Book(File folder) {
		this.folder = folder;
	}

	/** Stores the value under the key, replacing what was there. */
	public synchronized <T> Book write(String key, T value) {
		if (value == null) {
			throw new IllegalArgumentException("Paper doesn't support writing null root values");
		}
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IllegalStateException("Couldn't create Paper dir: " + folder);
		}
		File file = fileOf(key);
		File temp = new File(folder, key + ".pt.tmp");
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
			gson.toJson(encode(value), writer);
		} catch (IOException e) {
			temp.delete();
			throw new IllegalStateException("Couldn't save key: " + key, e);
		}
		if (!temp.renameTo(file)) {
			temp.delete();
			throw new IllegalStateException("Couldn't save key: " + key);
		}
		return this;
	}

	/** The value stored under the key, or null when there is none. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T read(String key) {
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return (T) decode(new JsonParser().parse(reader));
		} catch (IOException | RuntimeException | ReflectiveOperationException e) {
			throw new IllegalStateException("Couldn't read key: " + key, e);
		}
	}

	private File fileOf(String key) {
		if (key == null || key.isEmpty() || key.indexOf('/') >= 0) {
			throw new IllegalArgumentException("Invalid key: " + key);
		}
		return new File(folder, key + ".pt");
	}

	private JsonElement encode(Object value) {
		JsonObject node = new JsonObject();
		if (value == null) {
			return node;
		}
		node.addProperty("class", value.getClass().getName());
		if (value instanceof Collection) {
			JsonArray items = new JsonArray();
			for (Object item : (Collection<?>) value) {
				items.add(encode(item));
			}
			node.add("items", items);
		} else if (value instanceof Map) {
			JsonArray entries = new JsonArray();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				JsonArray pair = new JsonArray();
				pair.add(encode(entry.getKey()));
				pair.add(encode(entry.getValue()));
				entries.add(pair);
			}
			node.add("entries", entries);
		} else {
			node.add("value", gson.toJsonTree(value));
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private Object decode(JsonElement element) throws ReflectiveOperationException {
		JsonObject node = element.getAsJsonObject();
		if (!node.has("class")) {
			return null;
		}
		Class<?> type = Class.forName(node.get("class").getAsString());
		if (node.has("items")) {
			Collection<Object> collection = (Collection<Object>) newInstance(type,
					java.util.Set.class.isAssignableFrom(type) ? java.util.LinkedHashSet.class : java.util.ArrayList.class);
			for (JsonElement item : node.getAsJsonArray("items")) {
				collection.add(decode(item));
			}
			return collection;
		}
		if (node.has("entries")) {
			Map<Object, Object> map = (Map<Object, Object>) newInstance(type, java.util.LinkedHashMap.class);
			for (JsonElement entry : node.getAsJsonArray("entries")) {
				JsonArray pair = entry.getAsJsonArray();
				map.put(decode(pair.get(0)), decode(pair.get(1)));
			}
			return map;
		}
		return gson.fromJson(node.get("value"), type);
	}

	/**
	 * A new empty container of the written class; classes that can't be made empty (such as
	 * unmodifiable views) come back as the plain kind.
	 */
	private static Object newInstance(Class<?> type, Class<?> plain) throws ReflectiveOperationException {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return plain.getDeclaredConstructor().newInstance();
		}
	}
}
