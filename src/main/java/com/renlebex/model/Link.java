package com.renlebex.model;

import java.io.Serializable;

/**
 * A web link of an event: {"title", "url"}.
 */
public class Link implements Serializable {
    String title;
    String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
