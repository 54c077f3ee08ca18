/*
 * Declares the view and presenter roles for the add-or-edit address screen. The view receives a
 * province list to persist, a ResultBean when an address operation succeeds, and loading calls.
 * The presenter exposes province loading plus add, update and delete.
 */
package com.lorretia.zmzjz.module.addressadd;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.address.ProvinceBean;
import com.lorretia.zmzjz.bean.login.ResultBean;

import java.util.List;

public class AddAddressContract {
    interface View extends BaseView<Presenter> {
        void saveProvinces(List<ProvinceBean> provinces);

        void onSaveSuccess(ResultBean data);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void loadProvinces();

        /**
         * id is the existing address being updated.
         */
        void saveAddress(int id, int areaId,
                         String detailAddress, String name, String mobile);

        void deleteAddress(int id);

        void addAddress(int areaId, String detailAddress, String name, String mobile);
    }
}
