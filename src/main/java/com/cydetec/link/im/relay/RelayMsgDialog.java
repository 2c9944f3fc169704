/*
 * Shows a confirmation dialog for forwarding one chat message to recipients chosen earlier, then
 * carries out the forward. The constructor fixes the recipient list, decides whether there is a
 * single recipient and builds the comma-joined target string. onCreate then builds the views. A
 * tap on the send button runs relayMsg, reports the choice to the statistics dependency, dismisses
 * the dialog and finishes the owner activity. A single recipient is handed to ChatDetailActivity
 * through extras; with several recipients, each conversation is sent to through
 * IMPluginProxy.sendMsg and all plain users are covered by one routed SendMsgEvent.
 */
package com.cydetec.link.im.relay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.plugin.linkim.event.SendMsgEvent;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * des 转发消息弹窗
 */
public class RelayMsgDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RelayMsgDialog";
    /**
     * Recipients as passed in, read by initShareTargets, the adapter and relayMsg; it must be
     * non-null, since the constructor calls size() on it.
     */
    private List<SelectedContactInfo> mContactInfos;
    private RecyclerView mAvatarList;
    private SelectedContactAdapter mAdapter;
    private static final int COLUMN_COUNT = 6;
    private TextView mTitleTv, mMsgDescTv;
    private EditText mAddMsgEdit;
    private Msg mRelayMsg;
    private ConvBean mConvBean;
    private Bundle mInitBundle;
    /**
     * True when exactly one recipient was chosen; it picks the title, the grid width and which
     * send path relayMsg takes.
     */
    private boolean mIsSendToOneContact;
    /**
     * Comma-joined recipient ids, passed only to the button-click statistics.
     */
    private String mShareTargets;

    public RelayMsgDialog(Activity activity, ConvBean convBean, Msg msg, List<SelectedContactInfo> selectedContactInfos, Bundle initBundle) {
        super(activity, R.style.chatui_dialog);
        setOwnerActivity(activity);
        mConvBean = convBean;
        mContactInfos = selectedContactInfos;
        mRelayMsg = msg;
        mInitBundle = initBundle;
        mIsSendToOneContact = selectedContactInfos.size() == 1;
        initShareTargets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cydetec.link.im.R.layout.view_dialog_relay_msg);
        initView();
    }

    /**
     * Joins each recipient's id in list order: convId for conversation entries and ucid for user
     * entries, with a comma after every entry but the last. A conversation with convId 42 followed
     * by a user with ucid u7 gives "42,u7"; an empty list gives an empty string.
     */
    private void initShareTargets() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mContactInfos.size(); i++) {
            SelectedContactInfo contactInfo = mContactInfos.get(i);
            if (contactInfo.isConvInfo()) {
                stringBuilder.append(contactInfo.getConvBean().convId);
            } else {
                stringBuilder.append(contactInfo.getUserInfo().ucid);
            }
            if (i < mContactInfos.size() - 1) {
                stringBuilder.append(",");
            }
        }

        mShareTargets = stringBuilder.toString();
    }

    private void initView() {
        mAvatarList = findViewById(com.cydetec.link.im.R.id.avatar_list);
        mTitleTv = findViewById(com.cydetec.link.im.R.id.tv_dialog_title);
        mMsgDescTv = findViewById(com.cydetec.link.im.R.id.msg_desc_tv);
        mAddMsgEdit = findViewById(com.cydetec.link.im.R.id.add_msg_et);
        findViewById(com.cydetec.link.im.R.id.btn_cancel).setOnClickListener(this);
        findViewById(com.cydetec.link.im.R.id.btn_sure).setOnClickListener(this);
        mAdapter = new SelectedContactAdapter(mContactInfos);
        mAdapter.setShowContactName(true);
        GridLayoutManager layoutManager;
        // One recipient gets a one-column grid and the single-target title; otherwise avatars wrap
        // six to a row.
        if (mIsSendToOneContact) {
            mTitleTv.setText(getContext().getResources().getString(com.cydetec.link.im.R.string.send_to));
            //初始长度为1，最大长度也为1
            layoutManager = new GridLayoutManager(getContext(), 1);
        } else {
            mTitleTv.setText(getContext().getResources().getString(com.cydetec.link.im.R.string.muti_send_to));
            layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        }
        mAvatarList.setLayoutManager(layoutManager);
        mAvatarList.setAdapter(mAdapter);
        initMsgDesc();
    }

    private void initMsgDesc() {
        // The preview text for the forwarded message comes from the shared message formatter.
        CharSequence content = MsgContentUtils.getDisplayString(getContext(), null, mRelayMsg);
        mMsgDescTv.setText(content);
    }

    /**
     * Builds two parallel lists of types and contents. Index 0 is always the forwarded message;
     * index 1, if present, is the user's extra text with type -1.
     */
    private void relayMsg() {
        List<Integer> msgTypes = new ArrayList<>();
        List<String> msgContents = new ArrayList<>();
        msgTypes.add(mRelayMsg.getMsgType());
        msgContents.add(mRelayMsg.getMsgContent());
        // The trimmed text is checked again because text made only of spaces passes the first
        // check; in that case just one message is sent.
        if (!TextUtils.isEmpty(mAddMsgEdit.getText())) {
            String addMsgContent = mAddMsgEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(addMsgContent)) {
                msgTypes.add(-1);
                msgContents.add(addMsgContent);
            }
        }
        Map<String, String> srcMap = new HashMap<>();
        // The same business source tags every send and the chat screen launch.
        srcMap.put("port", "im_zhuanfa");

        // With one recipient nothing is sent here; the message lists go to ChatDetailActivity as
        // extras, together with either the conversation id or the user id.
        if (mIsSendToOneContact) {
            SelectedContactInfo contactInfo = mContactInfos.get(0);
            if (contactInfo.isConvInfo()) {
                ChatDetailActivity.start(getContext(), ChatDetailActivity.buildExtras(srcMap).convId(contactInfo.getConvBean().convId).msg(msgTypes, msgContents).get());
            } else {
                ChatDetailActivity.start(getContext(), ChatDetailActivity.buildExtras(srcMap).userId(contactInfo.getUserInfo().ucid).msg(msgTypes, msgContents).get());
            }
        } else {
            List<String> ucidList = new ArrayList<>();
            for (SelectedContactInfo contactInfo : mContactInfos) {
                if (contactInfo.isConvInfo()) {
                    long convId = contactInfo.getConvBean().convId;
                    // Each conversation gets its first message at once. The second is sent only
                    // from the success callback, so the extra text follows the forwarded message
                    // and is skipped when the first send returns null or fails.
                    IMPluginProxy.sendMsg(convId, msgTypes.get(0), msgContents.get(0), srcMap, new CallBackListener<Msg>() {
                        @Override
                        public void onResponse(Msg response) {
                            if (response == null) {
                                return;
                            }
                            //多条消息需要按顺序发送
                            if (msgTypes.size() > 1) {
                                IMPluginProxy.sendMsg(convId, msgTypes.get(1), msgContents.get(1), srcMap, null);
                            }
                        }

                        @Override
                        public void onError(IMException e) {
                            Logg.e(TAG, "send relay Msg error, ", e);
                        }
                    });
                } else {
                    // Plain users are not sent to one by one; they are gathered here and covered
                    // by the single routed event below.
                    ucidList.add(contactInfo.getUserInfo().ucid);
                }
            }
            //将Msg集合和Ucid集合通过事件总路由传递
            Map<Integer, String> relayMsgMap = new LinkedHashMap<>();
            for (int i = 0; i < msgTypes.size(); i++) {
                relayMsgMap.put(msgTypes.get(i), msgContents.get(i));
            }
            SendMsgEvent sendMsgEvent = new SendMsgEvent(ucidList, relayMsgMap);
            sendMsgEvent.bizSource = srcMap;
            IMPluginProxy.sendMsgsRouter(JsonUtil.toJson(sendMsgEvent), null);
        }
    }

    @Override
    public void onClick(View v) {
        // A return of 1 from the analytics bridge ends the click handling.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int viewId = v.getId();
        // Stays null when the field is empty; otherwise the trimmed text goes to the statistics
        // call.
        String addMsgContent = null;
        if (!TextUtils.isEmpty(mAddMsgEdit.getText())) {
            addMsgContent = mAddMsgEdit.getText().toString().trim();
        }
        if (viewId == com.cydetec.link.im.R.id.btn_cancel) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgDailogButtonClickEvent(mConvBean, mRelayMsg, getContext().getResources().getString(com.cydetec.link.im.R.string.chatui_cancel), mShareTargets, addMsgContent);
            dismiss();
        } else if (viewId == com.cydetec.link.im.R.id.btn_sure) {
            // Sending happens before the dialog is dismissed. Finishing the owner activity then
            // closes the screen that opened the dialog, and the null check covers a dialog with no
            // owner set.
            relayMsg();
            ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgDailogButtonClickEvent(mConvBean, mRelayMsg, getContext().getResources().getString(com.cydetec.link.im.R.string.chatui_chat_send), mShareTargets, addMsgContent);
            dismiss();
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }

        }
    }
}
