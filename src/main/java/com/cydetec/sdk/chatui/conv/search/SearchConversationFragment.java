/*
 * Searches the conversation list as the user types and shows matches through a
 * ConversationListAdapter whose row text is overridden to show the matching message. Each
 * keystroke calls search, which fetches all conversations and hands them to searchMsgs. searchMsgs
 * matches names at once and queries each other conversation's local messages, counting answers
 * until all have come back. mSearchCount stamps each search so only the newest may call show. show
 * replaces mFoundMsgs before setting the rows, so binding reads the matching map.
 */
package com.cydetec.sdk.chatui.conv.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.convlist.AccountConversationListFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConversationListAdapter;
import com.cydetec.sdk.chatui.conv.convlist.MsgConversationListFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 搜索会话：名称或文本消息中含有关键字的会话，最新的在前；按消息找到的会话显示找到的那条消息。
 * 关键字为空或没有结果时显示没有符合条件的会话。界面由getPluginContext()加载
 */
public class SearchConversationFragment extends Fragment {
    private static final int MSG_TYPE_TEXT = -1;

    private RecyclerView mListView;
    private View mEmptyView;
    private ConversationListAdapter mAdapter;
    /**
     * Maps a conversation id to the message that matched it; conversations matched by name have no
     * entry.
     */
    private final Map<Long, Msg> mFoundMsgs = new HashMap<>();
    /**
     * 每次搜索加一，只显示最后一次搜索的结果
     */
    private int mSearchCount;

    /**
     * 加载界面和资源的Context，默认为所在的Activity
     */
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getPluginContext()).inflate(R.layout.chatui_fragment_search_conversation, container, false);
        mListView = ViewHelper.findView(view, R.id.chatui_search_conv_list);
        mListView.setLayoutManager(new LinearLayoutManager(getPluginContext()));
        mAdapter = new ConversationListAdapter(getPluginContext(), new ConversationListAdapter.OnConvClickListener() {
            @Override
            public void onConvClick(ConvBean conv, View view) {
                // Type 3 conversations open through the account list's opener; every other type
                // opens the chat page.
                if (conv.convType == 3) {
                    AccountConversationListFragment.openConv(getActivity(), conv, view);
                } else {
                    MsgConversationListFragment.openConv(getActivity(), conv);
                }
            }

            @Override
            public void onConvLongClick(ConvBean conv, View view) {
                ChatUiSdk.getChatConvListDependency().onConvItemLongClicked(getActivity(), conv, view);
            }
        }) {
            @Override
            protected CharSequence getContent(ConvBean conv) {
                // A matched message replaces the usual draft or latest-message line.
                Msg found = mFoundMsgs.get(conv.convId);
                return found != null ? getMsgContent(conv, found) : super.getContent(conv);
            }
        };
        mListView.setAdapter(mAdapter);
        ViewGroup emptyContainer = ViewHelper.findView(view, R.id.chatui_search_conv_empty);
        // The dependency may return no view; the container itself still serves as the empty view.
        View noData = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(getPluginContext(), emptyContainer, false, 3);
        if (noData != null) {
            emptyContainer.addView(noData);
        }
        mEmptyView = emptyContainer;
        EditText input = ViewHelper.findView(view, R.id.chatui_search_conv_input);
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // The initial empty keyword shows the empty state straight away.
        search("");
        return view;
    }

    private void search(String keyword) {
        // Incrementing before any asynchronous work makes every earlier search stale.
        final int searchCount = ++mSearchCount;
        // Trimmed and lowercased with Locale.ROOT so matching does not depend on the device
        // language; e.g. ' Hello ' becomes 'hello'.
        final String key = keyword.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            // A blank keyword shows no conversations without fetching the list.
            show(Collections.<ConvBean>emptyList(), Collections.<Long, Msg>emptyMap());
            return;
        }
        IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convs) {
                searchMsgs(searchCount, key, convs);
            }

            @Override
            public void onError(IMException e) {
                show(Collections.<ConvBean>emptyList(), Collections.<Long, Msg>emptyMap());
            }
        });
    }

    /**
     * 名称不含关键字的会话再找最新一条含关键字的文本消息，都有结果后按会话原来的顺序显示
     */
    private void searchMsgs(final int searchCount, final String key, final List<ConvBean> convs) {
        // Slots are indexed by the conversation's position, so results keep the fetched order
        // whatever order the answers arrive in.
        final ConvBean[] found = new ConvBean[convs.size()];
        final Map<Long, Msg> foundMsgs = new HashMap<>();
        // Held in a one-element array so the callbacks can decrement it; it starts at one per
        // conversation.
        final int[] waiting = {convs.size()};
        for (int i = 0; i < convs.size(); i++) {
            final int index = i;
            final ConvBean conv = convs.get(i);
            if (conv.name != null && conv.name.toLowerCase(Locale.ROOT).contains(key)) {
                found[index] = conv;
                // A name match needs no message query, so it counts as answered at once and has no
                // found message.
                waiting[0]--;
                continue;
            }
            IM.getInstance().queryLocalConvMsgs(conv.convId, MSG_TYPE_TEXT, new CallBackListener<List<Msg>>() {
                @Override
                public void onResponse(List<Msg> msgs) {
                    // Every matching message overwrites the previous one, so the last match in the
                    // returned list's order is the one shown.
                    for (Msg msg : msgs) {
                        if (msg.getMsgContent() != null && msg.getMsgContent().toLowerCase(Locale.ROOT).contains(key)) {
                            found[index] = conv;
                            foundMsgs.put(conv.convId, msg);
                        }
                    }
                    answered();
                }

                @Override
                public void onError(IMException e) {
                    // A failed query still counts as answered, so the search finishes with that
                    // conversation left out.
                    answered();
                }

                private void answered() {
                    // Shows only when this was the last outstanding answer and no newer search has
                    // started.
                    if (--waiting[0] == 0 && searchCount == mSearchCount) {
                        show(found, foundMsgs);
                    }
                }
            });
        }
        // Covers the case where waiting has already reached 0 here, e.g. an empty list or every
        // conversation matched by name, when no callback would call show.
        if (waiting[0] == 0 && searchCount == mSearchCount) {
            show(found, foundMsgs);
        }
    }

    private void show(ConvBean[] found, Map<Long, Msg> foundMsgs) {
        // Drops empty slots, e.g. [A, null, C] becomes [A, C].
        List<ConvBean> convs = new ArrayList<>();
        for (ConvBean conv : found) {
            if (conv != null) {
                convs.add(conv);
            }
        }
        show(convs, foundMsgs);
    }

    private void show(List<ConvBean> convs, Map<Long, Msg> foundMsgs) {
        // The map is replaced before setDatas so the rebind reads the new matches.
        mFoundMsgs.clear();
        mFoundMsgs.putAll(foundMsgs);
        mAdapter.setDatas(convs);
        mEmptyView.setVisibility(convs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
