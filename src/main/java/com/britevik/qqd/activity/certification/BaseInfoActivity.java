/*
 * Collects the member's basic details and submits them: home and work areas, education,
 * occupation, marital status, and free-text address, company and residence fields. On start it
 * builds a fixed two-entry marriage list. It then loads the member profile into userModel and the
 * views, and fetches the area, education and occupation lists that feed the pickers. Each picker
 * writes IDs and names straight into userModel. submitBtn copies the text fields into userModel,
 * sends it, reloads certification state and closes. Because loadData replaces userModel with the
 * server copy, picks made before that reply arrives are lost.
 */
package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.britevik.common.Global;
import com.britevik.common.LoginEditText;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.BankCertModel;
import com.britevik.qqd.model.ProvinceModel;
import com.britevik.qqd.model.RelationModel;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.AddressPickTask;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.wheel.OPPicker;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_baseinfo)
public class BaseInfoActivity extends BaseActivity {
    @ViewById
    LoginEditText
            edt_jtzz, edt_dwmc, edt_dwdz, edt_dwmobile, edt_jzsc;

    @ViewById
    TextView
            tv_khh, tv_zzss, tv_xl, tv_marry, tv_zy, tv_dwss;

    //家庭住址
    @ViewById
    RelativeLayout
            zzss_area;

    BankCertModel bankCertModel = new BankCertModel();
    List<ProvinceModel> provinceModels = new ArrayList<>();
    /**
     * The fetch callbacks fill these lists, and a picker's index maps directly to a position in
     * the matching list.
     */
    List<RelationModel> xueList = new ArrayList<>();
    List<RelationModel> zhiYeList = new ArrayList<>();
    List<RelationModel> marryList = new ArrayList<>();
    /**
     * Shared by every picker callback, setDataToView and submitBtn as the one record that is sent.
     */
    UserModel userModel;

    @AfterViews
    void initView() {
        setTitleTv("基本信息认证");
        // Created before loadData so the picker callbacks and submitBtn have an object to write
        // into before the profile returns.
        userModel = new UserModel();
        // The entries get IDs 1 and 2, labelled 已婚 and 未婚 (married and unmarried). setDataToView
        // reads only ID 1 as married, so 2 and 0 both show as unmarried.
        for (int i = 0; i < 2; i++) {
            RelationModel model = new RelationModel();
            model.setID(i + 1);
            model.setName(i == 0 ? "已婚" : "未婚");
            marryList.add(model);
        }
        loadData();
        getArea();
        getXueLiData();
        getZhiYeData();
    }

