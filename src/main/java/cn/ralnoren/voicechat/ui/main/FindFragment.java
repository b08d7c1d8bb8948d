/*
 * Builds the discovery screen and shows the newest blog post on its dynamic item. It inflates the
 * layout and binds the annotated field and click handler through the view injector. It then asks
 * the server for the latest posts and writes the first post's content into the dynamic item. Each
 * of the six item clicks opens one destination screen, and the two rank items share one screen
 * that is told which ranking to show.
 */
package cn.ralnoren.voicechat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.blog.LatestBlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.blog.LatestBlogRequester;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.find.DynamicActivity;
import cn.ralnoren.voicechat.ui.find.FriendsActivity;
import cn.ralnoren.voicechat.ui.find.MyAccompanyActivity;
import cn.ralnoren.voicechat.ui.find.OnlineChatFriendsActivity;
import cn.ralnoren.voicechat.ui.find.RankActivity;
import cn.ralnoren.voicechat.view.FindItem;

import java.util.List;

/**
 * 发现:动态、排行榜、好友、在线聊友、我的陪聊
 */
public class FindFragment extends BaseFragment {
    /**
     * Filled by ViewInjecter.inject in onCreateView, so it is null until then, and the blog
     * callback depends on that injection having happened first.
     */
    @FindViewById(R.id.fragment_find_dynamic_item)
    private FindItem dynamicItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Injection must run before getLatestBlog because the request's callback writes to
        // dynamicItem; it also wires onClick to the six listed ids.
        ViewInjecter.inject(this, view);
        getLatestBlog();
        return view;
    }

    /**
     * Sends an asynchronous POST; the listener runs later, possibly after the fragment has already
     * been detached from its activity.
     */
    private void getLatestBlog() {
        LatestBlogRequester requester = new LatestBlogRequester(new OnResultListener<List<LatestBlogInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<LatestBlogInfo> latestBlogInfos) {
                // isAdded stops a late reply from touching views once the fragment has left its
                // activity, and the emptiness check keeps get(0) from throwing. For example, a
                // reply with three posts shows only the content of post 0.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && isAdded() && !latestBlogInfos.isEmpty()) {
                    dynamicItem.setValue(latestBlogInfos.get(0).getContent());
                }
            }
        });
        requester.doPost();
    }

    /**
     * One handler serves all six items, and the switch chooses the destination by view id.
     */
    @OnClick({R.id.fragment_find_dynamic_item, R.id.fragment_find_wealth_rank_item, R.id.fragment_find_charm_rank_item,
            R.id.fragment_find_friends_item, R.id.fragment_find_online_chat_item, R.id.fragment_find_my_accompany_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_find_dynamic_item:
                startActivity(new Intent(getActivity(), DynamicActivity.class));
                break;
            case R.id.fragment_find_wealth_rank_item:
                // Both rank items go through the same RankActivity starter; only the type constant
                // differs, wealth here and charm below.
                RankActivity.startRankActivity(getActivity(), RankActivity.RANK_TYPE_WEALTH);
                break;
            case R.id.fragment_find_charm_rank_item:
                RankActivity.startRankActivity(getActivity(), RankActivity.RANK_TYPE_CHARM);
                break;
            case R.id.fragment_find_friends_item:
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;
            case R.id.fragment_find_online_chat_item:
                startActivity(new Intent(getActivity(), OnlineChatFriendsActivity.class));
                break;
            case R.id.fragment_find_my_accompany_item:
                startActivity(new Intent(getActivity(), MyAccompanyActivity.class));
                break;
            default:
                break;
        }
    }
}
