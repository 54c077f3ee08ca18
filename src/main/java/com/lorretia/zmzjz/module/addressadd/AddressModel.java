/*
 * Sends area and address requests through ApiClient and turns each answer into one Callback call.
 * Every public method builds its JSON body and passes the Observable to run. run subscribes on the
 * io scheduler, delivers on the main thread, maps status 0 to onSuccess, and maps any other status
 * or a network error to onFailure. requestProvinces wraps the caller's callback so that a
 * successful load also records the time.
 */
package com.lorretia.zmzjz.module.addressadd;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zmzjz.retrofit.callback.HttpCallback;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.retrofit.exception.NetException;
import com.lorretia.zmzjz.utils.AppSettings;

import app.api.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Areas and address requests. Success is a result with status 0; anything else reaches onFailure
 * with the server's or the network's message.
 */
public class AddressModel {

    /** On success the data is the List of ProvinceBean, and the refresh time is stored. */
    public void requestProvinces(final Callback callback) {
        // The wrapper stores the time before the caller sees the result; a failure leaves the
        // stored time unchanged.
        run(ApiClient.getApi().getAreas(), new Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                // Stored as the current epoch milliseconds in decimal text, the same form
                // getAddressUpdateTime returns.
                AppSettings.getInstance().setAddressUpdateTime(String.valueOf(System.currentTimeMillis()));
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }

    public void addAddress(int areaId, String detailAddress, String name, String mobile, Callback callback) {
        run(ApiClient.getApi().saveAddress(addressBody(areaId, detailAddress, name, mobile)), callback);
    }

    /** Same request as addAddress, with the id of the address it replaces. */
    public void updateAddress(int id, int areaId, String detailAddress, String name, String mobile, Callback callback) {
        JSONObject body = addressBody(areaId, detailAddress, name, mobile);
        // Adding the id is the only difference from addAddress; both send the body to saveAddress.
        body.put("id", id);
        run(ApiClient.getApi().saveAddress(body), callback);
    }

    public void deleteAddress(int id, Callback callback) {
        JSONObject body = new JSONObject();
        // Only the id is sent.
        body.put("id", id);
        run(ApiClient.getApi().deleteAddress(body), callback);
    }

    /**
     * Keys are the server's field names, areaId, detailedAddress, recipientsName and
     * recipientsMobile, so renaming a parameter here does not change the request.
     */
    private static JSONObject addressBody(int areaId, String detailAddress, String name, String mobile) {
        JSONObject body = new JSONObject();
        body.put("areaId", areaId);
        body.put("detailedAddress", detailAddress);
        body.put("recipientsName", name);
        body.put("recipientsMobile", mobile);
        return body;
    }

    /**
     * Generic over the data type so every endpoint can share it; the whole HttpResult reaches
     * onSuccess, so callers cast getData to the type their request returns.
     */
    private static <T> void run(Observable<HttpResult<T>> request, final Callback callback) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCallback<T>() {
                    @Override
                    public void onResult(HttpResult<T> result) {
                        // A non-zero status is a failure even though the call itself went through;
                        // the server's message, which may be null, is passed on as the error.
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onNetError(NetException e) {
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * onSuccess takes the raw HttpResult, so each caller must know which data type its request
     * returns.
     */
    public interface Callback {
        void onSuccess(HttpResult result);

        void onFailure(String error);
    }
}
