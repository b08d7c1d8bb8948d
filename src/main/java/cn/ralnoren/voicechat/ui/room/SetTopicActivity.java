/*
 * Lets the user edit a room's topic: the current topic and room id arrive as intent extras, the
 * text field shows a live trimmed-length counter and a clear button, and saving posts the new
 * topic through SetTopicRequester. onCreate injects views before initData, addListener and
 * initView, so the watcher is already attached when initView fills in the text. The counter and
 * clear button therefore reflect the starting topic. On success the trimmed topic is handed back
 * to the caller under the same topic key with RESULT_OK.
 */
package cn.ralnoren.voicechat.ui.room;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.room.SetTopicRequester;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

public class SetTopicActivity extends BaseActivity {
    /**
     * Both keys are built from RoomActivity's canonical name, so the caller must use these
     * constants rather than its own literal strings.
     */
    public static final String EXTRA_DATA_KEY_TOPIC = RoomActivity.class.getCanonicalName() + ".extra_data_key_topic";
    public static final String EXTRA_DATA_KEY_ROOM_ID = RoomActivity.class.getCanonicalName() + ".extra_data_key_room_id";
    @FindViewById(R.id.actvity_set_topic_edittext)
    private EditText topicEt;
    @FindViewById(R.id.activity_set_topic_clear_imagebutton)
    private ImageButton clearIb;
    @FindViewById(R.id.activity_set_topic_num_textview)
    private TextView numTv;

    private String topic;

    /**
     * Stays 0 when the room id extra is absent, and that 0 is what gets posted.
     */
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_topic);
        ViewInjecter.inject(this);

        initData();

        addListener();

        initView();
    }

    private void initData() {
        roomId = this.getIntent().getIntExtra(EXTRA_DATA_KEY_ROOM_ID, 0);
        topic = this.getIntent().getStringExtra(EXTRA_DATA_KEY_TOPIC);
    }

    private void initView() {
        // Setting the text runs afterTextChanged, so a topic of "abc" shows "3/20" with the clear
        // button visible; a null or empty extra puts an empty string in the field instead.
        topicEt.setText(StringUtils.isEmpty(topic) ? "" : topic);
    }

    private void addListener() {
        topicEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so "  ab " shows "2/20"; the 20 is only displayed, and
                // this watcher does not cut longer input.
                final int length = topicEt.getText().toString().trim().length();
                numTv.setText(length + "/20");
                // Whitespace-only input trims to length 0, so the clear button is hidden for it as
                // well.
                if (length == 0) {
                    clearIb.setVisibility(View.GONE);
                } else {
                    clearIb.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.activity_set_topic_clear_imagebutton)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_set_topic_clear_imagebutton:
                // Emptying the field runs the watcher, which resets the counter to "0/20" and
                // hides this button.
                topicEt.setText("");
                break;
        }
    }

    public void onSaveClick(View view) {
        final String topic = topicEt.getText().toString().trim();
        // The unchanged-topic check comes first, so saving an untouched topic just closes the
        // screen without a request or a result intent; only a changed topic reaches the empty
        // check.
        if (topic.equals(this.topic)) {
            finish();
        } else if (StringUtils.isEmpty(topic)) {
            showToast(R.string.room_topic_empty);
        } else {
            saveTopic(topic);
        }
    }

    private void saveTopic(final String topic) {
        // The dialog is cancelled at the end of the callback on both the success and the failure
        // path.
        final ProgressDialog progressBar = createProgressDialog(getString(R.string.uploading_data));
        SetTopicRequester setTopicRequester = new SetTopicRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void retData) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    final Intent data = new Intent();
                    // The trimmed text is returned, which is also what was posted as the title.
                    data.putExtra(EXTRA_DATA_KEY_TOPIC, topic);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToast(R.string.upload_failed);
                }
                progressBar.cancel();
            }
        });
        setTopicRequester.title = topic;
        setTopicRequester.roomId = roomId;
        // This screen always posts a label id of 0.
        setTopicRequester.labelId = 0;
        setTopicRequester.doPost();
    }
}
