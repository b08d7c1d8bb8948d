/*
 * Collects the profile a new user must fill in after login and saves it to the business card. The
 * avatar runs through its own chain: image chooser result, square crop into a temp file, upload,
 * copying the cropped file into the image cache under the server's new name, then a card update
 * that sets isSetAvatar. The other fields are stored as the user picks them, and perfectInfo()
 * checks them all before one card update and a jump to MainActivity that clears the task. The
 * progressBar field spans the avatar chain: uploadAvatar opens it, and whichever step ends the
 * chain closes it.
 */
package cn.ralnoren.voicechat.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCardUploadParams;
import cn.ralnoren.voicechat.core.http.requester.FileUploader;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.upload.FileUploadResult;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.executor.MyAsyncTask;
import cn.ralnoren.voicechat.library.imageloader.ImageLoader;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.library.util.IOUtils;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.me.SetLabelActivity;
import cn.ralnoren.voicechat.util.DateUtil;
import cn.ralnoren.voicechat.view.FindItem;
import cn.ralnoren.voicechat.view.pickerview.TimePickerView;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity {
    private final static String TAG = PerfectInfoActivity.class.getSimpleName();
    /**
     * Request codes routed in onActivityResult; the crop code reuses Crop.REQUEST_CROP because
     * that is the code under which the crop result comes back.
     */
    public final static int REQUEST_CODE_AVATAR = 0;
    public final static int REQUEST_CODE_PIC_CUT = Crop.REQUEST_CROP;
    public final static int REQUEST_CODE_SET_LABEL = 100;
    /**
     * Extra key under which the label screen returns the chosen labels, prefixed with this class's
     * canonical name.
     */
    public final static String EXTRA_DATA_LABELS = PerfectInfoActivity.class.getCanonicalName() + ".extra_data_labels";


    @FindViewById(R.id.activity_perfect_info_avatar)
    private AsyncImageView avatarAiv;
    @FindViewById(R.id.activity_perfect_info_name_edittext)
    private EditText nameEt;
    @FindViewById(R.id.activity_perfect_info_sex_item)
    private FindItem sexItem;
    @FindViewById(R.id.activity_perfect_info_age_item)
    private FindItem ageItem;
    @FindViewById(R.id.activity_perfect_info_signature_edittext)
    private EditText signatureEt;
    @FindViewById(R.id.activity_perfect_info_label_item)
    private FindItem labelItem;

    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;

    private ProgressDialog progressBar;
    private String selectAvatarPath;
    private String name;
    private String birthday;
    /**
     * 0 means not chosen and blocks perfectInfo; the sex dialog sets 1 for its first item and 2
     * for its second.
     */
    private int sex = 0;
    private String signature;
    private String labels;
    /**
     * Becomes true only when the avatar card update succeeds; perfectInfo refuses to submit until
     * then.
     */
    private boolean isSetAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        ViewInjecter.inject(this);
    }

    @OnClick({R.id.activity_perfect_info_avatar_item, R.id.activity_perfect_info_sex_item,R.id.activity_perfect_info_age_item, R.id.activity_perfect_info_label_item, R.id.activity_perfect_info_sure_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_perfect_info_avatar_item:
                startActivityForResult(new Intent(this, SystemImageChooserActivity.class), REQUEST_CODE_AVATAR);
                break;
            case R.id.activity_perfect_info_age_item:
                hideSoftInput(nameEt);
                // Opening the picker without a birthday stores 1990-01-01 in the field, so the
                // picker starts there and the later birthday check passes even if no date is
                // selected.
                if (StringUtils.isEmpty(birthday)) {
                    birthday = "1990-01-01";
                }
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                Date date = new Date(DateUtil.getBirthdayMillisecond(birthday));
                calendar.setTime(date);
                TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.setTitle("设置年龄");
                timePickerView.setTime(new Date(DateUtil.getBirthdayMillisecond(this.birthday)));
                timePickerView.setCyclic(true);
                timePickerView.setCancelable(true);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The selection is stored as yyyy-MM-dd, the same form as the default
                        // passed to getBirthdayMillisecond, while the item shows the derived age.
                        PerfectInfoActivity.this.birthday = DateUtil.getFormatTime(date, "yyyy-MM-dd");
                        ageItem.setValue(DateUtil.getAge(PerfectInfoActivity.this.birthday)+"");
                    }
                });
                timePickerView.show();
                break;
            case R.id.activity_perfect_info_sex_item:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.me_sex);
                String[] sexItems = new String[]{getString(R.string.male), getString(R.string.female)};
                builder.setItems(sexItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                sex = 1;
                                sexItem.setValue("男");
                                break;
                            }
                            case 1: {
                                sex = 2;
                                sexItem.setValue("女");
                                break;
                            }
                        }
                    }
                });
                builder.create().show();
                break;
            case R.id.activity_perfect_info_label_item:
                Intent intent = new Intent(this, SetLabelActivity.class);
                // The flag tells SetLabelActivity it was opened from this screen; its labels come
                // back under EXTRA_DATA_LABELS with REQUEST_CODE_SET_LABEL.
                intent.putExtra(SetLabelActivity.EXTRA_DATA_IS_PERFECT_INFO, true);
                startActivityForResult(intent, REQUEST_CODE_SET_LABEL);
                break;
            case R.id.activity_perfect_info_sure_button:
                perfectInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; cancelled or failed results and unknown codes
        // go to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AVATAR:
                    String filePath = data.getStringExtra("file");
                    // The chooser returns a plain path in the file extra, which is turned into a
                    // file Uri for Crop; the crop output goes to a new temp file kept in
                    // newFileUri.
                    Uri source = Uri.parse("file://" + filePath);
                    newFileUri = Uri.fromFile(SystemImageChooserActivity.createTempFile());
                    // withAspect(300, 300) fixes a 1:1 crop ratio.
                    Crop.of(source, newFileUri).withAspect(300, 300).start(this);
                    break;
                case REQUEST_CODE_PIC_CUT:
                    // The crop result is read from newFileUri, stored when the crop was started,
                    // rather than from the returned Intent.
                    Uri uri = newFileUri;
                    if (uri != null) {
                        // The Uri is converted to a filesystem path because the upload, the cache
                        // copy and the avatar view all use selectAvatarPath.
                        selectAvatarPath = SystemImageChooserActivity.getRealPathFromURI(getActivity(), uri);
                        uploadAvatar();
                    }
                    break;
                case REQUEST_CODE_SET_LABEL:
                    // labels is kept as the string returned by the label screen; perfectInfo
                    // checks only that it is not empty.
                    labels = data.getStringExtra(EXTRA_DATA_LABELS);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Output Uri of the crop in progress; set when the chooser result arrives and read when the
     * crop result arrives.
     */
    private Uri newFileUri;

    private void uploadAvatar() {
        // The dialog opened here stays up through the rename and card update. It is closed by
        // updateBusinessCardAvatar or by one of the failure callbacks below.
        progressBar = createProgressDialog(getString(R.string.uploading_data));
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userManager.getUser().getUserId() + "");
        // op_type and task_id both carry the avatar upload op type.
        map.put("op_type", OpTypeConfig.OPTYPE_FS_UPLOAD_AVATAR + "");
        map.put("task_id", OpTypeConfig.OPTYPE_FS_UPLOAD_AVATAR + "");
        FileUploader fileUploader = new FileUploader(selectAvatarPath, new OnNginxUploadStateCallback() {
            @Override
            public void onUploadProgresssChange(String sessionId, long succeedLen, long responseLen, long totalLen) {

            }

            @Override
            public void onUploadComplete(String sessionId, int nginxCode, String nginxInfo) {
                Logger.log(Log.DEBUG, TAG + "->onUploadComplete()->sessionId:" + sessionId + ", code:" + nginxCode + ", content:" + nginxInfo);
                // Success needs HTTP 200, a non-empty body and a parsed result of 0, after which
                // the server's avatar name drives the rename. A JSON parse error closes the dialog
                // without a toast.
                if (nginxCode == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(nginxInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(nginxInfo);
                        FileUploadResult fileUploadResult = JsonHelper.toObject(jsonObject, FileUploadResult.class);
                        if (fileUploadResult.getResult() == 0) {
                            renameFile(fileUploadResult.getAvatar());
                        } else {
                            progressBar.cancel();
                            showToast(R.string.upload_failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.cancel();
                    }
                } else {
                    progressBar.cancel();
                    showToast(R.string.upload_failed);
                }

            }

            @Override
            public void onUploadException(String sessionId, Exception exception) {
                progressBar.cancel();
                showToast(R.string.upload_failed);
                exception.printStackTrace();
            }

            @Override
            public void onUploadCancle(String sessionId) {
                progressBar.cancel();
            }
        });
        fileUploader.start(map);
    }

    /**
     * Runs the file work off the UI thread, then updates the card on the UI thread. The old
     * avatar's cached file and image loader entry are dropped, and the cropped file is copied to
     * the cache path for the new name, so the cache holds the new image under that name.
     */
    private void renameFile(final String newName) {
        MyAsyncTask myAsyncTask = new MyAsyncTask() {
            @Override
            protected void runOnBackground(AsyncResult task) {
                BusinessCard businessCard = businessCardManager.getBusinessCard();
                PathConfig.deleteFile(PathConfig.createImageCacheFile(businessCard.getAvatar()));
                ImageLoader.getInstance().removeCache(PathConfig.createImageCachePath(businessCard.getAvatar()));
                String newAvatarPath = PathConfig.createImageCachePath(newName);
                IOUtils.copyFile(new File(selectAvatarPath), new File(newAvatarPath));
            }

            @Override
            protected void runOnUIThread(AsyncResult result) {
                updateBusinessCardAvatar(newName);
            }
        };
        myAsyncTask.execute();

    }

    private void updateBusinessCardAvatar(final String newName) {
        BusinessCardUploadParams uploadParams = new BusinessCardUploadParams();
        uploadParams.setAvatar(newName);
        // Sends a card update that carries only the avatar name.
        businessCardManager.updateBusinessCard(uploadParams, new OnResultListener() {
            @Override
            public void onResult(BaseResult baseResult, Object o) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // On success the view shows the local cropped file; either way, the dialog
                    // from uploadAvatar is closed below.
                    avatarAiv.loadImage(selectAvatarPath, "");
                    isSetAvatar = true;
                } else {
                    showToast(R.string.upload_failed);
                }
                progressBar.cancel();
            }
        });
    }

    /**
     * Checks run in a fixed order: avatar, nickname, birthday, sex, signature, labels. The first
     * missing field shows its toast and returns. The avatar is not sent again because
     * updateBusinessCardAvatar already saved it.
     */
    private void perfectInfo() {
        if (!isSetAvatar) {
            showToast("请设置头像");
            return;
        }
        name = nameEt.getText().toString();
        if (StringUtils.isEmpty(name)) {
            showToast("请填写昵称");
            return;
        }
        if (StringUtils.isEmpty(birthday)) {
            showToast("请填写年龄");
            return;
        }
        if (sex == 0) {
            showToast("请设置性别");
            return;
        }
        signature = signatureEt.getText().toString();
        if (StringUtils.isEmpty(signature)) {
            showToast("请输入个性签名");
            return;
        }
        if (StringUtils.isEmpty(labels)) {
            showToast("请至少选择一个标签哦");
            return;
        }
        BusinessCardUploadParams uploadParams = new BusinessCardUploadParams();
        uploadParams.setNickName(name);
        uploadParams.setBirthday(birthday);
        uploadParams.setSex(sex);
        uploadParams.setSignatureDesc(signature);
        businessCardManager.updateBusinessCard(uploadParams, new OnResultListener() {
            @Override
            public void onResult(BaseResult baseResult, Object o) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    Intent intent = new Intent(PerfectInfoActivity.this, MainActivity.class);
                    intent.putExtra("key_action", "action_change_user");
                    // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in a new task,
                    // removing this screen and anything beneath it, such as the LoginActivity that
                    // started it without finishing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
    }

}
