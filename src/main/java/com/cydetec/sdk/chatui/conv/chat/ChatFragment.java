/*
 * Chat page fragment implementing the view side of IChatContract. mPresenter arrives through
 * setPresenter and may be null; every user action that needs it is then ignored. The presenter
 * drives list data, scrolling, input content and the progress bar, while the fragment wires
 * clicks, the input watcher and EventBus events to presenter calls. ChatConvCreator turns the
 * arguments into the conversation. onResume enters the conversation and onPause saves the draft
 * and quits it, except when the pause comes from the proximity wake lock.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ClickCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.presenter.FastReadPosition;
import com.cydetec.sdk.chatui.conv.chat.presenter.IChatContract;
import com.cydetec.sdk.chatui.conv.chat.topbar.ChatTopBarController;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

/**
 * 聊天页：消息列表（下拉加载更早的消息）、输入框和发送、功能面板。
 * 启动参数由ChatConvCreator转为会话和Presenter；页面在前台时进入会话，离开时退出会话并保存草稿
 */
public class ChatFragment extends Fragment implements IChatContract.IView {
    /**
     * 文字输入状态
     */
    public static final int BOTTOM_VIEW_INPUT = 4;
    /**
     * 功能面板展开
     */
    public static final int BOTTOM_VIEW_FUNCTION = 1;
    /**
     * SDK自己处理的功能项：相册、拍照、常用语
     */
    private static final int[][] SDK_FUNCTION_ITEMS = {
            {1, R.string.chatui_chat_function_album},
            {2, R.string.chatui_chat_function_camera},
            {7, R.string.chatui_chat_function_common_language},
    };

    /**
     * Owns the conversation: created in onCreate, given the arguments in onViewCreated, and told
     * about entering and leaving from onResume and onPause.
     */
    private ChatConvCreator mChatConvCreator;
    /**
     * Null until setPresenter is called; every use checks for null first.
     */
    private IChatContract.IPresenter mPresenter;
    private ChatAdapter mChatAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    private View mProgressBar;
    private TextView mTitleView;
    private TextView mFastReadButton;
    private View mInputBar;
    private EditText mInputView;
    private LinearLayout mFunctionPanel;
    private ChatTopBarController mTopBarController;
    /**
     * Created in onCreate so it already exists when onPause asks whether the pause came from the
     * wake lock.
     */
    private ChatAudioController mAudioController;

    /**
     * Builder for launch extras that carry no source json.
     */
    public static IUserInfo buildIntentExtras() {
        return new ChatFragmentExtrasBuilder(null);
    }

