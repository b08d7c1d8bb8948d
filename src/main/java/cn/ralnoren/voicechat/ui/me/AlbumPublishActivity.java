/*
 * Runs the flow for publishing an album post with pictures. When the screen is created it asks the
 * server for a blog id, and it closes the screen if that request fails. Each picture the user
 * picks is uploaded at once under that id. A successful upload adds an attach entry, puts the path
 * at the front of the grid list and copies the file into the image cache under the server's file
 * name. The publish button sends the description and the collected attach entries. The methods
 * share blogIdInfo, selectPicPath, pics and uploadAttachInfos, and uploads depend on the blog id
 * having arrived first.
 */
package cn.ralnoren.voicechat.ui.me;

import android.app.ProgressDialog;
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
import cn.ralnoren.voicechat.core.http.entity.blog.BlogIdInfo;
import cn.ralnoren.voicechat.core.http.entity.blog.UploadAttachInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.blog.GetBlogIdRequester;
import cn.ralnoren.voicechat.core.http.requester.blog.PublishBlogRequester;
import cn.ralnoren.voicechat.core.http.upload.BlogFileUploader;
import cn.ralnoren.voicechat.core.http.upload.FileUploadResult;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.executor.MyAsyncTask;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.library.util.IOUtils;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.ralnoren.voicechat.view.ScrollGridView;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumPublishActivity extends BaseActivity {

    /**
     * Paths shown in the grid. Uploads insert at index 0, so the "" add cell stays last: after
     * uploading A and then B the list is [B, A, ""].
     */
    private List<String> pics = new ArrayList<>();
    private AlbumPublishAdapter adapter;
    /**
     * Request code for the picture chooser, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_PIC = 0;
    @FindViewById(R.id.activity_album_publish_gridview)
    private ScrollGridView gridView;
    /**
     * Path of the picture being uploaded. It is set in onActivityResult and read later by the
     * upload callback and by renameFile's background copy.
     */
    private String selectPicPath;

    @FindViewById(R.id.activity_album_publish_desc_edittext)
    private EditText descEt;
    @MyApplication.Manager
    private UserManager userManager;
    private ProgressDialog progressBar;
    /**
     * Stays null until GetBlogIdRequester succeeds; uploadPic and onUploadClick both read the id
     * from it.
     */
    private BlogIdInfo blogIdInfo;

    /**
     * One entry per successful upload, in upload order; onUploadClick sends this list to the
     * server as it is.
     */
    private List<UploadAttachInfo> uploadAttachInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_publish);
        // Injection has to run before initAdapter, because gridView is filled in by ViewInjecter.
        ViewInjecter.inject(this);
        // The blog id request is asynchronous, so a picture picked before it returns is rejected
        // by uploadPic.
        getBlogId();
        initAdapter();

    }

    /**
     * Without a blog id no picture can be uploaded, so a failed request shows a toast and closes
     * the screen.
     */
    private void getBlogId() {
        GetBlogIdRequester requester = new GetBlogIdRequester(new OnResultListener<BlogIdInfo>() {
            @Override
            public void onResult(BaseResult baseResult, BlogIdInfo blogIdInfo) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    AlbumPublishActivity.this.blogIdInfo = blogIdInfo;
                } else {
                    showToast(R.string.upload_failed);
                    finish();
                }
            }
        });
        requester.doPost();
    }

    private void initAdapter() {

        // the empty entry stands for the "add picture" cell
        pics.add("");
        adapter = new AlbumPublishAdapter(this);
        adapter.setData(pics);
        gridView.setAdapter(adapter);
        // Only a click on the "" cell opens the chooser; clicks on picture cells do nothing.
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<String>() {
            @Override
            public void onAdapterItemClick(int position, String pic) {
                if ("".equals(pic)) {
                    startActivityForResult(new Intent(AlbumPublishActivity.this, SystemImageChooserActivity.class), REQUEST_CODE_PIC);
                }
            }
        });
        // Opens the same chooser with the same request code as the item click, so both routes end
        // in onActivityResult.
        adapter.setOnAddButClickListener(new AlbumPublishAdapter.OnAddBtnClickListener() {
            @Override
            public void onAddBtnClick() {
                startActivityForResult(new Intent(AlbumPublishActivity.this, SystemImageChooserActivity.class), REQUEST_CODE_PIC);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC:
                    String filePath = data.getStringExtra("file");
                    Uri uri = Uri.parse("file://" + filePath);
                    selectPicPath = SystemImageChooserActivity.getRealPathFromURI(getActivity(), uri);
                    uploadPic();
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
     * Uploads selectPicPath under the blog id. The progress dialog stays open on success until
     * renameFile's copy finishes; every failure or cancel path closes it directly.
     */
    private void uploadPic() {
        if (blogIdInfo == null) {//动态id还没取到
            showToast(R.string.upload_failed);
            return;
        }
        progressBar = createProgressDialog(getString(R.string.uploading_data));
        BlogFileUploader uploader = new BlogFileUploader(new OnNginxUploadStateCallback() {
            @Override
            public void onUploadProgresssChange(String sessionId, long successBytes, long blockByte, long totalBytes) {

            }

            @Override
            public void onUploadComplete(String sessionId, int code, String content) {
                // Success needs HTTP 200, a non-empty body and a parsed result of 0. Every other
                // outcome, including a JSON parse error, cancels the dialog and shows the failure
                // toast.
                if (code == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(content)) {
                    try {
                        FileUploadResult fileUploadResult = JsonHelper.toObject(new JSONObject(content), FileUploadResult.class);
                        if (fileUploadResult.getResult() == 0) {
                            UploadAttachInfo uploadAttachInfo = new UploadAttachInfo();
                            uploadAttachInfo.setAttachType(0);
                            // Order ids start at 1 and follow upload order: the first picture gets
                            // 1 and the second gets 2.
                            uploadAttachInfo.setOrderId(uploadAttachInfos.size() + 1);
                            uploadAttachInfo.setAttachUrl(fileUploadResult.getFileName());
                            uploadAttachInfos.add(uploadAttachInfo);
                            // Inserting at 0 keeps the add cell at the end of the grid.
                            pics.add(0, selectPicPath);
                            Logger.log(Log.INFO, pics.toString());
                            adapter.setData(pics);
                            // The dialog is not cancelled here; renameFile cancels it on the UI
                            // thread once the copy is done.
                            renameFile(fileUploadResult.getFileName());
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
        // Both fields must be set before startUpload; threadId carries the blog id.
        uploader.filePath = selectPicPath;
        uploader.threadId = blogIdInfo.getBlogId();
        uploader.startUpload();
    }

    // copies the selected picture into the image cache under the uploaded file's name
    private void renameFile(final String newName) {

        // The file copy runs in the background and the dialog is closed only afterwards, on the UI
        // thread.
        new MyAsyncTask() {
            @Override
            protected void runOnBackground(AsyncResult asyncResult) {
                String localFilePath = PathConfig.createImageCachePath(newName);
                IOUtils.copyFile(new File(selectPicPath), new File(localFilePath));

            }

            @Override
            protected void runOnUIThread(AsyncResult asyncResult) {
                progressBar.cancel();
            }
        }.execute();
    }

    /**
     * Publishes only if at least one picture has been uploaded and the description is non-empty.
     * The description is sent as both title and content.
     */
    public void onUploadClick(View v) {
        if (uploadAttachInfos.size() == 0) {
            showToast("请上传图片");
        } else {
            String desc = descEt.getText().toString();
            if (StringUtils.isEmpty(desc)) {
                showToast("请输入照片描述");
            } else {
                final ProgressDialog progressDialog = createProgressDialog(getString(R.string.uploading_data));

                PublishBlogRequester requester = new PublishBlogRequester(new OnResultListener<String>() {
                    @Override
                    public void onResult(BaseResult baseResult, String s) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            // Returns RESULT_OK to the caller before finishing. On failure the
                            // screen stays open so the user can retry.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(R.string.upload_failed);
                        }
                        progressDialog.cancel();
                    }
                });
                requester.blogId = blogIdInfo.getBlogId();
                requester.blogType = 1;
                requester.viewMode = 0;
                requester.content = desc;
                requester.title = desc;
                requester.uploadAttachInfos = uploadAttachInfos;
                requester.doPost();
            }

        }
    }
}
