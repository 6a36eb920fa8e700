package com.renlebex.util;

import com.renlebex.model.CompletedFormField;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an answer as {"form_field_id", "kid_id", "value"}; kid_id is left out for a question that
 * is not per kid.
 */
public class CompletedFormFieldJsonSerializer implements JsonSerializer<CompletedFormField> {
    @Override
    public JsonElement serialize(CompletedFormField src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.addProperty("form_field_id", src.getFormFieldId());
        if (src.getKidId() != null) {
            object.addProperty("kid_id", src.getKidId());
        }
        object.addProperty("value", src.getValue());
        return object;
    }
}
