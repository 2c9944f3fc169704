/*
 * Maps each message to a RecyclerView view type and later builds the matching handler.
 * getItemViewType works out a (side, key) pair, reading card JSON for 330 and 331 and falling back
 * to key 0 when the chosen side's table has no entry. It then stores the pair in mViewTypes and
 * returns the pair's index. obtain turns that index back into the pair and asks the same factory
 * table for a new handler. The list only grows and is never cleared, so an index keeps its meaning
 * for the manager's lifetime.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 为每条消息选出绘制它的处理器：自己发的在右侧，别人发的在左侧，标明居中的通用卡片在中间。
 * 通用卡片按子模板或折叠状态取合成类型，还没有卡片数据的330为加载中。所在一侧没有处理器的类型按未知消息(0)显示。
 * 每个(侧, 类型)对应一个RecyclerView视图类型，不同侧的视图不会互相复用
 */
public class MsgHandlerManager {
    static final int SIDE_LEFT = 0;
    static final int SIDE_MIDDLE = 1;
    static final int SIDE_RIGHT = 2;
    private static final int UNKNOWN_MSG_TYPE = 0;

    private final MsgHandlerParam mParam;
    private final MsgHandlerFactory mFactory = new MsgHandlerFactory();
    /**
     * 下标即视图类型，值为{侧, 类型}
     */
    private final List<int[]> mViewTypes = new ArrayList<>();

    public MsgHandlerManager(MsgHandlerParam param) {
        mParam = param;
    }

    public int getItemViewType(Msg msg) {
        UniversalCardBean card = null;
        int key = msg.getMsgType();
        // For 331 the content is the card itself; for 330 the content wraps the card as a JSON
        // string in cardData.
        if (key == 331) {
            card = JsonTools.fromJson(msg.getMsgContent(), UniversalCardBean.class);
            key = cardKey(331, card);
        } else if (key == 330) {
            UniversalCardMsgBean wrapper = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (wrapper != null && !TextUtils.isEmpty(wrapper.cardData)) {
                card = JsonTools.fromJson(wrapper.cardData, UniversalCardBean.class);
            }
            // Example: a 330 whose content does not parse gives key 0. If cardData is empty the
            // key stays 330, which is the loading case. A collapsed card gives the collapsed type.
            key = wrapper == null ? UNKNOWN_MSG_TYPE : card == null ? 330 : cardKey(330, card);
        }
        int side = TextUtils.equals(msg.getMsgFrom(), mParam.mChatContext.getMyUserId()) ? SIDE_RIGHT : SIDE_LEFT;
        // Middle is chosen only when the middle table has a handler. Otherwise the sender's side
        // is kept and the key is checked against that side's table.
        if (card != null && card.showInMiddle && table(SIDE_MIDDLE).get(key) != null) {
            side = SIDE_MIDDLE;
        } else if (table(side).get(key) == null) {
            key = UNKNOWN_MSG_TYPE;
        }
        // Linear search over the pairs seen so far. The list holds one entry per distinct (side,
        // key) pair.
        for (int i = 0; i < mViewTypes.size(); i++) {
            if (mViewTypes.get(i)[0] == side && mViewTypes.get(i)[1] == key) {
                return i;
            }
        }
        mViewTypes.add(new int[]{side, key});
        return mViewTypes.size() - 1;
    }

    /**
     * 折叠的卡片为折叠类型，已知子模板为合成类型，其余为未知消息
     */
    private static int cardKey(int msgType, UniversalCardBean card) {
        if (card == null) {
            return UNKNOWN_MSG_TYPE;
        }
        if (card.collapse) {
            return MsgContentUtils.getCollapsedMsgType(msgType);
        }
        return card.templateType >= 1 && card.templateType <= 10
                ? MsgContentUtils.getRedefineMsgType(msgType, card.templateType) : UNKNOWN_MSG_TYPE;
    }

    /**
     * viewType must come from getItemViewType on this same instance, because indices only have
     * meaning within its own mViewTypes list.
     */
    public MsgItemHandler obtain(int viewType) {
        int[] sideAndKey = mViewTypes.get(viewType);
        return table(sideAndKey[0]).get(sideAndKey[1]).newHandler(mParam);
    }

    private SparseArray<INewMsgHandler> table(int side) {
        switch (side) {
            case SIDE_RIGHT:
                return mFactory.getRightMsgHandlerFactory();
            case SIDE_MIDDLE:
                return mFactory.getMiddleMsgHandlerFactory();
            default:
                return mFactory.getLeftMsgHandlerFactory();
        }
    }
}
