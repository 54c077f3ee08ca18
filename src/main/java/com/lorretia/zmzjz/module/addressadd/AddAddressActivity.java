/*
 * Screen for entering or editing an address: recipient name, mobile, a province, city and district
 * chosen from a three-level picker, and a detailed address. onCreate builds the presenter, wires
 * the views and fills them from an AddressBean extra when editing. Tapping the address row reads
 * the province tree from a local JSON file and flattens it into index-aligned name lists. It then
 * posts a message whose handler opens the picker, and the chosen positions set both the address
 * text and areaId. Save adds a new address or updates the existing one, and delete asks for
 * confirmation first.
 */
package com.lorretia.zmzjz.module.addressadd;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import app.dialog.LoadingDialog;

import com.lorretia.zmzjz.R;
import com.lorretia.zmzjz.bean.address.AddressBean;
import com.lorretia.zmzjz.bean.address.ProvinceBean;
import com.lorretia.zmzjz.bean.login.ResultBean;
import com.lorretia.zmzjz.utils.AppSettings;
import com.lorretia.zmzjz.utils.ConfirmDialog;
import com.lorretia.zmzjz.utils.DialogUtils;
import com.lorretia.zmzjz.utils.JsonFileUtils;
import com.lorretia.zmzjz.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends Activity implements View.OnClickListener, AddAddressContract.View {
    private LinearLayout nameLayout;
    private LinearLayout mobileLayout;
    private LinearLayout addressLayout;
    private LinearLayout detailAddressLayout;
    private EditText nameInput;
    private EditText mobileInput;
    private TextView addressView;
    private EditText detailAddressInput;
    private TextView saveView;
    private TextView deleteView;
    private ImageView backView;
    /**
     * Non-null only when the screen was opened with an existing address; it decides between update
     * and add on save.
     */
    private AddressBean addressBean;
    /**
     * Stays -1 until initData copies it from an existing address or a picker selection sets it;
     * save passes it to the presenter as is.
     */
    private int areaId = -1;

    private AddAddressContract.Presenter presenter;
    private Handler handler;
    private LoadingDialog loadingDialog;
    /**
     * The three lists feed the picker as parallel levels: cityNames.get(p) holds the city names of
     * provinces.get(p), and areaNames.get(p).get(c) holds the area names of that city, so one
     * index triple names the same node in each.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    private List<List<List<String>>> areaNames = new ArrayList<>();

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        nameLayout = findViewById(R.id.addaddress_name_layout);
        mobileLayout = findViewById(R.id.addaddress_mobile_layout);
        addressLayout = findViewById(R.id.addaddress_address_layout);
        detailAddressLayout = findViewById(R.id.addaddress_detailaddress_layout);
        nameInput = findViewById(R.id.addaddress_name);
        mobileInput = findViewById(R.id.addaddress_mobile);
        addressView = findViewById(R.id.addaddress_address);
        detailAddressInput = findViewById(R.id.addaddress_detailaddress);
        saveView = findViewById(R.id.addaddress_save);
        deleteView = findViewById(R.id.addaddress_delete);
        backView = findViewById(R.id.addaddress_back);

        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        detailAddressLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Reads the cached tree on the calling thread, the UI thread when reached from onClick, then
     * posts what 0 so MessageHandler builds the picker from these lists. Each province's
     * getNodes() is taken as its non-null city list.
     */
    private void loadProvinceData() {
        provinces = JsonFileUtils.readList(this, JsonFileUtils.ADDRESS_FILE, ProvinceBean.class);
        // Rebuilt on each tap, so the names stay index-aligned with a refreshed file.
        cityNames.clear();
        areaNames.clear();
        //当前省对应的城市，每一项为一个城市下面区的集合
        for (int i = 0; i < provinces.size(); i++) {
            List<String> cities = new ArrayList<>();
            List<List<String>> areas = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getNodes().size(); j++) {//该省的城市列表（第一级）
                cities.add(provinces.get(i).getNodes().get(j).getName());//添加城市
                List<String> city_area_list = new ArrayList<>();//该城市的所有地区列表
                //无地区数据时添加空字符串
                if (provinces.get(i).getNodes().get(j).getNodes() == null
                        || provinces.get(i).getNodes().get(j).getNodes().size() == 0) {
                    // One empty entry keeps the area column non-empty, so such a city reports
                    // options3 0 and contributes an empty third name to the text.
                    city_area_list.add("");
                } else {
                    for (int k = 0; k < provinces.get(i).getNodes().get(j).getNodes().size(); k++) {//该城市对应地区所有数据
                        city_area_list.add(provinces.get(i).getNodes().get(j).getNodes().get(k).getName());
                    }
                }
                areas.add(city_area_list);
            }
            cityNames.add(cities);
            areaNames.add(areas);
        }
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    /**
     * Needs the views from initViews and the presenter set during construction, which is why
     * onCreate calls it last. The region text is the three names joined with no separator, e.g.
     * "A", "B", "C" gives "ABC".
     */
    private void initData() {
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressbean");
        if (addressBean != null) {
            deleteView.setVisibility(View.VISIBLE);
            areaId = addressBean.getAreaId();
            nameInput.setText(addressBean.getRecipientsName());
            mobileInput.setText(addressBean.getRecipientsMobile());
            detailAddressInput.setText(addressBean.getDetailedAddress());
            addressView.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
        }
        // Asks the presenter for the province list when the stored update time is the string "0"
        // or the elapsed-time test passes; otherwise the already saved file is used. A stored
        // value other than "0" that is not a parseable long makes Long.parseLong throw.
        if (TextUtils.equals("0", AppSettings.getInstance().getAddressUpdateTime())
                || (System.currentTimeMillis() - Long.parseLong(AppSettings.getInstance().getAddressUpdateTime()) > -1627869184L)) {
            presenter.loadProvinces();
        }
    }

    /**
     * hideSoftInputFromWindow needs the window token of the focused view, so nothing happens when
     * no view has focus or it has no window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View v = getCurrentFocus();
            if (v != null) {
                IBinder binder = v.getWindowToken();
                if (binder != null)
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * toggleSoftInput flips the current keyboard state, so a keyboard that is already showing
     * would be hidden.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void setPresenter(AddAddressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The null and isShowing checks make repeated show or hide calls harmless.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSaveSuccess(ResultBean resultBean) {
        ToastUtils.showMessage(resultBean.getMsg(), false);
        finish();
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Writes the list to the address file. loadProvinceData reads that file the next time the
     * address row is tapped.
     */
    @Override
    public void saveProvinces(List<ProvinceBean> data) {
        JsonFileUtils.saveList(this, JsonFileUtils.ADDRESS_FILE, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addaddress_back:
                finish();
                break;
            // A tap on a row's surrounding layout is forwarded to its input with performClick.
            case R.id.addaddress_name_layout:
                nameInput.performClick();
                break;
            case R.id.addaddress_mobile_layout:
                mobileInput.performClick();
                break;
            case R.id.addaddress_detailaddress_layout:
                detailAddressInput.performClick();
                break;
            case R.id.addaddress_address_layout:
                hideKeyboard();
                loadProvinceData();
                break;
            // Text from all three inputs is trimmed; an update also needs the existing address id.
            case R.id.addaddress_save:
                if (addressBean == null) {
                    presenter.addAddress(areaId, detailAddressInput.getText().toString().trim(),
                            nameInput.getText().toString().trim(),
                            mobileInput.getText().toString().trim());
                } else {
                    presenter.saveAddress(addressBean.getId(), areaId, detailAddressInput.getText().toString().trim(),
                            nameInput.getText().toString().trim(),
                            mobileInput.getText().toString().trim());
                }
                break;
            case R.id.addaddress_delete:
                // The delete request is sent only after confirmation and only when an existing
                // address is loaded, since otherwise there is no id.
                DialogUtils.showConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (addressBean != null) {
                            presenter.deleteAddress(addressBean.getId());
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
        }
    }

    /**
     * Order matters: the presenter constructor calls setPresenter before initData may call
     * loadProvinces, and initViews must run before initData writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        new AddAddressPresenter(this);
        handler = new MessageHandler(this);
        initViews();
        initData();
    }

    /**
     * Holds the activity through a WeakReference and drops the message once the activity has been
     * collected. It is built in onCreate with the no-argument Handler constructor, so it runs on
     * the main looper.
     */
    private class MessageHandler extends Handler {
        private WeakReference<AddAddressActivity> activityRef;

        public MessageHandler(AddAddressActivity addressActivity) {
            activityRef = new WeakReference<>(addressActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddAddressActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                String tx = activity.provinces.get(options1).getPickerViewText()
                                        + activity.cityNames.get(options1).get(option2)
                                        + activity.areaNames.get(options1).get(option2).get(options3);
                                // The id comes from the same three positions as the text, so the
                                // displayed address and areaId match. A city without areas (its
                                // column shows the empty entry) gives its own id.
                                ProvinceBean city = activity.provinces.get(options1).getNodes().get(option2);
                                activity.areaId = city.getNodes() == null || city.getNodes().isEmpty() ? city.getId()
                                        : city.getNodes().get(options3).getId();
                                activity.addressView.setText(tx);
                            }
                        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                                .setContentTextSize(20).build();
                        // The province beans supply the first column through getPickerViewText,
                        // and the name lists supply the other two. Their alignment from
                        // loadProvinceData keeps options1, option2 and options3 valid in
                        // onOptionsSelect.
                        pvOptions.setPicker(activity.provinces, activity.cityNames, activity.areaNames);//三级选择器
                        pvOptions.show();
                        break;
                }
            }
        }
    }
}
