/*
 * Connects the address edit screen to AddressModel. loadProvinces passes non-null data to
 * view.saveProvinces and ignores failures. Add, update and delete share one pattern: show the
 * loading dialog, call the model, then hide the dialog on either outcome. A success hands the
 * ResultBean to onSaveSuccess, which closes the screen; a failure shows the error string as a
 * toast.
 */
package com.lorretia.zmzjz.module.addressadd;

import com.lorretia.zmzjz.bean.address.ProvinceBean;
import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.retrofit.callback.HttpResult;
import com.lorretia.zmzjz.utils.ToastUtils;

import java.util.List;

public class AddAddressPresenter implements AddAddressContract.Presenter {
    private AddressModel model;
    private AddAddressContract.View view;

    /**
     * Creating the presenter registers it on the view through setPresenter, so callers only need
     * to construct it with the view.
     */
    public AddAddressPresenter(AddAddressContract.View view) {
        this.view = view;
        model = new AddressModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadProvinces() {
        model.requestProvinces(new AddressModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The unchecked cast relies on the model returning a List of ProvinceBean; a null
                // list leaves the cached file as it was.
                List<ProvinceBean> data = (List<ProvinceBean>) result.getData();
                if (data != null) {
                    view.saveProvinces(data);
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void saveAddress(int id, int areaId,
                            String detailAddress, String name, String mobile) {
        view.showLoading();
        model.updateAddress(id, areaId, detailAddress, name, mobile, new AddressModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                // hideLoading runs first because onSaveSuccess finishes the activity.
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void deleteAddress(int id) {
        view.showLoading();
        model.deleteAddress(id, new AddressModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void addAddress(int areaId, String detailAddress, String name, String mobile) {
        view.showLoading();
        model.addAddress(areaId, detailAddress, name, mobile, new AddressModel.Callback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
                ToastUtils.show(error);
            }
        });
    }
}
