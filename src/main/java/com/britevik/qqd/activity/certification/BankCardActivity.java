/*
 * Shows the user's bank card certification and, when isPerson is false, lets them edit and submit
 * it. On start it fetches the saved bank certification record. Its success callback then loads the
 * member profile, copies name, ID number and mobile into bankCertModel, and fills the views. In
 * edit mode it also fetches the bank and area lists used by the two pickers. The pickers and text
 * fields all write into the one bankCertModel, which submitBtn checks and sends before reloading
 * certification state and closing.
 */
package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.britevik.qqd.model.BankModel;
import com.britevik.qqd.model.ProvinceModel;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.AddressPickTask;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.wheel.OPPicker;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_bankcard)
public class BankCardActivity extends BaseActivity {

    @ViewById
    LoginEditText
            edt_name,
            edt_IDCard,
            edt_phone,
            edt_khhmc,
            edt_card;

    @ViewById
    ImageView
            iv_bank_city, iv_bank_type;

    @ViewById
    TextView
            tv_khh, tv_khss;

    @ViewById
    Button submitBtn;

    /**
     * The launcher must pass this extra: the Boolean is unboxed in initView, both picker handlers
     * and setDataToView, so a null value would throw NullPointerException.
     */
    @Extra
    Boolean isPerson;

    /**
     * Stays null until loadData's callback sets it, which is why setDataToView checks it before
     * use.
     */
    UserModel userModel;
    /**
     * getBankData only appends to this list, so each successful fetch adds its entries after any
     * already present.
     */
    List<BankModel> bankModelList = new ArrayList<>();
    List<ProvinceModel> provinceModels = new ArrayList<>();

    /**
     * Starts empty, so getBankID and getDisID read 0 until a picker sets them. getMyBankInfo's
     * reply replaces the whole object.
     */
    BankCertModel bankCertModel = new BankCertModel();

    @AfterViews
    void initView() {
        setTitleTv("银行卡认证");
        // Runs in both modes so a view-only screen still shows the saved card.
        getMyBankInfo();
        // View-only mode hides the submit button and picker arrows, and drops the edit icons.
        // khh_area, khss_area and setDataToView also check this flag, which keeps the screen
        // read-only.
        if (isPerson) {
            submitBtn.setVisibility(View.GONE);

            iv_bank_city.setVisibility(View.GONE);
            iv_bank_type.setVisibility(View.GONE);

            edt_khhmc.isSetRightIcon(false);
            edt_phone.isSetRightIcon(false);
            edt_card.isSetRightIcon(false);
        } else {
            getBankData();
            getArea();
        }
    }

