package com.renlebex.model;

import java.io.Serializable;

/**
 * The answer to one FormField, for one kid when the question is per kid (kidId is null
 * otherwise). Read and written by util.CompletedFormFieldJsonDeserializer / Serializer.
 */
public class CompletedFormField implements Serializable {
    Long formFieldId;
    Long kidId;
    String value;

    public CompletedFormField(Long formFieldId, Long kidId, String value) {
        this.formFieldId = formFieldId;
        this.kidId = kidId;
        this.value = value;
    }

    public Long getFormFieldId() {
        return formFieldId;
    }

    public Long getKidId() {
        return kidId;
    }

    public String getValue() {
        return value;
    }
}
