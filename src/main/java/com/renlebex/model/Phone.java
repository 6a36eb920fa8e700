package com.renlebex.model;

import java.io.Serializable;

/**
 * A phone number to call about an event: {"title" (who answers), "phone"}.
 */
public class Phone implements Serializable {
    String title;
    String phone;

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }
}
