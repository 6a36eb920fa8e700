/*
 * Maps one answer object to a CompletedFormField, reading the ids through getLong and flattening
 * the value to a single string. A JSON null gives null, and anything other than an object is
 * rejected.
 */
package com.renlebex.util;

import com.renlebex.model.CompletedFormField;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an answer {"form_field_id", "kid_id", "value"}. The form field may also come nested as
 * "form_field": {"id"}. A value that is a number or boolean is kept as its text, and an array
 * (several choices) as its items joined by ", ".
 */
public class CompletedFormFieldJsonDeserializer implements JsonDeserializer<CompletedFormField> {
    @Override
    public CompletedFormField deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Not a completed form field: " + json);
        }
        JsonObject object = json.getAsJsonObject();

        Long formFieldId = getLong(object, "form_field_id");
        // The flat form_field_id wins, and the nested form_field.id is read only when the flat one
        // is missing or null.
        if (formFieldId == null && object.has("form_field") && object.get("form_field").isJsonObject()) {
            formFieldId = getLong(object.getAsJsonObject("form_field"), "id");
        }
        Long kidId = getLong(object, "kid_id");

        String value = null;
        JsonElement valueElement = object.get("value");
        // A missing or null value leaves value null.
        if (valueElement != null && !valueElement.isJsonNull()) {
            if (valueElement.isJsonArray()) {
                StringBuilder builder = new StringBuilder();
                JsonArray array = valueElement.getAsJsonArray();
                for (JsonElement item : array) {
                    // Null items are skipped without a separator, so ["Red", null, "Blue"] becomes
                    // "Red, Blue".
                    if (item.isJsonNull()) {
                        continue;
                    }
                    if (builder.length() != 0) {
                        builder.append(", ");
                    }
                    // An object or array inside the array is kept as its JSON text.
                    builder.append(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
                value = builder.toString();
            } else if (valueElement.isJsonPrimitive()) {
                value = valueElement.getAsString();
            } else {
                // A nested object value is stored as its JSON text.
                value = valueElement.toString();
            }
        }

        return new CompletedFormField(formFieldId, kidId, value);
    }

    private static Long getLong(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // getAsLong throws for a value that is not a number, such as an object or non-numeric
        // text, so reading the whole answer fails.
        return element.getAsLong();
    }
}
