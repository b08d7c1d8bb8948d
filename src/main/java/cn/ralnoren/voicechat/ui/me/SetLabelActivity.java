/*
 * Lets the user pick profile labels from a grid of toggle chips and saves the picked label ids.
 * Two independent loads run at start: the user's current labels from the network, and the label
 * catalogue from the local cache and then from the network. Whichever finishes later redraws the
 * chips with the correct checked state. When opened with the perfect-info flag, the saved ids are
 * returned to the caller as the result.
 */
package cn.ralnoren.voicechat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.LabelConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.business.LabelInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.MyLabelRequester;
import cn.ralnoren.voicechat.core.manager.user.LabelManager;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.user.PerfectInfoActivity;
import cn.ralnoren.voicechat.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetLabelActivity extends BaseActivity {

    /**
     * Boolean extra; when true, a successful save sets RESULT_OK with the label ids before
     * finishing.
     */
    public static final String EXTRA_DATA_IS_PERFECT_INFO = SetLabelActivity.class.getCanonicalName() + ".extra_data_is_perfect_info";


    @FindViewById(R.id.activity_set_label_labels_llw)
    private LinearLineWrapLayout labelsLlw;

    @MyApplication.Manager
    private LabelManager labelManager;

    @MyApplication.Manager
    private UserManager userManager;

    private boolean isPerfectInfo;

    /**
     * Used as a set of checked label ids: each key maps to itself, so keys and values are the same
     * numbers.
     */
    private Map<Integer, Integer> checkedLabels = new HashMap<>();


    /**
     * Label catalogue; stays empty until the cache or network supplies it, and addLabel draws from
     * whatever it holds.
     */
    private List<LabelConfigInfo> infos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_label);
        ViewInjecter.inject(this);
        initData();
        // Both loads are asynchronous and may finish in either order; the checks in their
        // callbacks make the final redraw right either way.
        getMyLabel();
        getLabelConfig();
    }

    private void initData() {
        isPerfectInfo = getIntent().getBooleanExtra(EXTRA_DATA_IS_PERFECT_INFO, false);
    }

    private void getMyLabel() {
        MyLabelRequester myLabelRequester = new MyLabelRequester(new OnResultListener<List<LabelInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<LabelInfo> labelInfos) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    for (LabelInfo info : labelInfos) {
                        checkedLabels.put(info.getLabelId(), info.getLabelId());
                    }
                    // Redraws only if the catalogue is already loaded; otherwise the later
                    // catalogue callback draws the chips with these ids already checked.
                    if (infos.size() > 0) {
                        addLabel();
                    }
                }
            }
        });
        myLabelRequester.toUserId = userManager.getUser().getUserId();
        myLabelRequester.doPost();
    }

    //获取标签设置
    private void getLabelConfig() {
        labelManager.getLabelConfigFromDB(new LabelManager.OnGetLabelConfigStateChangeListener() {
            @Override
            public void onGetLabelConfigStateChanged(String token, List<LabelConfigInfo> labelConfigInfos) {
                // An empty cache draws nothing but still triggers the network request, using the
                // token the cache callback supplied.
                if (labelConfigInfos.size() > 0) {
                    infos = labelConfigInfos;
                    addLabel();
                }

                labelManager.getLabelConfigFromNet(token, new OnResultListener<List<LabelConfigInfo>>() {
                    @Override
                    public void onResult(BaseResult baseResult, List<LabelConfigInfo> labelConfigInfos) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            // A successful network catalogue replaces the cached one, and the
                            // chips are rebuilt.
                            infos = labelConfigInfos;
                            addLabel();
                        }
                    }
                });
            }
        });
    }


    //添加标签
    private void addLabel() {
        // Clears the layout so that each call rebuilds every chip, keeping repeated calls from
        // adding duplicates.
        labelsLlw.removeAllViews();
        for (final LabelConfigInfo info : infos) {
            View view = getLayoutInflater().inflate(R.layout.layout_label, null);
            final TextView labelNameTv = (TextView) view.findViewById(R.id.layout_label_textview);
            labelNameTv.setText(info.getLabelTitle());
            labelNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the id in checkedLabels and restyles only this chip, without
                    // rebuilding the whole layout.
                    if (checkedLabels.containsKey(info.getLabelId())) {
                        checkedLabels.remove(info.getLabelId());
                    } else {
                        checkedLabels.put(info.getLabelId(), info.getLabelId());
                    }
                    initLabelView(info, labelNameTv);
                }
            });
            initLabelView(info, labelNameTv);
            labelsLlw.addView(view);
        }
    }

    private void initLabelView(LabelConfigInfo info, TextView labelNameTv) {
        // Checked chips get the pressed background with white text; unchecked chips get the normal
        // background with coloured text.
        if (checkedLabels.containsKey(info.getLabelId())) {
            labelNameTv.setBackgroundResource(R.drawable.bg_label_pressed);
            labelNameTv.setTextColor(getResColor(R.color.color_white));
        } else {
            labelNameTv.setBackgroundResource(R.drawable.bg_label);
            labelNameTv.setTextColor(getResColor(R.color.color_f0266b));
        }
    }

    //标签保存

    public void onSaveClick(View view) {
        String labelList = "";
        String labelValues = "";

        // Builds comma-joined strings from the map; HashMap order is not fixed, so the ids can
        // come out in any order.
        for (Map.Entry<Integer, Integer> entry : checkedLabels.entrySet()) {
            labelList = labelList + entry.getKey();
            labelList += ",";
            labelValues = labelValues + entry.getValue();
            labelValues += ",";
        }
        // Removes the trailing comma, so checked ids 3 and 7 give "3,7". With nothing checked, the
        // string stays empty because Math.max keeps the end index at 0.
        labelList = labelList.substring(0, Math.max(0, labelList.length() - 1));
        final String finalLabelValues = labelValues.substring(0, Math.max(0, labelValues.length() - 1));
        labelManager.setMyLabel(labelList, labelList, new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void resultData) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    showToast("标签保存成功");
                    if (isPerfectInfo) {
                        Intent intent = new Intent();
                        intent.putExtra(PerfectInfoActivity.EXTRA_DATA_LABELS,finalLabelValues);
                        setResult(RESULT_OK,intent);
                    }
                    // Finishes on any successful save, but returns a result only in perfect-info
                    // mode.
                    finish();
                } else {
                    showToast("标签设置失败,请重试");
                }
            }
        });
    }
}
