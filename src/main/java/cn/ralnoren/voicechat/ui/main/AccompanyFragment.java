/*
 * Shows the online head count and three entries that each open a separate activity. onCreateView
 * inflates the layout, binds views and click handlers through annotation injection, and sends the
 * online-number request once per view creation. The reply is written into the text view only on
 * success and only while the fragment is still added, so a response that arrives after the
 * fragment has left its activity is dropped. onClick maps each of the three item ids to its
 * activity.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.OnlineNumberRequester;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.find.MatchActivity;
import cn.ralnoren.voicechat.ui.find.MoreAnonymousActivity;
import cn.ralnoren.voicechat.ui.find.SingleAnonymousActivity;

/**
 * 陪聊:在线人数、单人匿名、多人匿名、匹配
 */
public class AccompanyFragment extends BaseFragment {
    @FindViewById(R.id.fragment_accompany_online_number_textview)
    private TextView onlineNumberTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accompany, container, false);
        // Injection runs before the request so onlineNumberTv is bound by the time the callback
        // arrives.
        ViewInjecter.inject(this, view);
        getOnlineNumber();
        return view;
    }

    private void getOnlineNumber() {
        OnlineNumberRequester requester = new OnlineNumberRequester(new OnResultListener<Integer>() {
            @Override
            public void onResult(BaseResult baseResult, Integer number) {
                // isAdded guards getString, which needs an attached activity; a late reply after
                // the fragment was removed would otherwise throw.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && isAdded()) {
                    // The count fills the room_online_number format string as its single argument,
                    // so a number of 35 is formatted into that text.
                    onlineNumberTv.setText(getString(R.string.room_online_number, number));
                }
            }
        });
        requester.doPost();
    }

    /**
     * Only these three ids are routed here; the default branch ignores any other view.
     */
    @OnClick({R.id.fragment_accompany_single_anonymous_item, R.id.fragment_accompany_more_anonymous_item,
            R.id.fragment_accompany_match_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_accompany_single_anonymous_item:
                startActivity(new Intent(getActivity(), SingleAnonymousActivity.class));
                break;
            case R.id.fragment_accompany_more_anonymous_item:
                startActivity(new Intent(getActivity(), MoreAnonymousActivity.class));
                break;
            case R.id.fragment_accompany_match_item:
                startActivity(new Intent(getActivity(), MatchActivity.class));
                break;
            default:
                break;
        }
    }
}
