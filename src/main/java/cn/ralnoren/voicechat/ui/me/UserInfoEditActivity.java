/*
 * Shows the current user's business card (avatar, nickname, signature, sex and age) and lets each
 * field be edited. onCreate injects the views, takes a card snapshot from businessCardManager and
 * fills the items from it. Sex and birthday edits go straight to updateBusinessCard, and the item
 * text changes only when the server reports success. The avatar goes through a chain of steps:
 * image chooser, square crop, upload with FileUploader, renameFile, then updateBusinessCardAvatar.
 * Each step hands its data to the next through selectAvatarPath, newFileUri and progressBar, so
 * they must run in that order.
 */
package cn.ralnoren.voicechat.ui.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCardUploadParams;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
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

public class UserInfoEditActivity extends BaseActivity {
    /**
     * Used as the prefix of the debug log line in onUploadComplete.
     */
    private final String TAG = UserInfoEditActivity.class.getSimpleName();
    /**
     * Prefixed with the canonical class name. The same key sends the current value to the editing
     * screen and reads the edited value back in onActivityResult.
     */
    public static final String EXTRA_DATA_KEY_NICKNAME = UserInfoEditActivity.class.getCanonicalName() + "_EXTRA_DATA_KEY_NICKNAME";
    public static final String EXTRA_DATA_KEY_SIGNATURE = UserInfoEditActivity.class.getCanonicalName() + "_EXTRA_DATA_KEY_SIGNATURE";
    public static final int REQUEST_CODE_AVATAR = 0;
    public static final int REQUEST_CODE_NICKNAME = 2;
    public static final int REQUEST_CODE_SIGNATURE = 3;
    /**
     * Taken from the crop library so that the crop result is handled in the same onActivityResult
     * switch as the other request codes.
     */
    public static final int REQUEST_CODE_PIC_CUT = Crop.REQUEST_CROP;

    @FindViewById(R.id.fragment_me_avatar)
    private AsyncImageView avatarAiv;
    @FindViewById(R.id.activity_userinfo_edit_nikename_item)
    private FindItem nicknameItem;
    @FindViewById(R.id.activity_userinfo_edit_signature_item)
    private FindItem signatureItem;
    @FindViewById(R.id.activity_userinfo_edit_sex_item)
    private FindItem sexItem;
    @FindViewById(R.id.activity_userinfo_edit_age_item)
    private FindItem ageItem;

