package com.lorretia.zmzjz.module.addressadd;

import com.lorretia.zmzjz.base.BasePresenter;
import com.lorretia.zmzjz.base.BaseView;
import com.lorretia.zmzjz.bean.address.ProvinceBean;
import com.lorretia.zmzjz.bean.login.ResultBean;

import java.util.List;

public class AddAddressContract {
    interface View extends BaseView<Presenter> {
        void showProvinces(List<ProvinceBean> provinces);

        /**
         * Also called after an add or a delete, not only after an update.
         */
        void onSaveSuccess(ResultBean data);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void loadProvinces();

        /**
         * The activity passes its picked area id as provinceId. id is the existing address being
         * updated.
         */
        void saveAddress(int id, int provinceId,
                         String detailAddress, String name, String mobile);

        void deleteAddress(int id);

        void addAddress(int provinceId, String detailAddress, String name, String mobile);
    }
}
