/*
 * Creates a voice room from a picture, a name and a description by chaining steps. The user picks
 * an image, crops it to a square, passes input validation and uploads it. The upload's server file
 * name is then used to copy the image locally on a background thread, and finally to post the
 * create-room request, finishing with RESULT_OK on success. Fields set by earlier steps carry the
 * data forward: newFileUri, selectAvatarPath, name and desc are read by later callbacks. The
 * progress dialog opens when the upload starts and is cancelled on every failure path or once the
 * create response arrives.
 */
package cn.ralnoren.voicechat.ui.room;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.FileUploader;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.http.requester.room.CreateRoomRequester;
import cn.ralnoren.voicechat.core.http.upload.FileUploadResult;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.executor.MyAsyncTask;
import cn.ralnoren.voicechat.library.imageloader.view.AsyncImageView;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.library.util.IOUtils;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomActivity extends BaseActivity {

    private final String TAG = CreateRoomActivity.class.getSimpleName();

    @FindViewById(R.id.activity_create_room_pic)
    private AsyncImageView picAiv;
    @FindViewById(R.id.activity_create_room_name_edittext)
    private EditText nameEt;
    @FindViewById(R.id.activity_create_room_desc_edittext)
    private EditText descEt;
    /**
     * Created in uploadPic and cancelled by the upload and create callbacks, so it stays up across
     * the whole upload, copy and create chain.
     */
    private ProgressDialog progressBar;

    public static final int REQUEST_CODE_AVATAR = 0;
    /**
     * Set to Crop's own request code, so results from the crop screen reach the
     * REQUEST_CODE_PIC_CUT case in onActivityResult.
     */
    public static final int REQUEST_CODE_PIC_CUT = Crop.REQUEST_CROP;
    /**
     * The temp file the cropper writes into. It is set when an image is chosen and read when the
     * crop result returns.
     */
    private Uri newFileUri;

    // 选择用户头像路径
    private String selectAvatarPath;

    /**
     * name and desc are filled by judgeInput and read later by createRoom, after the upload and
     * copy have finished.
     */
    String name;
    String desc;

    @MyApplication.Manager
    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        // Injection runs after setContentView so the annotated views can be found in the inflated
        // layout.
        ViewInjecter.inject(this);
    }

    @OnClick({R.id.activity_create_room_pic_layout, R.id.activity_create_room_create_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_create_room_pic_layout:
                // 选择头像
                startActivityForResult(new Intent(this, SystemImageChooserActivity.class), REQUEST_CODE_AVATAR);
                break;
            case R.id.activity_create_room_create_button:
                // 创建
                if (judgeInput()) {
                    // The upload only starts after the picture, name and description all pass
                    // validation.
                    uploadPic();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK, such as a cancelled chooser or crop, goes to super and leaves
        // the previous selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AVATAR:
                    String filePath = data.getStringExtra("file");
                    Uri sourceUri = Uri.parse("file://" + filePath);
                    newFileUri = Uri.fromFile(SystemImageChooserActivity.createTempFile());
                    Crop.of(sourceUri, newFileUri).withAspect(300, 300).start(this);
                    break;
                case REQUEST_CODE_PIC_CUT :
                    // newFileUri is set only in the avatar branch, so a crop result that arrives
                    // without a prior pick is ignored.
                    if (newFileUri != null) {
                        // selectAvatarPath is assigned only after a successful crop, so judgeInput
                        // accepts a picture only once cropping has finished.
                        selectAvatarPath = SystemImageChooserActivity.getRealPathFromURI(getActivity(), newFileUri);
                        picAiv.loadImage(selectAvatarPath, "");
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

    /**
     * 验证输入
     *
     * @return true, false
     */
    private boolean judgeInput() {
        // Checks run in order: picture, then name, then description. Only the first failing check
        // shows a toast. Name and description are trimmed, so input made only of spaces counts as
        // empty.
        boolean judgePass = false;
        if (selectAvatarPath == null || "".equals(selectAvatarPath)) {
            showToast("请选择房间图片");
        } else {
            name = nameEt.getText().toString().trim();
            if ("".equals(name)) {
                showToast("请输入房间名称");
            } else {
                desc = descEt.getText().toString().trim();
                if ("".equals(desc)) {
                    showToast("请输入房间描述");
                } else {
                    judgePass = true;
                }
            }
        }
        return judgePass;
    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        progressBar = createProgressDialog(getString(R.string.uploading_data));
        Map<String, String> params = new HashMap<>();
        // Both user_id and room_id carry the current user's id, and op_type and task_id both carry
        // the same op-type constant.
        params.put("user_id", userManager.getUser().getUserId() + "");
        params.put("room_id", userManager.getUser().getUserId() + "");
        params.put("op_type", OpTypeConfig.OPTYPE_FS_UPLOAD_ROOM_AVATAR + "");
        params.put("task_id", OpTypeConfig.OPTYPE_FS_UPLOAD_ROOM_AVATAR + "");

        FileUploader uploader = new FileUploader(selectAvatarPath, new OnNginxUploadStateCallback() {
            @Override
            public void onUploadComplete(String sessionId, int code, String content) {
                Logger.log(1, TAG + "->onUploadComplete()->sessionId:" + sessionId + ", code:" + code + ", content:" + content);
                // Only an HTTP 200 reply with a non-empty body is parsed. A result of 0 counts as
                // success and hands the server's file name to renameFile.
                if (code == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(content)) {
                    try {
                        FileUploadResult fileUploadResult = JsonHelper.toObject(new JSONObject(content), FileUploadResult.class);
                        if (fileUploadResult.getResult() == 0) {
                            renameFile(fileUploadResult.getFileName());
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
            public void onUploadProgresssChange(String sessionId, long progress, long blockSize, long totalSize) {

            }

            @Override
            public void onUploadException(String sessionId, Exception e) {
                progressBar.cancel();
                showToast(R.string.upload_failed);
                e.printStackTrace();
            }

            @Override
            public void onUploadCancle(String sessionId) {
                progressBar.cancel();
            }
        });
        uploader.start(params);
    }

    /**
     * 给本地文件重命名
     *
     * @param newName 服务器返回文件名
     */
    private void renameFile(final String newName) {
        // The copy runs off the UI thread. createRoom is called from runOnUIThread, so it runs
        // only after the copy step has returned.
        new MyAsyncTask(){
            @Override
            protected void runOnBackground(AsyncResult asyncResult) {
                // Stores a copy of the cropped image under the image-cache path built from the
                // server's file name.
                String localFilePath = PathConfig.createImageCachePath(newName);
                IOUtils.copyFile(new File(selectAvatarPath), new File(localFilePath));
            }

            @Override
            protected void runOnUIThread(AsyncResult asyncResult) {
                createRoom(newName);
            }
        }.execute();
    }

    // 创建房间
    private void createRoom(final String newName) {
        // On success the activity returns RESULT_OK and closes, and on failure it shows a toast.
        // The dialog is cancelled in both cases.
        CreateRoomRequester req = new CreateRoomRequester(new OnResultListener<Integer>() {
            @Override
            public void onResult(BaseResult baseResult, Integer integer) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(R.string.upload_failed);
                }
                progressBar.cancel();
            }
        });
        // The room logo sent to the server is the file name returned by the upload, not the local
        // path.
        req.roomLogo = newName;
        req.roomName = name;
        req.roomDesc = desc;
        req.doPost();
    }
}