    /**
     * @param srcJson 来源参数(json对象)，随发送的消息作为其来源
     */
    public static IUserInfo buildIntentExtras(String srcJson) {
        return new ChatFragmentExtrasBuilder(srcJson);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events arrive even while the page is stopped;
        // handlers that must act only in the foreground check isResumed.
        EventBus.getDefault().register(this);
        mAudioController = new ChatAudioController(requireActivity());
        // Paired with unRegister and destroy in onDestroy.
        mAudioController.register();
        // Made before the views exist; handleArguments is called later, in onViewCreated.
        mChatConvCreator = new ChatConvCreator(this, ChatUiSdk.getChatMsgOperationDependency());
        mChatConvCreator.setConversationChangedListener(new ConversationChangedListener() {
            @Override
            public void onConversationEnter(ConvBean convBean) {
                // Relies on onViewCreated having run, since the title view and top bar controller
                // are assigned there.
                mTitleView.setText(convBean.name);
                mTopBarController.setConvBean(convBean);
                // 打开了会话，关闭强提醒弹窗
                EventBus.getDefault().post(new CloseSRPromtActivityEvent(convBean.convId));
            }

            @Override
            public void onConversationQuit(ConvBean convBean) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitleView = view.findViewById(R.id.chatui_chat_title);
        view.findViewById(R.id.chatui_chat_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here this is the anonymous listener, not the fragment; a result of 1 from the
                // bridge consumes the click.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                requireActivity().finish();
            }
        });
        mProgressBar = view.findViewById(R.id.chatui_chat_progress);
        mFastReadButton = view.findViewById(R.id.chatui_chat_fast_read);
        mRefreshLayout = view.findViewById(R.id.chatui_chat_refresh);
        mRecyclerView = view.findViewById(R.id.chatui_chat_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Shares the creator's chat context, so it must be built after the creator.
        mChatAdapter = new ChatAdapter(requireContext(), mChatConvCreator.getChatContext());
        mRecyclerView.setAdapter(mChatAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a presenter the spinner stops at once; otherwise the presenter gets the
                // current list to load older messages.
                if (mPresenter == null) {
                    ptrRefreshComplete();
                } else {
                    mPresenter.onPtrRefreshBegin(mChatAdapter.getDatas());
                }
            }
        });
        setupInput(view);
        mTopBarController = new ChatTopBarController(requireContext(), view.findViewById(R.id.chatui_chat_top_bar));
        // Paired with unregisterConnectivityChangeReceiver in onDestroy.
        mTopBarController.registerConnectivityChangeReceiver();
        // Runs last, so every view the IView methods touch is already assigned.
        mChatConvCreator.handleArguments(getArguments());
    }

    private void setupInput(View view) {
        mInputBar = view.findViewById(R.id.chatui_chat_input_bar);
        mInputView = view.findViewById(R.id.chatui_chat_input);
        mFunctionPanel = view.findViewById(R.id.chatui_chat_function_panel);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when exactly one character was typed and it is '@'. A paste
                // containing '@' (count above 1) or a deletion (count 0) never calls
                // onAtCharacterInput.
                if (mPresenter != null && count == 1 && s.charAt(start) == '@') {
                    mPresenter.onAtCharacterInput();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.chatui_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                String text = mInputView.getText().toString();
                // Whitespace-only text is not sent, but other text is sent untrimmed, spaces
                // included.
                if (mPresenter == null || TextUtils.isEmpty(text.trim())) {
                    return;
                }
                mPresenter.sendInputtedText(text, null);
                // Cleared right after the text is handed over, whatever the presenter does with
                // it.
                mInputView.setText("");
            }
        });
        view.findViewById(R.id.chatui_chat_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Toggles: an open panel switches back to input, a closed one opens.
                changeBottomView(mFunctionPanel.getVisibility() == View.VISIBLE ? BOTTOM_VIEW_INPUT : BOTTOM_VIEW_FUNCTION);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each row pairs a function type with its label string; on click, the type goes into
        // ChatFunctionItem.funcType.
        for (final int[] item : SDK_FUNCTION_ITEMS) {
            TextView itemView = (TextView) inflater.inflate(R.layout.chatui_chat_function_item, mFunctionPanel, false);
            itemView.setText(item[1]);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (mPresenter != null) {
                        ChatFunctionItem functionItem = new ChatFunctionItem();
                        functionItem.funcType = item[0];
                        mPresenter.onChatFunctionClicked(functionItem);
                    }
                }
            });
            mFunctionPanel.addView(itemView);
        }
    }

    void resetConversation(Bundle arguments) {
        // Called by ChatActivity when a new intent arrives for the page already shown.
        mChatConvCreator.resetConversation(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enters on every resume, so coming back from another page enters the conversation again.
        mChatConvCreator.callConversationEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 贴近听筒时熄屏引起的onPause：仍在会话中
        if (mAudioController.isCausedByWakeLock()) {
            return;
        }
        // The draft is saved before quitting, while the conversation is still current.
        if (mPresenter != null) {
            mPresenter.updateConversationDraftStatus();
        }
        mChatConvCreator.callConversationQuit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mTopBarController.unregisterConnectivityChangeReceiver();
        mAudioController.unRegister();
        mAudioController.destroy();
        // Stops any audio message still playing when the page is destroyed.
        AudioMsgHelper.stopPlay();
        if (mPresenter != null) {
            mPresenter.releaseResources();
        }
        // Released after the presenter, matching the order the two were set up in.
        mChatConvCreator.releaseResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets first chance. If there is none, or it reports the result unhandled,
        // the host's function item dependency receives it.
        if (mPresenter == null || !mPresenter.onActivityResult(requestCode, resultCode, data)) {
            ChatUiSdk.getChatFunctionItemDependency().onChatActivityResult(getContext(), requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatImageClick(ChatImageClickEvent event) {
        mChatAdapter.onChatImageClicked(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAdapterNotify(ChatAdapterNotifyEvent event) {
        // Each redraw recomputes audio playing from whether a message is currently playing.
        mAudioController.setAudioPlaying(AudioMsgHelper.sCurrentPlayMsg != null);
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * 选中的常用语放入输入框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCommonLanguage(ClickCommonLanguageEvent event) {
        setInputContent(event.phrase);
        // Switching to input after setting the phrase closes the function panel and focuses the
        // box.
        changeBottomView(BOTTOM_VIEW_INPUT);
    }

    /**
     * 功能面板的常用语：前台的聊天页打开常用语页面，来源取打开会话时带入的port
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonLanguage(CommonLanguageEvent event) {
        ConvBean convBean = mChatConvCreator.getChatContext().getConvBean();
        Map<String, String> srcMap = mChatConvCreator.getSrcMap();
        // Only a resumed page opens it, so a chat page in the background ignores the event. port
        // is null when no src map or key exists.
        if (convBean != null && isResumed()) {
            ShowCommonLanguageActivity.start(requireContext(), String.valueOf(convBean.convId), srcMap == null ? null : srcMap.get("port"));
        }
    }

    /**
     * 长按群成员头像：输入框中@该成员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarLongClick(AvatarLongClickEvent event) {
        if (event.userInfo != null && !TextUtils.isEmpty(event.userInfo.name)) {
            // Appends at the end of the text, not at the cursor, and adds a trailing space.
            mInputView.getText().append("@").append(event.userInfo.name).append(" ");
            changeBottomView(BOTTOM_VIEW_INPUT);
        }
    }

    @Override
    public void setPresenter(IChatContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void refreshInputLayout(boolean showAccountMenu, List<AccountMenuButtonInfo> accountMenus) {
        // An account menu hides the whole input bar; the menu list itself is not used here.
        mInputBar.setVisibility(showAccountMenu ? View.GONE : View.VISIBLE);
    }

    @Override
    public void insertInputContent(String pngPath) {
        // The path is both the image file and the text under the span; a file that can't be
        // decoded inserts nothing.
        Drawable drawable = Drawable.createFromPath(pngPath);
        if (drawable == null) {
            return;
        }
        // The image is square at the text size; for example, 42px text gives a 42x42 drawable.
        int size = (int) mInputView.getTextSize();
        drawable.setBounds(0, 0, size, size);
        // With no selection getSelectionStart returns -1, so the insert goes at the start.
        int start = Math.max(mInputView.getSelectionStart(), 0);
        mInputView.getText().insert(start, pngPath);
        // The span covers exactly the inserted path characters, so that text is drawn as the
        // image.
        mInputView.getText().setSpan(new ImageSpan(drawable), start, start + pngPath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void deleteInputContent() {
        // Sends a delete key down event to the box, so removal follows the keyboard's delete
        // rules.
        mInputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void addMsg(Msg msg) {
        mChatAdapter.add(msg);
    }

    @Override
    public void notifyDataSetChanged() {
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public Editable getInputContent() {
        return mInputView.getText();
    }

    @Override
    public void setInputContent(CharSequence content) {
        mInputView.setText(content);
        // Moves the cursor to the end of the new content.
        mInputView.setSelection(mInputView.getText().length());
    }

    @Override
    public void changeBottomView(int bottomView) {
        // Only the function value opens the panel and any other value closes it; only the input
        // value also focuses the text box.
        mFunctionPanel.setVisibility(bottomView == BOTTOM_VIEW_FUNCTION ? View.VISIBLE : View.GONE);
        if (bottomView == BOTTOM_VIEW_INPUT) {
            mInputView.requestFocus();
        }
    }

    @Override
    public List<Msg> getAdapterDatas() {
        return mChatAdapter.getDatas();
    }

    @Override
    public void setAdapterDatas(List<Msg> msgs) {
        mChatAdapter.setDatas(msgs);
    }

    @Override
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void scrollToEndOfList() {
        // An empty list has nothing to scroll to, which also avoids position -1.
        if (mChatAdapter.getItemCount() > 0) {
            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void scrollToEndOfListDelay(long delayMs) {
        // Posted on the list view, so the scroll runs on the main thread after the delay.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToEndOfList();
            }
        }, delayMs);
    }

    @Override
    public void setListViewSelection(int position) {
        // Negative positions are clamped to 0, and the item is placed at the top edge with no
        // offset.
        mLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), 0);
    }

    @Override
    public void ptrRefreshComplete() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 未读消息较多时显示“n条新消息”，点击滚动到第一条未读消息
     */
    @Override
    public void setFastReadButton(List<FastReadPosition> positions) {
        // Only the first entry is used; an empty list or show false hides the button.
        final FastReadPosition position = positions.isEmpty() ? null : positions.get(0);
        if (position == null || !position.show) {
            mFastReadButton.setVisibility(View.GONE);
            return;
        }
        mFastReadButton.setText(position.text);
        mFastReadButton.setVisibility(View.VISIBLE);
        // A new listener each call, capturing this position; the button hides itself after the
        // jump.
        mFastReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                setListViewSelection(position.position);
                mFastReadButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideAccountMenuClickLoading() {
        // 没有公众号菜单的加载提示
    }

    @Override
    public void markRead() {
        ConvBean convBean = mChatConvCreator.getChatContext().getConvBean();
        // Marks read only while resumed, so messages arriving with the page in the background stay
        // unread.
        if (isResumed() && convBean != null) {
            IM.getInstance().markRead(convBean.convId, null);
        }
    }
}
