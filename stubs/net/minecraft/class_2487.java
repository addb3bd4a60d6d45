// Stand-in for Minecraft 1.21.1's NbtCompound (intermediary class_2487): named ints, strings and
// compounds, written to disk as JSON by the stand-in state manager.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Set<String> method_10541() {
        return values.keySet();
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        // Only an int stored under the key is returned and anything else gives 0; Minecraft also
        // converts other numeric tags, such as a byte or long.
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10566(String key, class_2487 value) {
        values.put(key, value);
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 value ? value : new class_2487();
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        values.forEach((key, value) -> object.add(key, value instanceof class_2487 compound ? compound.toJson()
                : value instanceof Integer number ? new JsonPrimitive(number) : new JsonPrimitive((String) value)));
        return object;
    }

    public static class_2487 fromJson(JsonObject object) {
        class_2487 compound = new class_2487();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                compound.method_10566(entry.getKey(), fromJson(value.getAsJsonObject()));
            } else if (value.getAsJsonPrimitive().isNumber()) {
                compound.method_10569(entry.getKey(), value.getAsInt());
            } else {
                compound.method_10582(entry.getKey(), value.getAsString());
            }
        }
        return compound;
    }
}
