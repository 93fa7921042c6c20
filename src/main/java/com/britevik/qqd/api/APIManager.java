/*
 * Wraps each backend endpoint of the lending app in one method of a shared APIManager: the method
 * builds a JSON body, creates an anonymous MyJsonResponse that translates the reply, and passes
 * both to MyAsyncHttpClient.post, or to upload for the single file endpoint. Replies reach the
 * caller through the nested APIManagerInterface callbacks, as a raw JSONObject with its result
 * code, as one fastjson-parsed model, as a parsed list, or as a list split in two. Most methods
 * accept only result 1 and otherwise call Failure and show the server's message; several forward
 * every reply to Success. Addresses come from static strings built on Global.HOST.
 */
package com.britevik.qqd.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.model.PageInfo;
import com.britevik.common.network.MyAsyncHttpClient;
import com.britevik.qqd.model.AlipayModel;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.BankCertModel;
import com.britevik.qqd.model.BankModel;
import com.britevik.qqd.model.BorrowModel;
import com.britevik.qqd.model.CertificationModel;
import com.britevik.qqd.model.CodeRequestModel;
import com.britevik.qqd.model.CouponModel;
import com.britevik.qqd.model.CreditModel;
import com.britevik.qqd.model.FAQModel;
import com.britevik.qqd.model.FaceModel;
import com.britevik.qqd.model.InviteModel;
import com.britevik.qqd.model.LoanBaseInfoModel;
import com.britevik.qqd.model.LoanInfo;
import com.britevik.qqd.model.LoanModel;
import com.britevik.qqd.model.LoanTermModel;
import com.britevik.qqd.model.MainInfoModel;
import com.britevik.qqd.model.MessageModel;
import com.britevik.qqd.model.ProvinceModel;
import com.britevik.qqd.model.RelationModel;
import com.britevik.qqd.model.RepayModel;
import com.britevik.qqd.model.SocialModel;
import com.britevik.qqd.model.TaoBaoModel;
import com.britevik.qqd.model.TimeStampModel;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.model.VersionModel;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APIManager {
    /**
     * Public and fixed, not derived from Global.HOST, so it keeps the same value whatever host the
     * other URLs in this class point at.
     */
    public static final String ConfigUrl = "http://203.0.113.10:8105/PostUrl/GetUrl";

    /**
     * Creates the instance on the first call and returns that same one afterwards. Being
     * synchronized on the class, two threads racing on the first call cannot both see manager as
     * null and build two. Each request method keeps its state in locals and in its anonymous
     * response object, so the one instance serves every caller.
     */
    public static synchronized APIManager getInstance() {
        if (manager == null) manager = new APIManager();
        return manager;
    }

    /**
     * Fetches the recommended-loan list and turns the JSON text under "list" into CreditModel
     * objects. The URL is assembled on each call from Global.HOST with a leading slash, unlike the
     * static constants at the bottom, so it reflects Global.HOST as it is at call time. Only
     * result 1 reaches Success; any other result calls Failure and then showMsg.
     */
    public void tool_LoanList(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        // org.json's getString coerces a JSON array to its text form, which
                        // fastjson then parses; a missing "list" key throws JSONException and the
                        // catch turns it into Failure without any message being shown.
                        List<CreditModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CreditModel.class);
                        block.Success(context, list, null);
                    } catch (JSONException e) {
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        String url = Global.HOST + "/tool/LoanTuiJian";
        MyAsyncHttpClient.post(context, url, null, parseJson);
    }

    /**
     * Loads the user's saved bank-card details from "data" into a BankCertModel. No result check
     * is made: whatever reaches onMySuccess is parsed, and only a missing "data" key diverts to
     * Failure. Like tool_LoanList, its URL is built per call with a leading slash.
     */
    public void cert_MyBankInfo(final Context context, final APIManagerInterface.common_object block) {
        MyJsonResponse<JSONObject> parseJson = new MyJsonResponse<JSONObject>(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    BankCertModel bankCertModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), BankCertModel.class);
                    block.Success(context, bankCertModel);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        String url = Global.HOST + "/Cert/MyBankInfo";
        MyAsyncHttpClient.post(context, url, null, parseJson);
    }

    /**
     * Requests the contract for one loan, sent as "loanid", and returns the raw reply through
     * baseBlock, so the caller reads the contract fields itself. On a result other than 1, Failure
     * runs first and showMsg second; this Failure-then-showMsg order recurs in most baseBlock
     * methods below.
     */
    public void getLoanContract(final Context context, int loanId, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("loanid", loanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Global.HOST + "/Loan/LoanContract";
        MyAsyncHttpClient.post(context, url, params, parseJson);
    }
    /**
     * The lazily created singleton. It is declared between methods, but as a static field it is
     * set to null during class initialisation, before getInstance can run, and only getInstance
     * writes it.
     */
    private static APIManager manager = null;

    /**
     * Asks the server for the pricing of a prospective loan described by a LoanModel and returns
     * the raw reply. The request goes to url_LoanMoneyInfo, and only result 1 counts as success;
     * anything else calls Failure and then showMsg.
     */
    public void loan_LoanMoneyInfo(final Context context, LoanModel loanModel, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            // The money fields are held as floats in the model. Each one goes through
            // Global.fmtMoney, so the server always receives the formatted form.
            json.put("money", Global.fmtMoney(loanModel.getMoney()));
            // days, time and couponid are put exactly as the model returns them. Of the fees that
            // loan_applyLoan sends, applyfee, userfee, interest and backm are absent from this
            // body.
            json.put("days", loanModel.getDays());
            json.put("time", loanModel.getTime());
            json.put("couponid", loanModel.getCouponid());
            json.put("comoney", Global.fmtMoney(loanModel.getComoney()));
        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_LoanMoneyInfo, json, parseJson);
    }

    /**
     * Posts one message id under "id" to Tool/UMessageStatus; the caller receives the raw reply.
     * Result 1 is success; any other value calls Failure and then showMsg.
     */
    public void tool_UMessageStatus(final Context context,int id, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);

                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_UMessageStatus, json, parseJson);
    }

    /**
     * Reports a face and ID-card check to Cert/FaceCert: the caller's OutOrderID plus each
     * FaceModel field, copied one put at a time under the same snake_case name as its getter. A
     * field added to FaceModel reaches the server only if a matching put is added here. Success
     * needs result 1; otherwise Failure, then showMsg.
     */
    public void cert_face(final Context context, String OutOrderID, FaceModel faceModel, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // OutOrderID keeps its mixed-case key, while every FaceModel key below is lower case.
            // A getter returning null makes org.json drop that key from the body, since put with a
            // null value removes the name.
            params.put("OutOrderID", OutOrderID);
            params.put("be_idcard", faceModel.getBe_idcard());
            params.put("result_auth", faceModel.getResult_auth());
            params.put("id_name", faceModel.getId_name());
            params.put("id_no", faceModel.getId_no());
            params.put("state_id", faceModel.getState_id());
            params.put("flag_sex", faceModel.getFlag_sex());
            params.put("date_birthday", faceModel.getDate_birthday());
            params.put("start_card", faceModel.getStart_card());
            params.put("addr_card", faceModel.getAddr_card());
            params.put("branch_issued", faceModel.getBranch_issued());
            params.put("url_frontcard", faceModel.getUrl_frontcard());
            params.put("url_backcard", faceModel.getUrl_backcard());
            params.put("url_photoget", faceModel.getUrl_photoget());
            params.put("url_photoliving", faceModel.getUrl_photoliving());
            params.put("ret_code", faceModel.getRet_code());
            params.put("ret_msg", faceModel.getRet_msg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_FaceCert, params, parseJson);
    }

    /**
     * Starts phone verification with an empty body posted to Cert/MobileCert, the same path
     * url_mobileCert gives cert_MobileCert. On a result other than 1 it calls Failure and then
     * shows the server's "message" through MyToast instead of showMsg; if that key is missing, the
     * JSONException is only printed and no toast appears.
     */
    public void cert_phone(final Context context,final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    try {
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_MobileCert, null, parseJson);
    }
    /**
     * Loads one page of invited members from dynamic.rows into InviteModel. The page size goes
     * under "rows" here, while user_myLoanInfo and getMessage use "row"; a change to either must
     * keep the spelling each endpoint is sent today. Result 1 is required; otherwise Failure, then
     * showMsg.
     */
    public void MyTuiJianList(final Context context,int row,int page, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        // Both levels must exist: getJSONObject throws if "dynamic" is missing or
                        // not an object, getString throws if "rows" is missing, and either case
                        // ends in Failure without a message.
                        List<InviteModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), InviteModel.class);
                        block.Success(context, list, null);
                    } catch (JSONException e) {
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("rows", row);
            params.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MyTuiJianList, params, parseJson);

    }
    /**
     * Reports the device location to Member/MemberLocation as a free-text address plus the jd and
     * wd doubles. provicename, cityname and disname are always empty strings, so only the last
     * three keys carry the caller's data. Result 1 is success; otherwise Failure, then showMsg.
     */
    public void MemberLocation(final Context context,String address,double jd,double wd, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("provicename", "");
            json.put("cityname", "");
            json.put("disname", "");
            json.put("address", address);
            // put rejects NaN and infinite doubles with JSONException. The catch is empty, so in
            // that case the body goes out without that coordinate and without any key put after
            // it.
            json.put("jd", jd);
            json.put("wd", wd);
        } catch (JSONException e) {
        }
        MyAsyncHttpClient.post(context, url_MemberLocation, json, parseJson);
    }
    /**
     * Submits a verification code in the phone-carrier flow. ctm, phonetoken, userid, randomcode
     * and captchacode come from the arguments, but mobilephone is read from preferences under
     * "Phone", so that value must be stored before this call. The parameters run userid, ctm,
     * phoneToken; all are Strings, so a swapped argument still compiles.
     */
    public void validateSmsCode(final Context context, String userid, String ctm, String phoneToken,String randomcode, String captchaCode, final APIManagerInterface.baseBlock block) {

        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("randomcode", randomcode);
            json.put("captchacode", captchaCode);
            // Unlike sendTwoCode and sendLoginSmsCode, the phone number here is not an argument;
            // whatever PrefsUtil returns for "Phone" is sent as is.
            json.put("mobilephone", PrefsUtil.getString(context,"Phone"));
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_validateSmsCode, json, parseJson);
    }

    /**
     * Requests a second code in the carrier flow, posting to Cert/sendTwoCode the same five keys
     * that sendLoginSmsCode sends: ctm, phonetoken, userid, mobilephone and captchacode. Result 1
     * is success; otherwise Failure, then showMsg.
     */
    public void sendTwoCode(final Context context, String userid, String ctm, String phoneToken, String mobilePhone, String captchaCode, final APIManagerInterface.baseBlock block) {

        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("mobilephone", mobilePhone);
            json.put("captchacode", captchaCode);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_sendTwoCode, json, parseJson);

    }

    /**
     * Triggers data collection in the carrier flow with phonetoken, userid, ctm and mobilephone.
     * onMySuccess hands every reply to Success whatever its result, and nothing is shown here, so
     * the caller must read result itself. The argument order ctm, phoneToken, userid differs from
     * sendTwoCode, which starts with userid; all are Strings, so a mix-up compiles without
     * warning.
     */
    public void CJCaiJi(final Context context, String ctm, String phoneToken, String userid, String mobilePhone, final APIManagerInterface.baseBlock block) {

        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("ctm", ctm);
            json.put("mobilephone", mobilePhone);

        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_caiji, json, parseJson);

    }

    /**
     * Logs in to the carrier site through Cert/loginToPhone, sending both password and
     * websitepassword together with captchacode and smscode. As in CJCaiJi, every reply goes to
     * Success regardless of result and no message is shown, so the caller decides what a non-1
     * result means.
     */
    public void checkPhonePsd1(final Context context, String ctm, String phoneToken, String userid, String password, String websitePassword, String captchaCode, String smsCode, final APIManagerInterface.baseBlock block) {

        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("password", password);
            json.put("websitepassword", websitePassword);
            json.put("captchacode", captchaCode);
            json.put("smscode", smsCode);

        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, loginToPhone, json, parseJson);

    }
    /**
     * Requests the login SMS code for the carrier flow at Cert/sendLoginSmsCode; the body has the
     * same keys as sendTwoCode's. Result 1 is success; otherwise Failure, then showMsg.
     */
    public void sendLoginSmsCode(final Context context, String userid, String ctm, String phoneToken, String mobilePhone, String captchaCode, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("ctm", ctm);
            json.put("phonetoken", phoneToken);
            json.put("userid", userid);
            json.put("mobilephone", mobilePhone);
            json.put("captchacode", captchaCode);

        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_sendLoginSmsCode, json, parseJson);
    }
    /**
     * Fetches carrier-flow settings with an empty body. The URL field has the same name as this
     * method; in the post call the bare name phoneConfig can only mean the field, because a method
     * name is never used as a value in Java.
     */
    public void phoneConfig(final Context context,final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, phoneConfig, null, parseJson);
    }
    /**
     * Requests the member's share link from Tool/MemberShareUrl with an empty body and returns the
     * raw reply; the caller reads the link out of it. Result 1 is success; otherwise Failure, then
     * showMsg.
     */
    public void tool_MemberShareUrl(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_obtainShare, null, parseJson);
    }

    /**
     * Removes one social contact by its "id", posting to Cert/DelSocialCert. The catch stays empty
     * because put of an int under a literal, non-null name does not throw. Result 1 is success;
     * otherwise Failure, then showMsg.
     */
    public void cert_delete_social(final Context context,int id, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {

        }
        MyAsyncHttpClient.post(context, url_DeleteSocialInfo, json, parseJson);
    }

    /**
     * Posts an empty body to Cert/BankQYSet and returns the raw reply; result 1 is success, and
     * any other value calls Failure and then showMsg.
     */
    public void cert_BankQYSet(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_BankQYSet, null, parseJson);
    }

    /**
     * Loads coupons from "list" into CouponModel. onMySuccess parses without checking result, so a
     * reply lacking "list" reaches Failure only through the JSONException, with no message shown.
     */
    public void getCouponInfo(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<CouponModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CouponModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // type is fixed at -1 for every call; callers have no way to choose another value.
            params.put("type", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_coupon, params, parseJson);
    }

    /**
     * Loads areas from dynamic.rows into ProvinceModel. No result check is made; a reply without
     * dynamic.rows ends in Failure through the JSONException.
     */
    public void getArea(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<ProvinceModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), ProvinceModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // All three keys are present but empty; put keeps an empty string, whereas a null
            // would remove the key from the body.
            params.put("provinceid", "");
            params.put("status", "");
            params.put("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_area, params, parseJson);
    }

    /**
     * Uploads one file through MyAsyncHttpClient.upload as a form part named "PicURL", the only
     * method here that does not post JSON. Every reply on the success path goes to Success
     * whatever its result, so the caller checks result. block is not declared final; the anonymous
     * class may still use it because it is effectively final, and any assignment to block in the
     * method would stop it compiling.
     */
    public void tool_upload(final Context context, File file, APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.upload(context, url_tool_uploadimg, "PicURL", file, parseJson);
    }

    /**
     * Loads one page of the user's loans, filtered by status and type, from dynamic.rows into
     * BorrowModel. pageSize goes out as "row" and pageIndex as "page"; for example page 2 with ten
     * per page sends row 10 and page 2. No result check is made before parsing.
     */
    public void user_myLoanInfo(final Context context, int pageIndex, final int pageSize, int status, int type, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<BorrowModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), BorrowModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("row", pageSize);
            params.put("page", pageIndex);
            params.put("status", status);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MyLoanApply, params, parseJson);
    }

    /**
     * Sets the member's head image by posting the head string under "head" to Member/Uploadhead;
     * no file is sent by this call. Like tool_upload, block is only effectively final. Result 1 is
     * success; otherwise Failure, then showMsg.
     */
    public void user_uploadHead(final Context context, String head, APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("head", head);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, Uploadhead_url, params, parseJson);
    }

    /**
     * Fetches one content page by its id, sent as "pageid", and returns the raw reply. Result 1 is
     * success; otherwise Failure, then showMsg.
     */
    public void getSinglePage(final Context context, int pageID, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("pageid", pageID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolSinglePage, params, parseJson);
    }

    /**
     * Fetches an advertisement by "adid" from Tool/Advertising and returns the raw reply for the
     * caller to read. Result 1 is success; otherwise Failure, then showMsg.
     */
    public void tool_Advertising(final Context context, int adid, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("adid", adid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_Advertising, params, parseJson);
    }

    /**
     * Fetches Tool/BasicInfo with an empty body; the raw reply goes to the caller. Result 1 is
     * success; otherwise Failure, then showMsg.
     */
    public void getBasicInfo(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_toolBasicInfo, null, parseJson);
    }

    /**
     * Loads option terms from "list" into RelationModel for one property. The signature takes type
     * before proid, but proid is put first, as "propertyid"; both are ints, so swapped arguments
     * compile. No result check is made before parsing.
     */
    public void tool_TermInfo(final Context context, int type, int proid, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<RelationModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), RelationModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("propertyid", proid);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolTermInfo, params, parseJson);
    }

    /**
     * Loads one page of system messages from dynamic.rows into MessageModel. It tests
     * response.getInt("result") rather than the result argument, so a missing or non-numeric
     * "result" key throws and ends in Failure; a value other than 1 also gives Failure, with no
     * message shown.
     */
    public void getMessage(final Context context, int pageIndex, final int pageSize, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        List<MessageModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), MessageModel.class);
                        block.Success(context, list, null);
                    } else {
                        block.Failure(context, response);
                    }
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageIndex);
            params.put("row", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MySysMessage, params, parseJson);
    }

    /**
     * Loads the bank list from "list" into BankModel and, before reporting, fills each model's bin
     * array by splitting its BankNOQZ text on commas. As in getMessage, the result code is read
     * from the reply itself, and a value other than 1 gives Failure without a message.
     */
    public void getBankInfo(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        List<BankModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), BankModel.class);
                        for (BankModel model : list) {
                            // Example: "621,622" gives two entries; text without a comma gives one
                            // entry, and an empty string gives a single empty entry. A null
                            // BankNOQZ raises NullPointerException, which the JSONException catch
                            // does not handle.
                            model.setBinArray(model.getBankNOQZ().split(","));
                        }
                        block.Success(context, list, null);
                    } else {
                        block.Failure(context, response);
                    }
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_toolBankInfo, null, parseJson);
    }

    /**
     * Fetches a server timestamp from "model" into TimeStampModel. user_login and user_register
     * take this model and send its ID and Val as ticksid and ticks, so this call must succeed
     * before either of them. No result check is made before parsing.
     */
    public void getTimeStamp(final Context context,final APIManagerInterface.common_object block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    TimeStampModel timeStampModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("model"), TimeStampModel.class);
                    block.Success(context, timeStampModel);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_TimeStamp, null, parseJson);
    }

    /**
     * Loads the member profile from "data" into UserModel. The full reply is logged at error level
     * through LogUtils before parsing, so it appears in the log even when parsing then fails. No
     * result check is made.
     */
    public void member_MemberInfo(final Context context, final APIManagerInterface.common_object block) {
        MyJsonResponse<JSONObject> parseJson = new MyJsonResponse<JSONObject>(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                LogUtils.e(response.toString());
                try {
                    UserModel userModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), UserModel.class);
                    block.Success(context, userModel);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_memberInfo, null, parseJson);
    }

    /**
     * Loads the certification status from "data" into AuthenModel, posting an empty body. Parsing
     * runs without a result check, and a missing "data" key ends in Failure.
     */
    public void cert_CertStatus(final Context context,final APIManagerInterface.common_object block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    AuthenModel authenModel = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), AuthenModel.class);
                    block.Success(context, authenModel);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, certStatus_url, null, parseJson);
    }

    /**
     * Queries Loan/ApplyLoanStatus with an empty body. Every reply on the success path goes to
     * Success whatever its result, so the caller interprets the result code.
     */
    public void loan_applyLoanStatus(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_applyStatus, null, parseJson);
    }

    /**
     * Submits the addresses of the ID images: front, back, and the third image in cardUrl. As in
     * cert_phone, the failure message is shown with MyToast.
     */
    public void cert_idcard(final Context context, String frontUrl, String backUrl, String cardUrl, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    try {
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // cardzmurl carries frontUrl and cardfmurl carries backUrl, while cardUrl goes under
            // "cardurl". All three are sent as given, with no check here that they hold anything.
            params.put("cardzmurl", frontUrl);
            params.put("cardfmurl", backUrl);
            params.put("cardurl", cardUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_card_url, params, parseJson);

    }

    /**
     * Marks the end of face detection at Cert/FaceDetectEnd with an empty body; result 1 is
     * success, otherwise Failure, then showMsg.
     */
    public void cert_FaceDetectEnd(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_faceDetectEnd, null, parseJson);
    }

    /**
     * Submits real-name details: name goes under "truename" and idcard under "cardno". Result 1 is
     * success; otherwise Failure, then showMsg.
     */
    public void cert_trueName(final Context context, String name, String idcard, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("truename", name);
            params.put("cardno", idcard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_truename_url, params, parseJson);
    }

    /**
     * Submits account details from an AlipayModel to Cert/AddZFBInfo. getName is sent as
     * "truename" and getTBName as "tbName", along with email and mobile. Result 1 is success;
     * otherwise Failure, then showMsg.
     */
    public void cert_alipay(final Context context, AlipayModel alipayModel, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("truename", alipayModel.getName());
            // balance, quota, repayquota and availquota are sent as zero on every call, so figures
            // held elsewhere for them never reach the server through this method.
            params.put("balance", 0);
            params.put("email", alipayModel.getEmail());
            params.put("mobile", alipayModel.getMobile());
            params.put("quota", 0);
            params.put("repayquota", 0);
            params.put("availquota", 0);
            params.put("tbName", alipayModel.getTBName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, cert_zfb_url, params, parseJson);
    }

    /**
     * Submits the TaoBaoModel list under "dynamic" as the single string that List.toString
     * produces, so for an ArrayList the server receives each element's toString text inside
     * brackets, separated by a comma and space. A null list throws NullPointerException before any
     * request is made.
     */
    public void cert_tb(final Context context, List<TaoBaoModel> list, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("dynamic", list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_addtbinfo, params, parseJson);
    }

    /**
     * Loads the certification items and splits them for the callback. Items with isShow 0 are
     * kept; of those, isCert 1 go to bbList and the rest to kxList, and items with any other
     * isShow are dropped. Example: (isShow 0, isCert 1), (0, 0) and (1, 1) give bbList with the
     * first and kxList with the second. No result check is made.
     */
    public void cert_CertSetInfo(final Context context, final APIManagerInterface.CertSetInfoList block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    // The "data" text is saved under "idCerKey" before "list" is read, so it is
                    // stored even when the list is missing or null and Failure follows. A missing
                    // "data" key throws first, and then nothing is saved.
                    PrefsUtil.setString(context, "idCerKey", response.getString("data"));
                    List<CertificationModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), CertificationModel.class);
                    List<CertificationModel> kxList = new ArrayList<>();
                    List<CertificationModel> bbList = new ArrayList<>();
                    // When "list" is null, the caller gets Failure.
                    if (list != null) {
                        for (CertificationModel model : list) {
                            if (model.getIsShow() == 0) {
                                if (model.getIsCert() == 1) {
                                    bbList.add(model);
                                } else {
                                    kxList.add(model);
                                }
                            }
                        }
                        // bbList is passed before kxList, matching the parameter order of
                        // CertSetInfoList.Success; swapping the arguments would swap the two lists
                        // the caller receives.
                        block.Success(context, bbList, kxList, null);
                    } else {
                        block.Failure(context, response);
                    }
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, certSetInfo_url, null, parseJson);
    }


    /**
     * Logs in with phone and password plus the ticksid and ticks pair from a TimeStampModel
     * fetched by getTimeStamp; a null model throws NullPointerException while the body is built.
     * The body is built before the response object, which makes no difference because nothing is
     * sent until post.
     */
    public void user_login(final Context context, TimeStampModel model, String phone, String pwd, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("ticksid", model.getID());
            params.put("ticks", model.getVal());
            params.put("mobile", phone);
            params.put("pwd", pwd);
            String devicetoken = PrefsUtil.getString(context, "DeviceToken");
            // org.json's put with a null value removes the key, so a null or empty stored token
            // becomes "" to keep "devicetoken" present in every login body.
            if (devicetoken == null || devicetoken.length() == 0) devicetoken = "";
            params.put("devicetoken", devicetoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_login, params, parseJson);
    }

    /**
     * Registers with the same timestamp pair and device-token handling as user_login, adding the
     * verification "code". Result 1 is success; otherwise Failure, then showMsg.
     */
    public void user_register(final Context context, TimeStampModel model, String phone, String pwd, String code, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("ticksid", model.getID());
            params.put("ticks", model.getVal());
            params.put("mobile", phone);
            params.put("pwd", pwd);
            params.put("code", code);
            String devicetoken = PrefsUtil.getString(context, "DeviceToken");
            if (devicetoken == null || devicetoken.length() == 0) devicetoken = "";
            params.put("devicetoken", devicetoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_register, params, parseJson);
    }


    /**
     * Asks Tool/SendCode to send a code to phone; codeType is passed through unchanged as "type",
     * and this method gives no meaning to its values. Result 1 is success; otherwise Failure, then
     * showMsg.
     */
    public void tool_SendCodeWith(final Context context, int codeType, String phone, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", codeType);
            params.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_SendCode, params, parseJson);
    }

    /**
     * Posts code and mobile to Member/ResetQR and returns the raw reply; result 1 is success,
     * otherwise Failure, then showMsg.
     */
    public void member_resetQR(final Context context, String code, String phone, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_resetQR, params, parseJson);
    }


    /**
     * Resets the password with the SMS code, phone and new pwd in one request to Member/ResetPwd;
     * no old password is sent, unlike member_UpPwd.
     */
    public void member_resetPwd(final Context context, String code, String phone, String pwd, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("mobile", phone);
            params.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_resetPWD, params, parseJson);
    }

    /**
     * Posts a body the caller has already built, unchanged, to Member/UpdateMember; which keys it
     * holds is up to the caller. Result 1 is success; otherwise Failure, then showMsg.
     */
    public void member_UpdateMember(final Context context, JSONObject jsonObject, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_UpdateMember, jsonObject, parseJson);
    }

    /**
     * Changes the password by sending oldPwd as "oldpwd" and pwd as "newpwd". Result 1 is success;
     * otherwise Failure, then showMsg.
     */
    public void member_UpPwd(final Context context, String oldPwd, String pwd, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("oldpwd", oldPwd);
            params.put("newpwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_uppwd, params, parseJson);
    }

    /**
     * Submits a loan application. Every amount goes through fmtMoney, so the figures the user saw
     * on the pricing screen are sent in one consistent format.
     */
    public void loan_applyLoan(final Context context, LoanModel model, final APIManagerInterface.baseBlock block) {
        JSONObject params = new JSONObject();
        try {
            params.put("money", Global.fmtMoney(model.getMoney()));
            // days and couponid go out unformatted; compared with loan_LoanMoneyInfo, this body
            // adds applyfee, userfee, interest and backm and leaves out time.
            params.put("days", model.getDays());
            params.put("applyfee", Global.fmtMoney(model.getApplyfee()));
            params.put("userfee", Global.fmtMoney(model.getUserfee()));
            params.put("interest", Global.fmtMoney(model.getInterest()));
            params.put("backm", Global.fmtMoney(model.getBackm()));
            params.put("couponid", model.getCouponid());
            params.put("comoney", Global.fmtMoney(model.getComoney()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_applyLoan, params, parseJson);
    }

    /**
     * Loads the renewal settings from "list" into LoanBaseInfoModel; parsing runs without checking
     * result, and a missing "list" ends in Failure.
     */
    public void loan_RenewSetInfo(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanBaseInfoModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanBaseInfoModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_RenewSetInfo, null, parseJson);
    }

    /**
     * Loads the "list" of Loan/JSLoanInfo into LoanTermModel with an empty body. load_getTermInfo
     * parses the same model type from Loan/TermInfo, so both feed a common_list of LoanTermModel.
     */
    public void load_getLoanInfo(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanTermModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanTermModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_loaninfo, null, parseJson);
    }

    /**
     * Loads the "list" of Loan/TermInfo into LoanTermModel with an empty body; no result check is
     * made, and a reply without "list" ends in Failure.
     */
    public void load_getTermInfo(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    List<LoanTermModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("list"), LoanTermModel.class);
                    block.Success(context, list, null);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_terminfo, null, parseJson);
    }

    /**
     * Fetches the login information from Cert/LNetLoginInfo with an empty body and returns the raw
     * reply; result 1 is success, otherwise Failure, then showMsg.
     */
    public void cert_getXueXinLoginInfo(final Context context,final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_xuexinLoginInfo, null, parseJson);
    }

    /**
     * Logs in to the education site. The account and password go under keys that begin with a
     * lower-case L ("lnetact", "lnetpsd").
     */
    public void cert_LoginToXueXin(final Context context, String account, String password, String lt, String yzm, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("lnetact", account);
            params.put("lnetpsd", password);
            // lt and yzm are passed through under their own names, unchanged. Result 1 is success;
            // otherwise Failure, then showMsg.
            params.put("lt", lt);
            params.put("yzm", yzm);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_xuexinLogin, params, parseJson);
    }

    /**
     * Queries Cert/Channels with an empty body; every reply on the success path reaches Success
     * regardless of result, so the caller inspects it.
     */
    public void cert_MobileChannels(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_phonechannels, null, parseJson);
    }

    /**
     * Submits the password to Cert/MobileCert, the same path cert_phone posts to with an empty
     * body. Every reply goes to Success whatever its result, and no message is shown here.
     */
    public void cert_MobileCert(final Context context, String password, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_mobileCert, params, parseJson);
    }

    /**
     * Starts collection for an existing task, sending taskID under the lower-case key "taskid";
     * like the other task-id methods, it forwards every reply to Success.
     */
    public void cert_MobileCaiJiWithTaskID(final Context context, String taskID, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_MobileCaiJiWithTaskID, params, parseJson);
    }

    /**
     * Sends a code for a task, with keys "taskid" and "code", to Cert/SendMobileCodeYZ. The caller
     * checks result, because Success receives every reply.
     */
    public void cert_sendMobileCodeYZWithTaskID(final Context context, String taskId, String code, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskId);
            params.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_SendMobileCodeYZ, params, parseJson);
    }

    /**
     * Requests a code for a task; type is a String here, not an int as elsewhere, and is passed
     * through as "type". All replies go to Success.
     */
    public void cert_sendMobileCodeWithTaskID(final Context context, String taskId, String type, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("taskid", taskId);
            params.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_sendMobileCodeWithTaskID, params, parseJson);
    }

    /**
     * Submits name and ID number to Cert/SesameLetterCert under "name" and "cardno"; result 1 is
     * success, otherwise Failure, then showMsg.
     */
    public void cert_SesameLetter(final Context context, String name, String cardno, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("name", name);
            params.put("cardno", cardno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_SesameLetterCert, params, parseJson);
    }

    /**
     * Saves one social contact: the model's name and mobile, getPropertyID as "proid",
     * getProParamID as "paramid" and getID as "socialid". Result 1 is success; otherwise Failure,
     * then showMsg.
     */
    public void cert_SaveSocialInfo(final Context context, SocialModel model, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("name", model.getName());
            params.put("mobile", model.getMobile());
            params.put("proid", model.getPropertyID());
            params.put("paramid", model.getProParamID());
            params.put("socialid", model.getID());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_saveSocialInfo, params, parseJson);
    }

    /**
     * Submits profile details from a UserModel to Cert/MemberInfoCert. Two address groups go as
     * province, city and district ids plus free text, under the jt and gz prefixes, and
     * getMarriage is sent under the camel-case key "isMarriage" among otherwise lower-case keys.
     * Result 1 is success; otherwise Failure, then showMsg.
     */
    public void cert_MemberInfoCert(final Context context, UserModel model, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            // type 0 is fixed for every call; the caller has no way to vary it.
            params.put("type", 0);
            params.put("educationid", model.getEducationID());
            params.put("isMarriage", model.getMarriage());
            params.put("jtprovinceid", model.getJTProvinceID());
            params.put("jtcityid", model.getJTCityID());
            params.put("jtdisid", model.getJTDisID());
            params.put("jtaddress", model.getJTAddress());
            params.put("jjtime", model.getJjtime());
            params.put("occupationid", model.getOccupationID());
            params.put("companyname", model.getCompanyName());
            params.put("gzprovinceid", model.getGZProvinceID());
            params.put("gzcityid", model.getGZCityID());
            params.put("gzdisid", model.getGZDisID());
            params.put("gzaddress", model.getGZAddress());
            params.put("companymobile", model.getCompanyMobile());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_memberinfoCert, params, parseJson);
    }

    /**
     * Submits a bank card from a BankCertModel: name, cardno, mobile, bank id, province, city and
     * district ids, address, opening-branch name and bankno, all as the getters return them.
     * Result 1 is success; otherwise Failure, then showMsg.
     */
    public void cert_bankCert(final Context context, BankCertModel model, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("name", model.getName());
            params.put("cardno", model.getCardno());
            params.put("mobile", model.getMobile());
            params.put("bankid", model.getBankID());
            params.put("provinceid", model.getProvinceID());
            params.put("cityid", model.getCityID());
            params.put("disid", model.getDisID());
            params.put("address", model.getAddress());
            params.put("openbankname", model.getOpenBankName());
            params.put("bankno", model.getBankNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_bankCert, params, parseJson);

    }

    /**
     * Saves the social contact list together with qq and wechat. The List object itself is put
     * under "dynamic", unlike cert_tb, which sends toString text. qq and wechat must be non-null
     * because isEmpty is called on them, and each ternary sends the same string on either branch.
     */
    public void cert_SaveSocialCert(final Context context, String qq, String wechat, List<SocialModel> list, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("dynamic", list);
            params.put("qq", qq.isEmpty() ? "" : qq);
            params.put("wechat", wechat.isEmpty() ? "" : wechat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_saveSocialCert, params, parseJson);
    }

    /**
     * Loads social contacts into SocialModel. Only result 1 is parsed; any other result gives
     * Failure with no message shown.
     */
    public void cert_socialInfo(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        // Reads the array under "data", not under "list" as most other list
                        // loaders here do.
                        List<SocialModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getString("data"), SocialModel.class);
                        block.Success(context, list, null);
                    } catch (JSONException e) {
                        // A parse error shows the exception text in a toast, then Failure runs.
                        MyToast.showToast(context, e.getMessage());
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, url_SocialInfo, null, parseJson);
    }

    /**
     * Loads the FAQ entries for category 11 from dynamic.rows. As in cert_socialInfo, a parse
     * error shows a toast and reaches Failure.
     */
    public void tool_faq(final Context context, final APIManagerInterface.common_list block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        List<FAQModel> list = com.alibaba.fastjson.JSONObject.parseArray(response.getJSONObject("dynamic").getString("rows"), FAQModel.class);
                        block.Success(context, list, null);
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("categoryid", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolFAQ, params, parseJson);
    }

    /**
     * Posts a user message as "remark" to Tool/AddLeaveMsg; result 1 is success, otherwise
     * Failure, then showMsg.
     */
    public void tool_addMsg(final Context context, String msg, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("remark", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_toolMsg, params, parseJson);
    }

    /**
     * Loads one loan's repayment details from "data" into RepayModel, the type that
     * loan_RepaymentLoan and loan_ApplyRenew read. loanId goes out as "loanid"; no result check is
     * made before parsing.
     */
    public void loan_MyApplyLoan(final Context context, int loanId, final APIManagerInterface.common_object block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                try {
                    RepayModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), RepayModel.class);
                    block.Success(context, model);
                } catch (JSONException e) {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("loanid", loanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_myApplyLoan, params, parseJson);
    }

    /**
     * Fetches Loan/LoanSetInfo with an empty body and hands every reply on the success path to
     * Success, whatever its result.
     */
    public void loan_SetInfo(final Context context, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                block.Success(context, response, result);
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        MyAsyncHttpClient.post(context, url_LoanSetInfo, null, parseJson);
    }


    /**
     * Repays a loan. "money" is the formatted adopted amount, and getLoanid is sent under
     * "recordid", not "loanid". Result 1 is success; otherwise Failure, then showMsg.
     */
    public void loan_RepaymentLoan(final Context context, RepayModel repayModel, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("money", Global.fmtMoney(repayModel.getAdoptMoney()));
            // The fine is added before fmtMoney, so fmtMoney sees only the total: for example
            // 1000.0 plus 25.5 becomes 1025.5 and only then is formatted, and the body never shows
            // the fine separately.
            params.put("backm", Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable()));
            params.put("recordid", repayModel.getLoanid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_RepaymentLoan, params, parseJson);
    }

    /**
     * Cancels a loan application by "loanid" at Loan/CancelLoanApply; result 1 is success,
     * otherwise Failure, then showMsg.
     */
    public void loan_CancelLoan(final Context context, int loanid, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("loanid", loanid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_CancelLoan, params, parseJson);
    }

    /**
     * Applies to renew a loan from a RepayModel. The renewal fees are read from the Xq getters and
     * sent as applyfee, userfee and interest; "servicecost" and "backm" are formatted from their
     * own getters. Result 1 is success; otherwise Failure, then showMsg.
     */
    public void loan_ApplyRenew(final Context context, RepayModel repayModel, final APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {

                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("money", Global.fmtMoney(repayModel.getAdoptMoney()));
            params.put("loanid", repayModel.getLoanid());
            params.put("days", repayModel.getDays());
            params.put("applyfee", Global.fmtMoney(repayModel.getXqApplyfee()));
            params.put("userfee", Global.fmtMoney(repayModel.getXqUserfee()));
            params.put("interest", Global.fmtMoney(repayModel.getXqInterestfee()));
            params.put("backm", Global.fmtMoney(repayModel.getBackm()));
            // paymoney adds the fine before formatting, as backm does in loan_RepaymentLoan;
            // "backm" here is getBackm alone, with no fine added.
            params.put("paymoney", Global.fmtMoney(repayModel.getPaymoney() + repayModel.getFinePayable()));
            // time is getTime plus one, widened to float and not formatted: a time of 3 goes out
            // as the number 4.0.
            params.put("time", repayModel.getTime() + 1.0F);
            params.put("servicecost", Global.fmtMoney(repayModel.getServiceCost()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_ApplyRenew, params, parseJson);
    }

    /**
     * Pays for a renewal with a caller-supplied paytype, remark and type; paymoney goes through
     * fmtMoney. xuQiPay posts to a different path and fixes paytype and remark itself. block is
     * only effectively final.
     */
    public void loan_RenewPayWithRenewid(final Context context, int renewid, float paymoney, int paytype, String remark, int type, APIManagerInterface.baseBlock block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    block.Success(context, response, result);
                } else {
                    block.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("renewid", renewid);
            params.put("paymoney", Global.fmtMoney(paymoney));
            params.put("paytype", paytype);
            params.put("remark", remark);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, url_RenewPay, params, parseJson);
    }

    /**
     * Fetches the latest version from "data" into VersionModel, always sending type 1. Only result
     * 1 is parsed, and a null model from parseObject is reported as Failure instead of being
     * passed to Success.
     */
    public void get_version(final Context context, final APIManagerInterface.common_object block) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        VersionModel model = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), VersionModel.class);
                        if (model == null) {
                            block.Failure(context, response);
                        } else {
                            block.Success(context, model);
                        }
                    } catch (JSONException e) {
                        block.Failure(context, response);
                    }
                } else {
                    block.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, get_version, params, parseJson);
    }

    /**
     * 提交淘宝或支付宝认证结果
     */
    public void AddTaobaoInfo(final Context context, String task_id, String memberid, String Type, final APIManagerInterface.baseBlock baseBlock) {
        // Posts task_id, memberid and Type to Cert/AddTaobaoAndZFBInfo. Before each callback the
        // reply's "message" is replaced with a fixed text, one for success and one for failure, so
        // neither the callback nor showMsg sees the server's own message.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    try {
                        response.put("message", "认证成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    baseBlock.Success(context, response, result);
                } else {
                    try {
                        response.put("message", "认证失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    baseBlock.Failure(context, response, result);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                // The failure path may deliver null; a fresh object is made so the fixed message
                // can still be attached and Failure always receives a non-null reply.
                if (response == null) {
                    response = new JSONObject();
                }
                try {
                    response.put("message", "认证失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                baseBlock.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("task_id", task_id);
            params.put("memberid", memberid);
            params.put("Type", Type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, AddTaobaoAndAlipayInfo, params, jsonResponse);
    }

    /**
     * Parses the entire reply, not a sub-key, into MainInfoModel by turning it back into text for
     * fastjson. A result other than 1 gives Failure with no message shown.
     */
    public void getMainInfo(final Context context, final APIManagerInterface.common_object callBack) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    MainInfoModel mainInfoModel = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), MainInfoModel.class);
                    callBack.Success(context, mainInfoModel);
                } else {
                    callBack.Failure(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                callBack.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, MainInfoUrl, null, jsonResponse);
    }

    public void getLoanInfo(final Context context, @NonNull final APIManagerInterface.common_object block) {
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    LoanInfo loanInfo = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), LoanInfo.class);
                    block.Success(context, loanInfo);
                } else {
                    block.Failure(context, response);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        MyAsyncHttpClient.post(context, GetLoanInfo, null, jsonResponse);
    }
    /**
     * 先锋支付
     */
    public void backXianFengPay(final Context context, String recordid, String amount, String merchantNo, @NonNull final APIManagerInterface.baseBlock callBack) {
        // Registers a payment with recordid, amount and merchantNo, all Strings passed through as
        // given. Unlike most baseBlock methods, a result other than 1 calls Failure without
        // showMsg, so any message is left to the caller.
        MyJsonResponse jsonResponse = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    callBack.Success(context,response,result);
                } else {
                    callBack.Failure(context,response,result);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                callBack.Failure(context,response,result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("recordid", recordid);
            params.put("amount", amount);
            params.put("merchantNo", merchantNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, XianFengPayUrl, params, jsonResponse);
    }
    /**
     * 续期支付
     */
    public void xuQiPay(final Context context, int renewid, float paymoney, int type, final APIManagerInterface.common_object block) {
        // Pays for a renewal online, and when result is 1 parses the whole reply into
        // CodeRequestModel; otherwise Failure, then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    CodeRequestModel codeRequestModel = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CodeRequestModel.class);
                    block.Success(context, codeRequestModel);
                } else {
                    block.Failure(context, response);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("renewid", renewid);
            params.put("paymoney", Global.fmtMoney(paymoney));
            params.put("paytype", 4);
            // paytype 4 and this remark are fixed; only renewid, the formatted paymoney and type
            // vary between calls.
            params.put("remark", "线上续期支付");
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, XuQiPayUrl, params, parseJson);
    }
    /**
     * 和利宝支付
     */
    public void heLiBaoPay(final Context context, String P4_orderId, String P15_orderAmount, String P19_terminalId, String P20_orderIp, final APIManagerInterface.common_object block) {
        // Creates a payment order: the four P-prefixed arguments go out under their own names, and
        // P18_terminalType is added with the value "android". Result 1 parses the whole reply into
        // CodeRequestModel; otherwise Failure, then showMsg.
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    CodeRequestModel codeRequestModel = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CodeRequestModel.class);
                    block.Success(context, codeRequestModel);
                } else {
                    block.Failure(context, response);
                    MyJsonResponse.showMsg(context, response);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                block.Failure(context, response);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("P4_orderId", P4_orderId);
            params.put("P15_orderAmount", P15_orderAmount);
            params.put("P19_terminalId", P19_terminalId);
            params.put("P20_orderIp", P20_orderIp);
            params.put("P18_terminalType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, HeLiBaoPayUrl, params, parseJson);
    }
    /**
     * Submits the payment validation code with the P1, P2, P3, P5 and P6 fields to
     * HeLiBaoPay/SaveCode. As in backXianFengPay, a non-1 result calls Failure without showing a
     * message.
     */
    public void postPayCode(final Context context, String P1_bizType, String P2_customerNumber, String P3_orderId, String P5_validateCode, String P6_orderIp, final APIManagerInterface.baseBlock callBack) {
        MyJsonResponse parseJson = new MyJsonResponse(context) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                if (result == 1) {
                    callBack.Success(context, response, result);
                } else {
                    callBack.Failure(context, response, result);
                }
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                callBack.Failure(context, response, result);
            }
        };
        JSONObject params = new JSONObject();
        try {
            params.put("P1_bizType", P1_bizType);
            params.put("P2_customerNumber", P2_customerNumber);
            params.put("P3_orderId", P3_orderId);
            params.put("P5_validateCode", P5_validateCode);
            params.put("P6_orderIp", P6_orderIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyAsyncHttpClient.post(context, HeLiBaoPayCodeUrl, params, parseJson);
    }
    /**
     * Callback shapes used by the request methods; each has a Success and a Failure, and the
     * methods above call one of them per handled reply.
     */
    public interface APIManagerInterface {
        interface no_object {
            void Success(Context context, int result, String message, String data);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Parsed-list callback; every call in this class passes null for pageInfo, so paging state
         * stays with the caller.
         */
        interface common_list<T> {
            void Success(Context context, List<T> list, PageInfo pageInfo);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Single-model callback. The methods take it as a raw type, so T is not checked at the
         * call sites and the caller must know which model class each method delivers.
         */
        interface common_object<T> {
            void Success(Context context, T model);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Two-list callback used by cert_CertSetInfo, with bbList first; pageInfo is always null
         * there.
         */
        interface CertSetInfoList<T> {
            void Success(Context context, List<T> bbList, List<T> kxList, PageInfo pageInfo);

            void Failure(Context context, JSONObject response);
        }

        /**
         * Raw-reply callback: Success and Failure both receive the JSONObject and the result code
         * from MyJsonResponse, and several methods pass non-1 results to Success as well.
         */
        interface baseBlock {
            void Success(Context context, JSONObject response, int result);

            void Failure(Context context, JSONObject response, int result);
        }



    }


    private String strPageIndex = "pageIndex";
    private String strPageSize = "pageSize";


    /**
     * Every URL below is computed once, when the class is initialised, so a later change to
     * Global.HOST does not reach them, unlike the three URLs built inside methods. These paths
     * carry no leading slash.
     */
    private static final String url_TimeStamp = Global.HOST + "Tool/TimeStamp";
    private static final String url_toolSinglePage = Global.HOST + "Tool/SinglePage";
    private static final String url_toolTermInfo = Global.HOST + "Tool/TermInfo";
    private static final String url_toolBankInfo = Global.HOST + "Tool/BankInfo";
    private static final String url_memberInfo = Global.HOST + "Member/MemberInfo";
    private static final String url_login = Global.HOST + "Member/Login";
    private static final String url_register = Global.HOST + "Member/Reg";
    private static final String url_SendCode = Global.HOST + "Tool/SendCode";
    private static final String url_resetQR = Global.HOST + "Member/ResetQR";
    private static final String url_resetPWD = Global.HOST + "Member/ResetPwd";
    private static final String Uploadhead_url = Global.HOST + "Member/Uploadhead";
    private static final String certStatus_url = Global.HOST + "Cert/CertStatus";
    private static final String certSetInfo_url = Global.HOST + "Cert/CertSetInfo";
    private static final String cert_truename_url = Global.HOST + "Cert/TrueNameCert";
    private static final String cert_zfb_url = Global.HOST + "Cert/AddZFBInfo";
    private static final String cert_card_url = Global.HOST + "Cert/CardCert";
    private static final String url_tool_uploadimg = Global.HOST + "Tool/UploadImage";
    private static final String url_addtbinfo = Global.HOST + "Cert/AddTBInfo";
    private static final String url_loaninfo = Global.HOST + "Loan/JSLoanInfo";
    private static final String url_terminfo = Global.HOST + "Loan/TermInfo";
    private static final String url_RenewSetInfo = Global.HOST + "Loan/RenewSetInfo";
    private static final String url_applyLoan = Global.HOST + "Loan/ApplyLoan";
    private static final String url_applyStatus = Global.HOST + "Loan/ApplyLoanStatus";
    private static final String url_MyLoanApply = Global.HOST + "Member/MyLoanApply";
    private static final String url_toolMsg = Global.HOST + "Tool/AddLeaveMsg";
    private static final String url_xuexinLoginInfo = Global.HOST + "Cert/LNetLoginInfo";
    private static final String url_xuexinLogin = Global.HOST + "Cert/IsLNet";
    private static final String url_phonechannels = Global.HOST + "Cert/Channels";
    private static final String url_SesameLetterCert = Global.HOST + "Cert/SesameLetterCert";
    private static final String url_FaceCert = Global.HOST + "Cert/FaceCert";
    /**
     * This field and url_mobileCert both resolve to Cert/MobileCert; cert_phone uses this one and
     * cert_MobileCert the other, so editing one path moves only that method.
     */
    private static final String url_MobileCert = Global.HOST + "Cert/MobileCert";
    private static final String url_mobileCert = Global.HOST + "Cert/MobileCert";
    private static final String url_LoanMoneyInfo = Global.HOST + "Loan/LoanMoneyInfo";
    private static final String url_MyTuiJianList = Global.HOST + "Member/MyTuiJianList";
    private static final String url_MemberLocation = Global.HOST + "Member/MemberLocation";
    private static final String url_validateSmsCode = Global.HOST + "Cert/validateSmsCode";
    private static final String url_sendTwoCode = Global.HOST + "Cert/sendTwoCode";
    private static final String url_caiji= Global.HOST + "Cert/CJCaiJi";
    private static final String loginToPhone= Global.HOST + "Cert/loginToPhone";
    private static final String AddTaobaoAndAlipayInfo= Global.HOST + "Cert/AddTaobaoAndZFBInfo";
    private static final String GetLoanInfo = Global.HOST + "Loan/GetLoanInfo";
    private static final String MainInfoUrl = Global.HOST + "Tool/PostFirst";
    private static final String XianFengPayUrl = Global.HOST + "XianFengPay/InsertPayInfo";
    private static final String XuQiPayUrl = Global.HOST + "Loan/OnLineRenewPay";
    private static final String HeLiBaoPayUrl = Global.HOST + "HeLiBaoPay/InsertPayInfo";
    private static final String HeLiBaoPayCodeUrl = Global.HOST + "HeLiBaoPay/SaveCode";
    private static final String url_UMessageStatus = Global.HOST + "Tool/UMessageStatus";
    private static final String url_sendLoginSmsCode= Global.HOST + "Cert/sendLoginSmsCode";
    private static final String phoneConfig= Global.HOST + "Cert/phoneConfig";
    private static final String url_obtainShare = Global.HOST + "Tool/MemberShareUrl";
    private static final String url_DeleteSocialInfo = Global.HOST + "Cert/DelSocialCert";
    private static final String url_BankQYSet = Global.HOST + "Cert/BankQYSet";
    private static final String url_coupon = Global.HOST + "Loan/CouponInfo";
    private static final String url_area = Global.HOST + "Tool/Area";
    private static final String url_Advertising = Global.HOST + "Tool/Advertising";
    private static final String url_toolBasicInfo = Global.HOST + "Tool/BasicInfo";
    private static final String url_MySysMessage = Global.HOST + "Tool/MySysMessage";
    private static final String url_faceDetectEnd = Global.HOST + "Cert/FaceDetectEnd";
    private static final String url_UpdateMember = Global.HOST + "Member/UpdateMember";
    private static final String url_uppwd = Global.HOST + "Member/UpPwd";
    private static final String url_MobileCaiJiWithTaskID = Global.HOST + "Cert/MobileCaiJi";
    private static final String url_SendMobileCodeYZ = Global.HOST + "Cert/SendMobileCodeYZ";
    private static final String url_sendMobileCodeWithTaskID = Global.HOST + "Cert/sendMobileCode";
    private static final String url_saveSocialInfo = Global.HOST + "Cert/SaveSocialInfo";
    private static final String url_memberinfoCert = Global.HOST + "Cert/MemberInfoCert";
    private static final String url_bankCert = Global.HOST + "Cert/BankCert";
    private static final String url_saveSocialCert = Global.HOST + "Cert/SaveSocialCert";
    private static final String url_SocialInfo = Global.HOST + "Cert/SocialInfo";
    private static final String url_toolFAQ = Global.HOST + "Tool/FAQ";
    private static final String url_myApplyLoan = Global.HOST + "Loan/MyApplyLoan";
    private static final String url_LoanSetInfo = Global.HOST + "Loan/LoanSetInfo";
    private static final String url_RepaymentLoan = Global.HOST + "Loan/RepaymentLoan";
    private static final String url_CancelLoan = Global.HOST + "Loan/CancelLoanApply";
    private static final String url_ApplyRenew = Global.HOST + "Loan/ApplyRenew";
    private static final String url_RenewPay = Global.HOST + "Loan/RenewPay";
    /**
     * Shares its name with the method get_version; in that method's post call, the bare name
     * resolves to this field.
     */
    private static final String get_version = Global.HOST + "Tool/MaxVersion";
}