    @Click
    void submitBtn() {
        // Checks run in this order: bank, area, branch name, card number, then profile name. The
        // first one that fails shows a toast and stops the submit.
        if (bankCertModel.getBankID() == 0) {
            MyToast.showToast(BankCardActivity.this, "请选择开户行");
            return;
        }
        if (bankCertModel.getDisID() == 0) {
            MyToast.showToast(BankCardActivity.this, "请选择开户省市");
            return;
        }
        if (edt_khhmc.getText().toString().isEmpty()) {
            MyToast.showToast(BankCardActivity.this, "请输入开户行名称");
            return;
        } else {
            bankCertModel.setOpenBankName(edt_khhmc.getText().toString());
        }
        // The address is always sent as a single space; no field on this screen supplies it.
        bankCertModel.setAddress(" ");
        if (edt_card.getText().toString().isEmpty()) {
            MyToast.showToast(BankCardActivity.this, "请输入本人名下借记卡");
            return;
        } else {
            bankCertModel.setBankNo(edt_card.getText().toString());
        }

        // Only loadData sets the name. If the profile has not arrived yet, another load starts and
        // this submit is abandoned, so the user must tap again.
        if (bankCertModel.getName() == null) {
            MyToast.showToast(BankCardActivity.this, "个人信息获取中...");
            loadData();
            return;
        }
        showBlackLoading("提交中...");
        APIManager.getInstance().cert_bankCert(this, bankCertModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    hideProgressDialog();
                    MyToast.showToast(context, response.getString("message"));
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

    void getMyBankInfo() {
        APIManager.getInstance().cert_MyBankInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // Replacing the model discards any bank or area picked before this reply. loadData
                // then merges the profile into the new object.
                bankCertModel = ((BankCertModel) model);
                loadData();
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

    //得到用户资料
    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                userModel = (UserModel) model;
                // These copies are what let submitBtn pass its name check.
                bankCertModel.setName(userModel.getTrueName());
                bankCertModel.setCardno(userModel.getCardNo());
                bankCertModel.setMobile(userModel.getMobile());
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();

            }
        });
    }

    void getBankData() {
        APIManager.getInstance().getBankInfo(this, new APIManager.APIManagerInterface.common_list() {

            @Override
            public void Success(Context context, List modelList, PageInfo page_info) {
                if (modelList != null) {
                    bankModelList.addAll(modelList);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                if (response != null) {
                    try {
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }

        });
    }

    @Click
    void iv_back() {
        finish();
    }

    @Click
    void khh_area() {
        if (isPerson) {
            return;
        }
        // With an empty list the tap does nothing, and no refetch is started.
        if (bankModelList != null && bankModelList.size() != 0) {

            String[] names = new String[bankModelList.size()];
            for (int i = 0; i < bankModelList.size(); i++) {
                names[i] = bankModelList.get(i).getName();
            }
            OPPicker.showPicker(this, names, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {
                    // The picker index matches the bankModelList position, because names was built
                    // in list order.
                    BankModel model = bankModelList.get(index);
                    bankCertModel.setBankID(model.getID());
                    bankCertModel.setBankName(model.getName());
                    tv_khh.setText(model.getName());
                }
            });
        }

    }

    @Click
    void khss_area() {
        if (isPerson) {
            return;
        }
        // The task works from whatever provinceModels holds when tapped, and an init failure is
        // silently ignored.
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
                // Without a county nothing is stored, so DisID stays 0 and submitBtn rejects the
                // form.
                if (county == null) {
                    MyToast.showToast(BankCardActivity.this, "请选择省市区");
                } else {

                    // Area IDs arrive as strings and are parsed here. A non-numeric ID throws
                    // NumberFormatException.
                    bankCertModel.setProvinceID(Integer.valueOf(province.getAreaId()));
                    bankCertModel.setProName(province.getAreaName());

                    bankCertModel.setCityID(Integer.valueOf(city.getAreaId()));
                    bankCertModel.setCityName(city.getAreaName());

                    bankCertModel.setDisID(Integer.valueOf(county.getAreaId()));
                    bankCertModel.setDisName(county.getAreaName());

                    // The names are joined with no separator, e.g. "A" + "B" + "C" gives "ABC".
                    tv_khss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }
        });
        task.execute();
    }

    void setDataToView() {
        if (userModel != null) {
            edt_name.setText(Global.clearNull(userModel.getTrueName()));
            edt_IDCard.setText(Global.clearNull(userModel.getCardNo()));
            edt_phone.setText(Global.clearNull(userModel.getMobile()));
        }

        tv_khh.setText(Global.clearNull(bankCertModel.getBankName()));
        tv_khss.setText(Global.clearNull(bankCertModel.getProName()) + Global.clearNull(bankCertModel.getCityName()) + Global.clearNull(bankCertModel.getDisName()));
        edt_khhmc.setText(Global.clearNull(bankCertModel.getOpenBankName()));
        edt_card.setText(Global.clearNull(bankCertModel.getBankNo()));

        // Only the branch name and card number are ever made editable. The name, ID and phone
        // fields are not enabled or disabled here.
        edt_khhmc.setEnabled(!isPerson);
        edt_card.setEnabled(!isPerson);
    }
}
