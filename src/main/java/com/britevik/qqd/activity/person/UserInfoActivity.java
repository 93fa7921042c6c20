/*
 * Shows the signed-in member's avatar, nickname and sex, loaded from the member-info API, and lets
 * the user change each one. Sex and nickname edits send one update request; when the result is 1
 * they patch the label and the shared userModel, then post an update event on EventBus. An avatar
 * change runs in stages: camera or gallery returns with RESULT_REQUEST_PHOTO, onActivityResult
 * starts a 640x640 crop, and the crop result passes the file to updateHead. updateHead uploads the
 * file, sets it as the head image, reloads member info and updates the local LitePal row.
 * userModel stays null until getUserDataWithAPI succeeds, and the nickname edit needs it.
 */
package com.britevik.qqd.activity.person;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.photopick.CameraPhotoUtil;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.util.FileUtil;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EActivity(R.layout.activity_userinf)
public class UserInfoActivity extends BaseActivity {

    @ViewById
    ImageView img_avatar;

    @ViewById
    TextView tv_nickname, tv_sex;

    /**
     * The two request codes must differ because onActivityResult dispatches on them. Permission
     * requests use their own codes: 1 for camera and 7 for storage.
     */
    private final int RESULT_REQUEST_PHOTO = 1025;
    private final int RESULT_REQUEST_PHOTO_CROP = 1026;
    /**
     * fileUri holds the capture target or the picked image. fileCropUri holds the crop output and
     * must keep its value from the start of the crop until its result, because the crop branch
     * reads this field, not the returned intent.
     */
    private Uri fileUri, fileCropUri;
    UserModel userModel;

    @AfterViews
    void initView() {
        setTitleTv("个人资料");
        getUserDataWithAPI();
    }