    private int choiceYear;
    private int choiceMonthOfYear;
    private int choiceDayOfMonth;
    @MyApplication.Manager
    private BusinessCardManager businessCardManager;
    /**
     * Snapshot taken in initData. The click handlers read the nickname, signature and birthday
     * from it, and later edits do not write back into it.
     */
    private BusinessCard businessCard;
    @MyApplication.Manager
    private UserManager userManager;
    /**
     * Filesystem path of the cropped avatar. It is set just before uploadAvatar and then read by
     * the uploader, by renameFile as the copy source, and by updateBusinessCardAvatar to show the
     * new image.
     */
    private String selectAvatarPath;
    /**
     * Created in uploadAvatar. Every failure or cancel path cancels it, and on success it stays
     * open until the card update answers.
     */
    private ProgressDialog progressBar;
    /**
     * Crop output target. It is set when the crop is launched and read again when the crop result
     * arrives, because the crop result intent itself is not used.
     */
    private Uri newFileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        // Must run before initView, which writes into the injected item views.
        ViewInjecter.inject(this);
        // initData must come before initView because initView reads businessCard.
        initData();
        initView();
    }

    private void initData() {
        businessCard = businessCardManager.getBusinessCard();
    }

    private void initView() {
        nicknameItem.setValue(businessCard.getNickName());
        signatureItem.setValue(businessCard.getSignatureDesc());
        String sexStr = getString(R.string.male);
        // Code 2 shows female. Any other value, including an unset 0, shows male. This matches the
        // codes 1 and 2 that the sex dialog sends.
        if (businessCard.getSex() == 2) {
            sexStr = getString(R.string.female);
        }
        sexItem.setValue(sexStr);
        // The age is computed from the stored birthday string each time, not stored itself.
        ageItem.setValue("" + DateUtil.getAge(businessCard.getBirthday()));
        // The remote URL is built from the avatar name and the card token. loadImage also gets a
        // cache file path derived from the same avatar name.
        String url = FileDownloaderUtil.getImgFileUrl(OpTypeConfig.OPTYPE_FS_GET_AVATAR, businessCard.getAvatar(), "" + businessCard.getToken());
        avatarAiv.loadImage(PathConfig.createImageCacheFile(businessCard.getAvatar()).getAbsolutePath(), url);
    }

    @OnClick({R.id.activity_userinfo_edit_avatar_item, R.id.activity_userinfo_edit_nikename_item, R.id.activity_userinfo_edit_age_item, R.id.activity_userinfo_edit_sex_item, R.id.activity_userinfo_edit_signature_item, R.id.activity_userinfo_edit_label_item})
    public void onClick(View v) {
        // Only the nickname, signature and label branches fill this shared intent; the avatar
        // branch builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_userinfo_edit_avatar_item:
                startActivityForResult(new Intent(this, SystemImageChooserActivity.class), REQUEST_CODE_AVATAR);
                break;
            case R.id.activity_userinfo_edit_nikename_item:
                intent.setClass(this, SetNickNameActivity.class);
                intent.putExtra(EXTRA_DATA_KEY_NICKNAME, businessCard.getNickName());
                startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                break;
            case R.id.activity_userinfo_edit_age_item:
                String birthday = businessCard.getBirthday();
                // An empty birthday falls back to 1990-01-01 so the picker has a start date; the
                // string uses the same yyyy-MM-dd format as a saved birthday.
                if (StringUtils.isEmpty(birthday)) {
                    birthday = "1990-01-01";
                }
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                Date date = new Date(DateUtil.getBirthdayMillisecond(birthday));
                calendar.setTime(date);

                TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.setTitle("设置年龄");
                // The picker opens on the stored birthday (or on the fallback date).
                timePickerView.setTime(new Date(DateUtil.getBirthdayMillisecond(birthday)));
                timePickerView.setCyclic(true);
                timePickerView.setCancelable(true);
                //时间选择后回调
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The chosen date is formatted as yyyy-MM-dd, the same format the defaults
                        // use, before it is sent to the server.
                        updateBusinessCardBirthday(DateUtil.getFormatTime(date, "yyyy-MM-dd"));
                    }
                });
                timePickerView.show();
                break;
            case R.id.activity_userinfo_edit_sex_item:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.me_sex);
                String[] items = new String[]{getString(R.string.male), getString(R.string.female)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 maps to sex code 1 and row 1 to code 2; any other index sends
                        // nothing.
                        switch (which) {
                            case 0:
                                updateBusinessCardSex(1);
                                break;
                            case 1:
                                updateBusinessCardSex(2);
                                break;
                        }
                    }
                });
                builder.create().show();

                break;
            case R.id.activity_userinfo_edit_signature_item:
                intent.setClass(this, SetSignatureActivity.class);
                intent.putExtra(EXTRA_DATA_KEY_SIGNATURE, businessCard.getSignatureDesc());
                startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
                break;
            // Started without a request code, so no result comes back here and no item is
            // refreshed.
            case R.id.activity_userinfo_edit_label_item:
                intent.setClass(this, SetLabelActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and any request code not handled here, are passed on to
        // the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AVATAR:
                    String filePath = data.getStringExtra("file");
                    Uri source = Uri.parse("file://" + filePath);
                    newFileUri = Uri.fromFile(SystemImageChooserActivity.createTempFile());
                    // A 300:300 aspect gives a square crop.
                    Crop.of(source, newFileUri).withAspect(300, 300).start(this);
                    break;
                case REQUEST_CODE_NICKNAME:
                    // Only the item text changes here; businessCard keeps the old nickname, so
                    // reopening the editor shows the old value.
                    String newNickName = data.getStringExtra(EXTRA_DATA_KEY_NICKNAME);
                    nicknameItem.setValue(newNickName);
                    break;
                case REQUEST_CODE_SIGNATURE:
                    String newSignature = data.getStringExtra(EXTRA_DATA_KEY_SIGNATURE);
                    signatureItem.setValue(newSignature);
                    break;
                case REQUEST_CODE_PIC_CUT:
                    Uri newUri = newFileUri;
                    // Null when no crop was started from this instance, for example if the
                    // activity was recreated, since instance fields are not saved.
                    if (newUri != null) {
                        // Turns the crop output URI into a file path, which the uploader and the
                        // file copy need.
                        selectAvatarPath = SystemImageChooserActivity.getRealPathFromURI(getActivity(), newUri);
                        uploadAvatar();
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void uploadAvatar() {
        // 显示等待框
        progressBar = createProgressDialog(getString(R.string.uploading_data));
        Map<String, String> params = new HashMap<String, String>();
        // user_id comes from the logged-in user. op_type and task_id are both set to the
        // avatar-upload op type.
        params.put("user_id", userManager.getUser().getUserId() + ""); // 用户ID
        params.put("op_type", OpTypeConfig.OPTYPE_FS_UPLOAD_AVATAR + "");
        params.put("task_id", OpTypeConfig.OPTYPE_FS_UPLOAD_AVATAR + "");
        // Every failure ends by cancelling the dialog and showing a toast. Success passes the
        // server's avatar name on to renameFile and leaves the dialog open.
        FileUploader uploader = new FileUploader(selectAvatarPath, new OnNginxUploadStateCallback() {
            @Override
            public void onUploadProgresssChange(String sessionId, long successBytes, long blockByte, long totalBytes) {

            }

            @Override
            public void onUploadException(String sessionId, Exception e) {
                progressBar.cancel();
                showToast(R.string.upload_failed);
                e.printStackTrace();
            }

            @Override
            public void onUploadComplete(String sessionId, int responseCode, String responseContent) {
                Logger.log(Log.DEBUG, TAG + "->onUploadComplete()->sessionId:" + sessionId + ", code:" + responseCode + ", content:" + responseContent);
                // Success needs HTTP 200, a non-empty body, and a parsed result field of 0. A
                // JSONException falls into the same failure handling.
                if (responseCode == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(responseContent)) {

                    try {
                        JSONObject response = new JSONObject(responseContent);
                        FileUploadResult result = JsonHelper.toObject(response, FileUploadResult.class);
                        if (result.getResult() == 0) {
                            renameFile(result.getAvatar());
                        } else {
                            progressBar.cancel();
                            showToast(R.string.upload_failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.cancel();
                        showToast(R.string.upload_failed);
                    }
                } else {
                    progressBar.cancel();
                    showToast(R.string.upload_failed);
                }
            }

            @Override
            public void onUploadCancle(String sessionId) {
                progressBar.cancel();
            }
        });
        uploader.start(params);
    }

    /**
     * The background work reads the old avatar name from the manager's current card. It deletes
     * the cached file for that name and drops it from the ImageLoader cache. It then copies the
     * cropped file to the cache path named after newName, so later loads of that name find a local
     * copy. Only after that, on the UI thread, is the card updated to point at newName.
     */
    private void renameFile(final String newName) {
        new MyAsyncTask() {
            @Override
            protected void runOnBackground(AsyncResult result) {
                // 清除原来的图片
                BusinessCard businessCard = businessCardManager.getBusinessCard();
                File oldFile = PathConfig.createImageCacheFile(businessCard.getAvatar());
                PathConfig.deleteFile(oldFile);
                ImageLoader.getInstance().removeCache(PathConfig.createImageCachePath(businessCard.getAvatar()));
                // 重命名图片
                String localFilePath = PathConfig.createImageCachePath(newName);
                IOUtils.copyFile(new File(selectAvatarPath), new File(localFilePath));
            }

            @Override
            protected void runOnUIThread(AsyncResult result) {
                updateBusinessCardAvatar(newName);
            }
        }.execute();
    }

    // 修改头像
    private void updateBusinessCardAvatar(final String avatarName) {
        // Only the avatar is set on these params before they are passed to updateBusinessCard.
        BusinessCardUploadParams params = new BusinessCardUploadParams();
        params.setAvatar(avatarName);
        businessCardManager.updateBusinessCard(params, new OnResultListener() {
            @Override
            public void onResult(BaseResult response, Object data) {
                // On success the cropped file is shown straight from disk, with an empty URL, so
                // nothing is fetched from the server.
                if (response.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // 加载新图片
                    avatarAiv.loadImage(selectAvatarPath, "");
                } else {
                    showToast(R.string.upload_failed);
                }
                // Cancelled in both branches; this ends the upload flow started in uploadAvatar.
                progressBar.cancel();
            }
        });
    }

    // 修改性别
    private void updateBusinessCardSex(final int sex) {
        BusinessCardUploadParams params = new BusinessCardUploadParams();
        params.setSex(sex);
        businessCardManager.updateBusinessCard(params, new OnResultListener() {
            @Override
            public void onResult(BaseResult response, Object data) {
                if (response.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Uses the same 2-means-female rule as initView.
                    String sexStr = getString(R.string.male);
                    if (sex == 2) {
                        sexStr = getString(R.string.female);
                    }
                    sexItem.setValue(sexStr);
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
    }

    /**
     * birthDay is a yyyy-MM-dd string. On success the age item is recomputed from it, for example
     * a birthday picked ten full years ago shows 10.
     */
    private void updateBusinessCardBirthday(final String birthDay) {
        BusinessCardUploadParams params = new BusinessCardUploadParams();
        params.setBirthday(birthDay);
        businessCardManager.updateBusinessCard(params, new OnResultListener() {
            @Override
            public void onResult(BaseResult response, Object data) {
                if (response.getResult() == OnResultListener.RESULT_SUCCESS) {
                    ageItem.setValue("" + DateUtil.getAge(birthDay));
                } else {
                    showToast(R.string.upload_failed);
                }
            }
        });
    }


}