    @Click
    void submitBtn() {
        // Nothing is validated here, unlike the bank screen: empty fields are sent as empty
        // strings and overwrite the profile values.
        userModel.setJTAddress(edt_jtzz.getText().toString());
        userModel.setCompanyName(edt_dwmc.getText().toString());
        userModel.setGZAddress(edt_dwdz.getText().toString());
        userModel.setJjtime(edt_jzsc.getText().toString());
        userModel.setCompanyMobile(edt_dwmobile.getText().toString());
        showBlackLoading("提交中...");
        APIManager.getInstance().cert_MemberInfoCert(this, userModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    hideProgressDialog();
                    MyToast.showToast(context, response.getString("message"));
                    // If "message" is missing, the JSONException skips reloadCert and finish,
                    // leaving the screen open with the dialog already hidden.
                    reloadCert(context);
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }

    //得到用户资料
    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // This replaces the placeholder from initView, along with any picks already
                // written into it.
                userModel = (UserModel) model;
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    void getXueLiData() {
        // Apart from the callback's target list, the second integer (5 here, 1 in getZhiYeData) is
        // the only difference from the occupation request.
        APIManager.getInstance().tool_TermInfo(this, 0, 5, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page_info) {
                if (list != null) {
                    // Cleared first: a tap on xueli_area before the first fetch returns starts a
                    // second one, and both replies arrive.
                    xueList.clear();
                    xueList.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    void getZhiYeData() {
        APIManager.getInstance().tool_TermInfo(this, 0, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page_info) {
                if (list != null) {
                    // Cleared for the same reason as xueList: zy_area can start a second fetch
                    // while the first is still pending.
                    zhiYeList.clear();
                    zhiYeList.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    void getArea() {
        APIManager.getInstance().getArea(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page_info) {
                // Clearing before adding keeps repeated replies from duplicating provinces.
                provinceModels.clear();
                if (list != null && list.size() > 0) {
                    provinceModels.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    @Click
    void zzss_area() {
        // Home address picker: it writes the JT* fields and tv_zzss, while dwss_area writes the
        // matching GZ* fields and tv_dwss.
        AddressPickTask task = new AddressPickTask(this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {

            }

            @Override
            public void onAddressPicked(
                    Province province, City city, County county) {
                // Without a county nothing is stored and the label keeps its previous text.
                if (county == null) {
                    MyToast.showToast(BaseInfoActivity.this, "请选择省市区");
                } else {
                    // Area IDs are strings parsed here, so a non-numeric ID throws
                    // NumberFormatException.
                    userModel.setJTProvinceID(Integer.valueOf(province.getAreaId()));
                    userModel.setJTProvinceName(province.getAreaName());

                    userModel.setJTCityID(Integer.valueOf(city.getAreaId()));
                    userModel.setJTCityName(city.getAreaName());

                    userModel.setJTDisID(Integer.valueOf(county.getAreaId()));
                    userModel.setJTDisName(county.getAreaName());

                    tv_zzss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }
        });
        task.execute();
    }

    @Click
    void dwss_area() {
        AddressPickTask task = new AddressPickTask(this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {

            }

            @Override
            public void onAddressPicked(
                    Province province, City city, County county) {
                if (county == null) {
                    MyToast.showToast(BaseInfoActivity.this, "请选择省市区");
                } else {
                    userModel.setGZProvinceID(Integer.valueOf(province.getAreaId()));
                    userModel.setGZProvinceName(province.getAreaName());

                    userModel.setGZCityID(Integer.valueOf(city.getAreaId()));
                    userModel.setGZCityName(city.getAreaName());

                    userModel.setGZDisID(Integer.valueOf(county.getAreaId()));
                    userModel.setGZDisName(county.getAreaName());

                    // The names are joined with no separator, e.g. "A" + "B" + "C" gives "ABC".
                    tv_dwss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }
        });

        task.execute();
    }

    @Click
    void xueli_area() {
        // When the list is still empty the tap only refetches, so the user must tap again once the
        // reply lands.
        if (xueList != null && xueList.size() != 0) {
            String[] names = new String[xueList.size()];
            for (int i = 0; i < xueList.size(); i++) {
                names[i] = xueList.get(i).getName();
            }
            OPPicker.showPicker(this, names, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // The label updates before the index check, so a negative index changes the
                    // text but not userModel.
                    tv_xl.setText(item);
                    if (index >= 0 && xueList.size() > 0) {
                        userModel.setEducationID(xueList.get(index).getID());
                        userModel.setEducationName(xueList.get(index).getName());
                    }
                }
            });
        } else {
            showButtomToast("正在获取学历信息");
            getXueLiData();
        }
    }

    @Click
    void marry_area() {
        // Rebuilds the same two entries as initView whenever the list is empty.
        if (marryList == null || marryList.size() == 0) {
            for (int i = 0; i < 2; i++) {
                RelationModel model = new RelationModel();
                model.setID(i + 1);
                model.setName(i == 0 ? "已婚" : "未婚");
                marryList.add(model);
            }
        }

        String[] names = new String[marryList.size()];
        for (int i = 0; i < marryList.size(); i++) {
            names[i] = marryList.get(i).getName();
        }
        OPPicker.showPicker(this, names, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                tv_marry.setText(item);
                if (index >= 0 && marryList.size() > 0) {
                    // Stores only the ID (1 or 2); no marriage name is kept on the model.
                    userModel.setMarriage(marryList.get(index).getID());
                }
            }
        });
    }

    @Click
    void zy_area() {
        if (zhiYeList != null && zhiYeList.size() != 0) {
            String[] names = new String[zhiYeList.size()];
            for (int i = 0; i < zhiYeList.size(); i++) {
                names[i] = zhiYeList.get(i).getName();
            }
            OPPicker.showPicker(this, names, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    tv_zy.setText(item);
                    if (index >= 0 && zhiYeList.size() > 0) {
                        userModel.setOccupationID(zhiYeList.get(index).getID());
                        userModel.setOccupationName(zhiYeList.get(index).getName());
                    }
                }
            });
        } else {
            showButtomToast("正在获取职业信息");
            getZhiYeData();
        }
    }

    void setDataToView() {
        if (userModel != null) {
            // The null checks leave the TextView's current text in place when the server has no
            // value. The edit fields below are overwritten every time.
            if (userModel.getEducationName() != null) {
                tv_xl.setText(Global.clearNull(userModel.getEducationName()));
            }
            if (userModel.getJTProvinceName() != null) {
                // The whole home-area label depends only on the province name; a null city or
                // district is passed through Global.clearNull.
                tv_zzss.setText(Global.clearNull(userModel.getJTProvinceName()) + Global.clearNull(userModel.getJTCityName()) + Global.clearNull(userModel.getJTDisName()));
            }

            edt_jtzz.setText(Global.clearNull(userModel.getJTAddress()));
            edt_jzsc.setText(Global.clearNull(userModel.getJjtime()));
            if (userModel.getOccupationName() != null) {
                tv_zy.setText(Global.clearNull(userModel.getOccupationName()));
            }
            if (userModel.getGZProvinceName() != null) {
                tv_dwss.setText(Global.clearNull(userModel.getGZProvinceName()) + Global.clearNull(userModel.getGZCityName()) + Global.clearNull(userModel.getGZDisName()));
            }
            edt_dwmc.setText(Global.clearNull(userModel.getCompanyName()));
            edt_dwdz.setText(Global.clearNull(userModel.getGZAddress()));
            tv_marry.setText(userModel.getMarriage() == 1 ? "已婚" : "未婚");
            edt_dwmobile.setText(Global.clearNull(userModel.getCompanyMobile()));

        }
    }

    @Click
    void iv_back() {
        finish();
    }
}