    void getUserDataWithAPI() {
        // A fetch runs only when a token string is stored. Otherwise the labels keep their layout
        // text and userModel stays null.
        if (PrefsUtil.getString(UserInfoActivity.this, "token") != null) {
            showBlackLoading("获取个人信息中...");
            new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
                @Override
                public void Success(Context context, Object model) {
                    // The loading dialog is hidden on both success and failure, so it never stays
                    // on screen after the call returns.
                    hideProgressDialog();
                    userModel = (UserModel) model;
                    setDataToView();
                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    hideProgressDialog();
                }
            });
        }

    }

    void setDataToView() {
        if (userModel != null) {
            String nickName = userModel.getNickName();
            // Any nickname ending in "会员" is shown as the app name followed by "会员". For example,
            // "123会员" is displayed as app_name + "会员".
            if (nickName.endsWith("会员")) {
                nickName = getString(R.string.app_name) + "会员";
            }
            tv_nickname.setText(nickName);
            // Sex code 0 shows "未设置" and 1 shows "男". Any other value shows "女", so 2 maps to "女".
            tv_sex.setText(userModel.getSex() == 0 ? "未设置" : userModel.getSex() == 1 ? "男" : "女");
            ImageLoader.getInstance().displayImage(userModel.getHeadImg(), img_avatar, ImageLoadTool.options);
        }
    }

    @Click
    void userInfoSex() {
        List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        DialogUIUtils.showBottomSheetAndCancel(this, items, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, final int position) {
                JSONObject params = new JSONObject();
                try {
                    // The sheet lists 男 at position 0 and 女 at position 1. Adding 1 sends code 1
                    // or 2, which matches the display mapping in setDataToView.
                    params.put("sex", position + 1);
                } catch (JSONException e) {
                }
                showBlackLoading("修改中...");
                APIManager.getInstance().member_UpdateMember(UserInfoActivity.this, params, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response,int result) {
                        hideProgressDialog();
                        try {
                            // The server's message is shown whatever the result is. A response
                            // without "message" is only logged.
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only result 1 counts as applied. Any other result leaves the label and
                        // model unchanged.
                        if (result == 1) {
                            tv_sex.setText(position == 0 ? "男" : "女");
                            // userModel is only set after a successful load; without it only the
                            // label changes. userInfoName returns early when it is null.
                            if (userModel != null) {
                                userModel.setSex(position + 1);
                                EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
                            }
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response,int result) {
                        hideProgressDialog();
                    }
                });

            }

            @Override
            public void onBottomBtnClick() {

            }
        }).show();
    }

    @Click
    void userInfoName() {
        // The success path below writes to userModel without a null check, so this guard keeps
        // that call valid.
        if(userModel == null)
            return;
        View inputView = View.inflate(this, R.layout.alert_input, null);
        // The dialog is shown before its buttons get listeners. Both buttons are found inside
        // inputView, which the dialog displays.
        final DialogInterface dialog = DialogUIUtils.showCustomAlert(this, inputView).show();

        final LoginEditText nicknameInput = inputView
                .findViewById(R.id.edit_input);

        Button btn_ok = inputView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickname = nicknameInput.getText().toString();
                // Empty input keeps the dialog open. isEmpty does not trim, so a nickname of only
                // spaces is accepted.
                if(nickname.isEmpty()){
                    MyToast.showToast(UserInfoActivity.this,"请输入昵称");
                    return;
                }
                // The dialog closes before the request, so a failed update leaves no input dialog
                // behind.
                DialogUIUtils.dismiss(dialog);
                JSONObject params = new JSONObject();
                try {
                    params.put("nickname", nickname);
                } catch (JSONException e) {
                }
                showBlackLoading("修改中...");
                APIManager.getInstance().member_UpdateMember(UserInfoActivity.this, params, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response,int result) {
                        hideProgressDialog();
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result == 1) {
                            tv_nickname.setText(nickname);
                            // The same userModel instance is changed in place and then sent in the
                            // event.
                            userModel.setNickName(nickname);
                            EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response,int result) {
                        hideProgressDialog();
                    }
                });

            }

        });

        Button btn_cancel = inputView.findViewById(R.id.btn_cancel);
        // 设置取消按钮监听事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.dismiss(dialog);
            }
        });
    }

    @Click
    void userInfoIcon() {
        List<String> items = new ArrayList<>();
        items.add("相机");
        items.add("相册");
        DialogUIUtils.showBottomSheetAndCancel(this, items, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The position matches the insertion order of items: 0 is the camera and 1 is the
                // album.
                if (position == 0) {//相机
                    camera();
                } else if (position == 1) {//相册
                    photo();
                }
            }

            @Override
            public void onBottomBtnClick() {

            }
        }).show();
    }

    void camera() {
        // The camera permission is checked first. If it is missing, the method requests it with
        // code 1 and returns without launching the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        // Storage permission is needed because the capture target is a file from CameraPhotoUtil.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = CameraPhotoUtil.getOutputMediaFileUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // On Android 7 and later, the file URI is not handed to the camera. doTakePhotoIn7
            // registers the same path in the media store and passes the resulting content URI
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                doTakePhotoIn7(fileUri.getPath());
            } else {
                startActivityForResult(intent, RESULT_REQUEST_PHOTO);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
    }

    void doTakePhotoIn7(String path) {
        try {
            // Android 7+: register the target file in the media store and use its content URI
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            // If the insert fails and returns null, takePhoto still launches the camera but
            // without an EXTRA_OUTPUT target.
            Uri cameraTempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            takePhoto(RESULT_REQUEST_PHOTO, cameraTempUri);
        } catch (Exception e) {
            // 意图捕获异常
            e.printStackTrace();
        }
    }

    public void takePhoto(int requestCode, Uri putUri) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These flags let the camera app read and write the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (putUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, putUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * A gallery pick reuses RESULT_REQUEST_PHOTO, so onActivityResult crops camera and gallery
     * images through the same branch. The picked image's URI arrives in the result intent.
     */
    void photo() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_REQUEST_PHOTO);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
    }

    /**
     * Three requests run in a chain: tool_upload returns the stored image reference in "data",
     * user_uploadHead sets it as the head image, and member_MemberInfo reloads the profile. The
     * loading dialog is hidden by whichever stage fails, or after the final success.
     */
    private void updateHead(String filePath) {
        final APIManager manager = APIManager.getInstance();
        showBlackLoading();
        manager.tool_upload(this, new File(filePath), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(final Context context, JSONObject response,int result) {
                try {
                    // If "data" is missing, a JSONException is thrown and the catch below shows an
                    // upload error toast.
                    final String img = response.getString("data");
                    //更新头像
                    manager.user_uploadHead(UserInfoActivity.this, img, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(final Context context, JSONObject response,int result) {
                            //更新人员信息
                            manager.member_MemberInfo(context, new APIManager.APIManagerInterface.common_object() {
                                @Override
                                public void Success(final Context context, Object model) {
                                    final UserModel user = (UserModel) model;
                                    MyToast.showToast(context, "头像修改成功!");

                                    // userModel is only assigned by a successful member-info load
                                    // in getUserDataWithAPI; without it there is no model to update.
                                    if (userModel != null)
                                        userModel.setHeadImg(img);
                                    // The avatar is shown from the reloaded user's head image, not
                                    // directly from the uploaded value img.
                                    ImageLoader.getInstance().displayImage(user.getHeadImg(), img_avatar, ImageLoadTool.options);
                                    //只更新头像
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("HeadImg", user.getHeadImg());
                                    // Only the HeadImg column is changed, on rows whose uid
                                    // matches. For example, UID 42 builds the where clause
                                    // "uid=42".
                                    DataSupport.updateAll(UserModel.class, contentValues, "uid=" + user.getUID());

                                    hideProgressDialog();
                                    // Listeners receive the freshly loaded user, not the
                                    // activity's userModel.
                                    EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(user));
                                }

                                @Override
                                public void Failure(Context context, JSONObject response) {
                                    hideProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void Failure(Context context, JSONObject response,int result) {
                            hideProgressDialog();
                        }
                    });
                } catch (JSONException e) {
                    hideProgressDialog();
                    MyToast.showToast(context, "上传照片错误！");
                }
            }

            @Override
            public void Failure(Context context, JSONObject response,int result) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a camera capture the result intent may be null, and fileUri keeps the target set
        // in camera(). After a gallery pick, getData replaces fileUri with the chosen image.
        if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null)
                    fileUri = data.getData();
                fileCropUri = CameraPhotoUtil.getOutputMediaFileUri();
                // The image is cropped to 640x640 and written to a new fileCropUri. The crop
                // reports back with RESULT_REQUEST_PHOTO_CROP.
                Global.cropImageUri(this, fileUri, fileCropUri, 640, 640, RESULT_REQUEST_PHOTO_CROP);
            }
        } else if (requestCode == RESULT_REQUEST_PHOTO_CROP) {
            if (resultCode == RESULT_OK) {
                try {
                    // The path comes from the stored fileCropUri. If resolving it or starting the
                    // upload throws, the error goes to Global.errorLog and nothing is uploaded.
                    String filePath = FileUtil.getPath(this, fileCropUri);
                    updateHead(filePath);
                } catch (Exception e) {
                    Global.errorLog(e);
                }
            }
        }
    }

    @Click
    void iv_back() {
        // The back button closes the activity.
        finish();
    }

}
