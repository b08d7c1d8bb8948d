/*
 * Shows a room's gift options in a grid with the user's coin balance, lets the user check one
 * gift, and hands the checked gift to a host listener when send is tapped. onCreateView injects
 * the views, builds the adapter, requests the balance, and fetches the gift list only when none is
 * cached from an earlier view. Item clicks store the checked gift in the adapter, which is the
 * state that both send and clearChecked work on. The blank and send handlers call the listener
 * directly, so setOnRoomGiftStateChangeListener is expected to run before those clicks.
 */
package cn.ralnoren.voicechat.ui.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseFragment;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.GiftConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.user.UserAccount;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GiftConfigRequester;
import cn.ralnoren.voicechat.core.http.requester.pay.UserAccountRequester;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.OnClick;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.me.ChargeActivity;

import java.util.List;

public class RoomGiftFragment extends BaseFragment {
    @FindViewById(R.id.layout_room_option_gridview)
    private GridView gridView;
    @FindViewById(R.id.fragment_room_gift_my_account_textview)
    private TextView accountTv;

    private OnRoomGiftStateChangeListener listener;
    private RoomGiftAdapter adapter;
    /**
     * Last successfully fetched gift list, kept on the fragment so a rebuilt view reuses it
     * instead of requesting it again.
     */
    private List<GiftConfigInfo> giftConfigs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_gift, container, false);
        // Injection has to come first, because initAdapter and the balance callback use the
        // injected gridView and accountTv.
        ViewInjecter.inject(this, view);

        // The adapter must exist before the cached-list branch below, which calls adapter.setData
        // at once.
        initAdapter();
        getBalance();
        if (giftConfigs == null) {
            getGiftConfig();
        } else {
            adapter.setData(giftConfigs);
        }
        return view;
    }

    public void setOnRoomGiftStateChangeListener(OnRoomGiftStateChangeListener listener) {
        this.listener = listener;
    }

    private void initAdapter() {
        adapter = new RoomGiftAdapter(getActivity());
        gridView.setAdapter(adapter);
        // Single choice: a click replaces the checked gift, and notifyDataSetChanged redraws every
        // cell so the new check state shows.
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<GiftConfigInfo>() {
            @Override
            public void onAdapterItemClick(int position, GiftConfigInfo giftConfigInfo) {
                adapter.setCheckedGiftInfo(giftConfigInfo);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Public so it can be called again to refresh the balance; on a failed result the balance text
     * is left as it was.
     */
    public void getBalance() {
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<List<UserAccount>>() {

            @Override
            public void onResult(BaseResult baseResult, List<UserAccount> userAccounts) {
                // On success the text shows the buy coin of the first account in the returned
                // list.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    accountTv.setText("我的金币:" + userAccounts.get(0).getBuyCoin());
                }
            }
        });
        requester.doPost();
    }

    /**
     * After this the send button does nothing until another item is clicked.
     */
    public void clearChecked() {
        adapter.setCheckedGiftInfo(null);
        adapter.notifyDataSetChanged();
    }

    private void getGiftConfig() {
        GiftConfigRequester requester = new GiftConfigRequester(new OnResultListener<List<GiftConfigInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<GiftConfigInfo> giftConfigInfos) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Caching only on success means a failed fetch leaves the list null, so the
                    // next onCreateView requests it again.
                    giftConfigs = giftConfigInfos;
                    adapter.setData(giftConfigs);
                }
            }
        });
        requester.token = "0";
        requester.doPost();
    }

    @OnClick({R.id.fragment_room_gift_blank_view, R.id.fragment_room_gift_charge_textview, R.id.fragment_room_gift_send_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_room_gift_blank_view:
                listener.onBlankViewClicked();
                break;
            case R.id.fragment_room_gift_charge_textview:
                ChargeActivity.startChargeActivity(getActivity(), true);
                break;
            case R.id.fragment_room_gift_send_text:
                // Send is ignored when no gift is checked, so the listener only ever receives a
                // non-null gift.
                GiftConfigInfo giftConfigInfo = adapter.getCheckedGiftInfo();
                if (giftConfigInfo != null) {
                    listener.onSendBtnClicked(giftConfigInfo);
                }
                break;
        }
    }

    public interface OnRoomGiftStateChangeListener {
        public void onBlankViewClicked();

        public void onSendBtnClicked(GiftConfigInfo giftConfigInfo);
    }
}
