package com.renlebex.util;

import java.util.List;

/**
 * A paged list: each page's items are appended, followed by a loading row while more pages can
 * come, or by an error row when the next page failed.
 */
public abstract class FeedScreenAdapter<T> extends ScreenAdapter {

    public abstract Item<?> createItem(T data);

    public abstract FeedErrorItem createFeedErrorItem();

    public void showPage(List<T> pageData, boolean loadingComplete) {
        removeItem(FeedLoadingItem.class);
        removeItem(FeedErrorItem.class);

        if (BaseUtils.notEmpty(pageData)) {
            for (T data : pageData) {
                addItem(createItem(data));
            }
        }

        if (!loadingComplete) {
            addItem(new FeedLoadingItem());
        }
    }

    public void showLoadingNextPage() {
        removeItem(FeedErrorItem.class);
        removeItem(FeedLoadingItem.class);
        addItem(new FeedLoadingItem());
    }

    public void showPageFailedToLoad() {
        removeItem(FeedLoadingItem.class);
        removeItem(FeedErrorItem.class);
        addItem(createFeedErrorItem());
    }
}
