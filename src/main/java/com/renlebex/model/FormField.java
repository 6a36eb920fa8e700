package com.renlebex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question the provider asks at reservation time. type is "text", "checkbox" or "select"
 * (answered from options); a per-kid question is answered once for every kid.
 */
public class FormField extends GaloreObject {
    String title;
    String type;
    boolean required;
    List<String> options;
    @SerializedName("per_kid")
    boolean perKid;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isPerKid() {
        return perKid;
    }
}
