/*
 * Lets the user enter or edit one shipping address, with name, phone, province/city/district and
 * street details, and submits it to the server. On start, a background thread parses a bundled
 * province.json into three index-aligned lists: provinces, each province's city names, and each
 * city's district names. These feed a three-column OptionsPickerView, and the thread and
 * showPickerView both build the lists under the activity's lock, guarded by isJsoDataInit.
 * queryAddress loads any saved address, switches curPageType to EDIT, and prefills the fields
 * along with the provinceName/cityName/areaName strings that the save handler sends. Save checks
 * each field in order, stops at the first failure, and closes the screen after a successful
 * submit.
 */
package com.dz.financing.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dz.financing.R;
import com.dz.financing.api.more.ModifyAddressAPI;
import com.dz.financing.api.more.QueryAddressAPI;
import com.dz.financing.base.BaseActivity;
import com.dz.financing.helper.GetJsonDataUtil;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.ToastUtils;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.more.ModifyAddressModel;
import com.dz.financing.model.more.ProvinceJsonModel;
import com.dz.financing.model.more.QueryAddressModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收货地址
 */
public class AddressActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private EditText mEtName;
    private EditText mEtTel;
    private TextView mTvArea;
    private LinearLayout mLlArea;
    private EditText mEtDetail;
    private TextView mTvSave;
    /**
     * The three lists are aligned by index: options2Items.get(p) holds the city names of province
     * p, and options3Items.get(p).get(c) holds the districts of city c in province p.
     */
    private ArrayList<ProvinceJsonModel> options1Items = new ArrayList<>();//省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//区
    /**
     * Read and written only under the activity lock, both in the thread started by setViewData and
     * in showPickerView.
     */
    private boolean isJsoDataInit = false;
    /**
     * Start positions for the picker; they stay 0 (first province, city and district) unless the
     * page is in edit mode, and they keep their values between openings.
     */
    private int options1ItemIndex = 0;
    private int options2ItemIndex = 0;
    private int options3ItemIndex = 0;
    /**
     * These names, not the text shown in mTvArea, are what save submits; they come from the loaded
     * address or from the latest picker selection.
     */
    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";
    /**
     * 当前页面的状态，是添加收货地址还是修改收货地址,
     * 如果已经存在添加的地址，则为编辑模式，否则为添加模式
     */
    public static final String PAGE_TYPE_ADD = "ADD";
    public static final String PAGE_TYPE_EDIT = "EDIT";
    /**
     * Stays ADD until queryAddress receives a saved address; objectBean is set only on that switch
     * to EDIT, and showPickerView reads objectBean only in EDIT.
     */
    private String curPageType = PAGE_TYPE_ADD;
    protected QueryAddressModel.ObjBean objectBean;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_address);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_address);
        mTvTitle = (TextView) findViewById(R.id.tv_title_address);
        mEtName = (EditText) findViewById(R.id.et_address_user_name);
        mEtTel = (EditText) findViewById(R.id.et_address_user_tel);
        mTvArea = (TextView) findViewById(R.id.tv_address_area);
        mLlArea = (LinearLayout) findViewById(R.id.rl_address_select_area);
        mEtDetail = (EditText) findViewById(R.id.et_address_detail);
        mTvSave = (TextView) findViewById(R.id.tv_address_save);
    }

    @Override
    public void setViewData() {
        //子线程中解析省市区数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks the same monitor that showPickerView's synchronized(this) uses, so a
                // picker opened before parsing ends waits for it instead of starting a second
                // parse.
                synchronized (AddressActivity.this) {
                    if (!isJsoDataInit) {
                        initProvinceData();
                    }
                }
            }
        }).start();

        queryAddress();
    }

    /**
     * 初始化省市区数据
     */
    private void initProvinceData() {
        // If the JSON fails to parse, the entries collected before the exception stay in jsonBean
        // and are still used below.
        String JsonData = GetJsonDataUtil.getJsonByFileName(this, "province.json");
        ArrayList<ProvinceJsonModel> jsonBean = new ArrayList<>();
        //用Gson 转成实体
        try {
            JSONArray data = new JSONArray(JsonData);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceJsonModel entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceJsonModel.class);
                jsonBean.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isJsoDataInit = false;
        }
        // The province list is replaced as a whole, while options2Items and options3Items are
        // appended to, one entry per province in the same order.
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // Example: a city with a null or empty area list gets [""], so the third
                    // column shows one blank row, and choosing it sets areaName to an empty
                    // string.
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
            // Set inside the province loop, so the flag stays false when no province was parsed.
            isJsoDataInit = true;
        }
    }

    @Override
    public void setClickEvent() {
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        //选择地区
        mLlArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showPickerView();
            }
        });

        //保存
        mTvSave.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each check trims the input; on failure it clears the field, shows one message
                // and returns, so only the first problem is reported.
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(AddressActivity.this, "请输入收货人姓名！");
                    mEtName.setText("");
                    return;
                }

                String tel = mEtTel.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtils.showToast(AddressActivity.this, "请输入收货人手机号！");
                    mEtTel.setText("");
                    return;
                }
                //检验手机号是否合法
                String regex = "^((13[0-9])|(14[5-9])|(15([0-3]|[5-9]))|(166)|(17([0-3]|[5-8]))|(18[0-9])|(19([8|9])))\\d{8}$";
                // The number must be exactly 11 characters: a three-character prefix from the
                // listed ranges followed by eight digits. For example, "13812345678" matches
                // through 13[0-9] plus 12345678, while "12812345678" fails.
                Pattern pattern = Pattern.compile(regex);
                boolean telIsTrue = pattern.matcher(tel).find();
                if (!telIsTrue) {
                    ToastUtils.showToast(AddressActivity.this, "手机号格式错误，请重新输入！");
                    mEtTel.setText("");
                    mEtTel.requestFocus();
                    return;
                }

                // Only the shown text is checked here; the values actually sent are the
                // provinceName, cityName and areaName fields.
                String area = mTvArea.getText().toString().trim();
                if (TextUtils.isEmpty(area)) {
                    ToastUtils.showToast(AddressActivity.this, "请选择所在地区！");
                    mTvArea.setText("");
                    return;
                }

                String detailAddress = mEtDetail.getText().toString().trim();
                if (TextUtils.isEmpty(detailAddress)) {
                    ToastUtils.showToast(AddressActivity.this, "请输入详细地址！");
                    mEtDetail.setText("");
                    return;
                }

                modifyAddress(provinceName, cityName, areaName, detailAddress, name, tel);
            }
        });
    }

    /**
     * 选择省市区
     */
    private void showPickerView() {
        // If the background parse is still running, this click waits on the lock. If the flag is
        // still false afterwards, parsing runs here on the main thread.
        synchronized (this) {
            if (!isJsoDataInit) {
                initProvinceData();
            }
        }

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker's indexes go straight into the aligned lists. For example, 0, 1, 2
                // gives province 0, that province's second city, and that city's third district;
                // the label joins the three with spaces.
                provinceName = options1Items.get(options1).getPickerViewText();
                cityName = options2Items.get(options1).get(options2);
                areaName = options3Items.get(options1).get(options2).get(options3);

                mTvArea.setText(provinceName + " " + cityName + " " + areaName);
            }
        }).setTitleText("城市选择").setCancelColor(getResources().getColor(R.color.btn_line))
                .setSubmitColor(getResources().getColor(R.color.btn_line))
                .setDividerColor(getResources().getColor(R.color.btn_line))
                .setTextColorCenter(getResources().getColor(R.color.btn_line))
                .setContentTextSize(20).setOutSideCancelable(false).build();
        //将数据绑定到控件里面，通过实现IPickerViewData接口
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        //如果已经添加过收货地址，选中当前所在位置
        if (curPageType.equals(PAGE_TYPE_EDIT)) {
            // Names of the saved address are matched exactly; a name that is not found leaves its
            // index at the previous value, which is 0 on the first opening.
            for (ProvinceJsonModel options1Item : options1Items) {
                if (options1Item.getName().equals(objectBean.getProvinceName())) {
                    options1ItemIndex = options1Items.indexOf(options1Item);
                    for (int i = 0; i < options2Items.get(options1ItemIndex).size(); i++) {
                        if (options2Items.get(options1ItemIndex).get(i).equals(objectBean.getCityName())) {
                            options2ItemIndex = i;
                            for (int j = 0; j < options3Items.get(options1ItemIndex).get(options2ItemIndex).size(); j++) {
                                if (options3Items.get(options1ItemIndex).get(options2ItemIndex).get(j).equals(objectBean.getAreaName())) {
                                    options3ItemIndex = j;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Preselects the matched (or last used) indexes before the picker is shown.
            pvOptions.setSelectOptions(options1ItemIndex, options2ItemIndex, options3ItemIndex);
        }
        pvOptions.show();

    }

    /**
     * 查询收货地址
     */
    private void queryAddress() {
        // With no network only a message appears, and the page stays in add mode.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            QueryAddressAPI.queryAddress(this).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<QueryAddressModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only errors containing "server_update" show a message; the page
                            // stays in add mode.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onNext(QueryAddressModel modifyAddressModel) {
                            // Every response first resets the page to add mode; it switches to
                            // edit only when bizSucc is true and obj is not null.
                            mTvTitle.setText("添加收货地址");
                            curPageType = PAGE_TYPE_ADD;
                            if (modifyAddressModel.isBizSucc() && modifyAddressModel.getObj() != null) {
                                curPageType = PAGE_TYPE_EDIT;
                                objectBean = modifyAddressModel.getObj();

                                mEtName.setText(objectBean.getRealName());
                                // Puts the cursor at the end of each prefilled text.
                                mEtName.setSelection(objectBean.getRealName().length());
                                mEtTel.setText(objectBean.getCell());
                                mEtTel.setSelection(objectBean.getCell().length());
                                mTvArea.setText(objectBean.getProvinceName() + " " + objectBean.getCityName() + " " + objectBean.getAreaName());
                                mEtDetail.setText(objectBean.getAddress());
                                mEtDetail.setSelection(objectBean.getAddress().length());

                                mTvTitle.setText("修改收货地址");

                                // Seeds the submitted names, so saving without reopening the
                                // picker resends the stored location.
                                provinceName = objectBean.getProvinceName();
                                cityName = objectBean.getCityName();
                                areaName = objectBean.getAreaName();
                            }
                        }
                    });
        }
    }

    /**
     * 提交修改收货地址
     */
    private void modifyAddress(String provinceName, String cityName, String areaName, String address, String realName, String cell) {
        // With no network nothing is sent and the screen stays open.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
        } else {
            ModifyAddressAPI.modifyAddress(this, provinceName, cityName, areaName, address, realName, cell).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<ModifyAddressModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A "server_update" error shows the server-error text; any other
                            // failure shows a generic save-failed message.
                            if (e.toString().contains("server_update")) {
                                Toast.makeText(mContext, getResources().getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.showToast(mContext, "保存失败，请重试！");
                            }
                        }

                        @Override
                        public void onNext(ModifyAddressModel modifyAddressModel) {
                            // On success the title switches to edit wording and the screen closes;
                            // on failure the server's errMsg is shown and the input stays as
                            // entered.
                            if (modifyAddressModel.bizSucc) {
                                ToastUtils.showToast(mContext, "保存成功！");
                                mTvTitle.setText("修改收货地址");
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, modifyAddressModel.errMsg);
                            }
                        }
                    });
        }
    }
}
