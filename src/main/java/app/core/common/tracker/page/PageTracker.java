package app.core.common.tracker.page;

import app.api.ApiClient;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Reports page visits to the server's event statistics.
 */
public class PageTracker {

    /**
     * Fire and forget: the answer and any error are ignored.
     */
    public static void trackPage(String page) {
        ApiClient.getApi().trackEvent("page:" + page).subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());
    }
}
