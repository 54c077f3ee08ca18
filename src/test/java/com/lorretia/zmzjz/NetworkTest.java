/*
 * Calls confirmReceipt directly for an unpaid order, once against the server, which refuses it,
 * and once against a port nothing listens on, and checks that both reach onFailure with the
 * matching toast. The base URL comes from the api.base.url system property, and the finally block
 * restores it for later tests.
 */
package com.lorretia.zmzjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorretia.zmzjz.module.orderdetail.OrderDetailModel;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** HttpCallback's failure paths, through OrderDetailModel (confirm receipt): each ends in onFailure with a toast. */
public class NetworkTest extends AppTest {

    @Test
    public void failuresReachTheCallerWithTheirMessage() throws Exception {
        String unpaid = newOrder(login("13900070021")).getOrderNumber();
        String base = server.getBaseUrl();
        // refused by the server (status 1), unreachable server (IOException)
        String[][] cases = {{base, "订单还未发货"}, {"http://127.0.0.1:1/", "网络不给力"}};
        try {
            for (String[] c : cases) {
                // Requests read their base URL from this property, so changing it redirects the
                // next call.
                System.setProperty("api.base.url", c[0]);
                ShadowToast.reset();
                // A one-element array lets the anonymous callback set a flag that the await lambda
                // can read.
                boolean[] failed = {false};
                new OrderDetailModel().confirmReceipt(unpaid, new OrderDetailModel.Callback() {
                    @Override
                    public void onFailure() {
                        failed[0] = true;
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        // Failing with the case's message names which case wrongly succeeded.
                        fail(c[1]);
                    }
                });
                await(() -> failed[0]);
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            }
        } finally {
            System.setProperty("api.base.url", base);
        }
    }
}
