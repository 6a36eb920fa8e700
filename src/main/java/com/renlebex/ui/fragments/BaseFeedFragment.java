package com.renlebex.ui.fragments;

import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.responses.ParsedEventsPageResponse;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.Page;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of a fragment that shows a feed of events page by page. A subclass fires the page request
 * into mRequest; only the answer to it is handed on.
 */
public abstract class BaseFeedFragment extends BaseGaloreFragment {

    protected ApiRequest mRequest;

    protected abstract void showEventsPage(List<FeedEventCard> feedEventCards, Page page);

    protected abstract void showEventsPageFailedToLoad(ApiError apiError);

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ParsedEventsPageResponse response) {
        if (!response.of(mRequest)) {
            return;
        }

        mRequest = null;
        showEventsPage(response.getFeedEventCards(), response.getPage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        if (!apiError.of(mRequest)) {
            return;
        }

        mRequest = null;
        showEventsPageFailedToLoad(apiError);
    }
}
