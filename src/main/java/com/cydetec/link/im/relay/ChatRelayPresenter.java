/*
 * Drives a contact picker for relaying a message: it builds header tabs, recent conversations and
 * followed or organization contacts, hands each list to the view, and tracks which contacts are
 * chosen. loadData runs initData first, then starts two asynchronous fetches whose results reach
 * the view through separate load methods. Selection callbacks from list items either open the
 * relay dialog at once in single-choose mode or collect up to ten entries in multi-choose mode. A
 * view must be attached before loadData, and detachView cancels the pending fetches.
 */
package com.cydetec.link.im.relay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.link.im.R;
import com.cydetec.link.im.relay.contactitem.GroupConvChildItem;
import com.cydetec.link.im.relay.contactitem.OtherContactsItem;
import com.cydetec.link.util.UIConfig;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupCategory;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactsInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.ContactTagListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.LabelListItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.OnSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.conv.group.create.contacts.CreateGroupContactsListHelper;
import com.cydetec.sdk.chatui.conv.group.create.contacts.childlist.CreateGroupContactsChildItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatRelayPresenter<V extends IChatRelay.IView>
        implements OnSelectionStatusChangeListener,
        CreateGroupContactsListCallback, ContactChooseCallback, IChatRelay.IPresenter {
    private static final String TAG = "ChatRelayPresenter";
    private ConvBean mConvBean;
    private Msg mRelayMsg;
    /**
     * Held weakly so the presenter does not keep the view alive; getView returns null once the
     * view is collected.
     */
    protected Reference<V> mView;

    /**
     * Every fetch started in loadData is added here so detachView can cancel them all together.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private MyInfoBean mMyInfoBean;
    private String orgName;//组织名称
    private String orgCode;
    //头部标签数据
    private List<IContactListItem> mHeaderData = new ArrayList<>();
    //已选中的用户Ucid或会话convId和类型等信息
    private HashMap<Object, SelectedContactInfo> mSelectedContacts = new HashMap<>();
    //new contacts初始值集合，二手房、新房、海外客户、租房、职能同事
    private SparseArray<String> mInitOtherContactsArray;
    /**
     * Stays null unless the relayed message has msg_type 2; when set, only users whose type is in
     * this list are shown.
     */
    private List<Integer> mUserTypes;
    //单选多选,默认单选，点击多选按钮多选， 完成按钮，重置默认
    private boolean mIsSingleChoose = true;
    /**
     * Number of header tab items, passed to the view as the offset at which the recent contacts
     * section starts.
     */
    private int mLastHeadPosition;
    /**
     * 判断是否是在线带看消息
     */
    private boolean mIsOnlineDaiKanMsg;


    public ChatRelayPresenter(ConvBean convBean) {
        mConvBean = convBean;
    }

    public void attachView(V v) {
        mView = new WeakReference<V>(v);
    }

    protected V getView() {
        return mView.get();
    }

    public boolean isViewAttached() {
        return mView != null && mView.get() != null;
    }

    public void detachView() {
        // Cancels in-flight fetches first, so their callbacks do not reach a view that is being
        // torn down.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        // Nulling the reference makes isViewAttached report false afterwards.
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * 数据初始化
     */
    private void initData(Bundle bundle, Context context) {
        // Organization name and code stay null when the user info or its org is missing; orgCode
        // is later passed as is to the contacts group fetch.
        mMyInfoBean = ChatUiSdk.getMyInfo();
        if (mMyInfoBean != null && mMyInfoBean.userOrgBean != null) {
            orgName = mMyInfoBean.userOrgBean.orgName;
            orgCode = mMyInfoBean.userOrgBean.orgCode;
        }
        // Type 2 switches to the online-showing mode: contacts are filtered to user type 2 and the
        // search and multi-choose controls are hidden.
        if (bundle.getInt("msg_type") == 2) {
            mIsOnlineDaiKanMsg = true;
            mUserTypes = new ArrayList<>();
            mUserTypes.add(2);
        }
        boolean hideNewContact = bundle.getBoolean("hide_newcontact");
        //new contacts初始值集合，0 二手房 1 新房 2 海外客户 3 租房 4 职能同事
        mInitOtherContactsArray = new SparseArray<>();
        // hide_newcontact suppresses every header tab; otherwise each business tab also depends on
        // its UIConfig flag.
        if (!hideNewContact && UIConfig.getInstance().hasBuyHouseTab()) {
            mInitOtherContactsArray.put(OtherContactKey.KEY_SECOND_HOUSE, context.getResources().getString(R.string.create_new_conv_second_house));
        }
        if (!hideNewContact && UIConfig.getInstance().hasNewHouseHouseTab()) {
            mInitOtherContactsArray.put(OtherContactKey.KEY_NEW_HOUSE, context.getResources().getString(R.string.create_new_conv_new_house));
        }
        if (!hideNewContact && UIConfig.getInstance().hasOverseasCustomerTab()) {
            mInitOtherContactsArray.put(OtherContactKey.KEY_OVERSEA, context.getResources().getString(R.string.create_new_conv_overseas_customer));
        }
        if (!hideNewContact && UIConfig.getInstance().hasRentHouseTab()) {
            mInitOtherContactsArray.put(OtherContactKey.KEY_CUSTOMER, context.getResources().getString(R.string.create_new_conv_rent_house));
        }
        // In the online-showing mode the workmate tab is never added, even when new contacts are
        // not hidden.
        if (mIsOnlineDaiKanMsg) {
            getView().hideSearchLayoutAmdMutiChoose();
        } else {
            if (!hideNewContact) {
                mInitOtherContactsArray.put(OtherContactKey.KEY_NEW_CONTACT, context.getResources().getString(R.string.create_new_conv_workmate));
            }
        }
        // SparseArray iterates keys in ascending order, so tabs appear as 0 to 4 regardless of
        // insertion order; for example keys 0, 3 and 4 yield three items and mLastHeadPosition 3.
        for (int i = 0; i < mInitOtherContactsArray.size(); i++) {
            int key = mInitOtherContactsArray.keyAt(i);
            OtherContactsItem otherContactsItem = new OtherContactsItem(key, mInitOtherContactsArray.get(key), getView());
            mHeaderData.add(otherContactsItem);
        }
        mLastHeadPosition = mInitOtherContactsArray.size();
    }

    @Override
    public void loadData(Msg relayMsg, Bundle bundle, Context context) {
        // The message is stored before any selection can occur, because statistics events in
        // onContactSelectionStatusChanged report it.
        mRelayMsg = relayMsg;
        initData(bundle, context);
        //需要展示的Tab内容，二手房、新房、海外客户、租房、职能同事
        getView().loadOtherContacts(mHeaderData);
        //获取最近联系人
        mCompositeSubscription.add(IM.getInstance().fetchConvList(
                new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> response) {
                        if (response == null) {
                            return;
                        }
                        // The helper's list is used with index 1 as the recent chats section; both
                        // this callback and loadRecentContacts read that position.
                        List<IContactListItem> resultList = CreateGroupContactsListHelper.convertRecentContactsList(context, ChatRelayPresenter.this, response, mUserTypes);
                        //在线带看消息直接加载最近联系人
                        if (mIsOnlineDaiKanMsg) {
                            loadRecentContacts(resultList);
                            return;
                        }
                        // Unless hide_groupcontact is set, group conversations (convType 2) from
                        // the same response are appended to the section at index 1.
                        boolean needHideGroup = bundle.getBoolean("hide_groupcontact");
                        if (!needHideGroup) {
                            //最近群聊
                            IContactListItem recentGroupConv = resultList.get(1);
                            List<IContactListChildItem> listItem = convertRecentConvGroupList(response);
                            // With no group conversations the section keeps whatever the helper
                            // placed there, including its empty placeholder.
                            if (CollectionUtil.isEmpty(listItem)) {
                                loadRecentContacts(resultList);
                                return;
                            }
                            List<IContactListChildItem> children = recentGroupConv.getChildren();
                            // An empty placeholder at the head is removed so it is not shown
                            // alongside real group entries.
                            if (children.get(0) instanceof EmptyViewChildItem) {
                                children.remove(0);
                            }
                            children.addAll(listItem);
                        }
                        loadRecentContacts(resultList);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "fetch recent contact error ", e);
                    }
                }));
        // 获取我的关注，组织架构（即群聊）
        mCompositeSubscription.add(ContactsManager.getInstance().fetchContactsGroupCacheFirst(
                orgCode, new CallBackWithEventListener<ContactsInfo>() {
                    @Override
                    public void onProcessMessageEvent(MessageProcessEvent event, Object... args) {
                        if (event == MessageProcessEvent.CACHE_LOADED && args != null && args.length > 0 && args[0] instanceof ContactsInfo) {
                            onSetContactsGroupInfoData((ContactsInfo) args[0], context);
                        }
                    }

                    @Override
                    public void onResponse(ContactsInfo response) {
                        if (response == null) {
                            return;
                        }
                        onSetContactsGroupInfoData(response, context);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "fetch my follow, group contact error ", e);
                    }
                }));
    }

    /**
     * Builds the followed items first, then organization groups, and always hands the combined
     * list to the view even when no categories exist.
     */
    private void onSetContactsGroupInfoData(ContactsInfo groupInfo, Context context) {
        List<IContactListItem> resultList = new ArrayList<>();
        // 我的关注
        List<IContactListItem> followItemList = CreateGroupContactsListHelper.
                convertMyFollowingItems(context, this, groupInfo.followTagList, mUserTypes);
        resultList.addAll(followItemList);
        if (CollectionUtil.isEmpty(groupInfo.categoryList)) {
            getView().loadGroupContacts(resultList);
            return;
        }
        // 群组
        List<IContactListItem> groupContactList = convertGroupContactList(context, groupInfo.categoryList, groupInfo.orgUserList);
        resultList.addAll(groupContactList);
        getView().loadGroupContacts(resultList);
    }

    @Override
    public boolean changeChooseMode(Context context) {
        // Toggles and returns the new mode, true meaning single-choose.
        mIsSingleChoose = !mIsSingleChoose;
        return mIsSingleChoose;
    }

    @Override
    public List<SelectedContactInfo> getSelectedContactList() {
        // Returns a fresh list of the selected values; the order follows HashMap iteration, not
        // the order of selection.
        List<SelectedContactInfo> result = new ArrayList<>();
        if (mSelectedContacts.isEmpty()) {
            return result;
        }
        result.addAll(mSelectedContacts.values());
        return result;

    }

    @Override
    public List<IContactListItem> getOtherContactItemList() {
        return mHeaderData;
    }

    @Override
    public void onSelectionStatusChanged(ShortUserInfo userInfo, boolean selected, int position) {
        // Wraps a plain user as a selection with no conversation; the list position is ignored.
        onContactSelectionStatusChanged(new SelectedContactInfo(null, userInfo), selected);
    }

    @Override
    public String getMyUserId() {
        return mMyInfoBean != null ? mMyInfoBean.userId : null;
    }

    @Override
    public boolean isSingleChoose() {
        return mIsSingleChoose;
    }

    @Override
    public boolean isUserSelected(String userId) {
        return isContactSelected(userId);
    }

    @Override
    public boolean isUserReserved(String userId) {
        // No user is ever treated as reserved in this picker.
        return false;
    }

    @Override
    public boolean isContactSingleChoose() {
        return mIsSingleChoose;
    }

    @Override
    public boolean isContactSelected(Object object) {
        // The key is a conversation id for conversation entries and a user ucid for user entries,
        // matching how onContactSelectionStatusChanged stores them.
        return mSelectedContacts.containsKey(object);
    }

    @Override
    public void onContactSelectionStatusChanged(SelectedContactInfo selectedContactInfo, boolean selected) {
        //单选直接弹出转发确认
        if (mIsSingleChoose) {
            List<SelectedContactInfo> selectedContactInfos = new ArrayList<>();
            selectedContactInfos.add(selectedContactInfo);
            getView().showRelayDialog(selectedContactInfos);
            return;
        }
        //多选转发
        Object userInfo;
        // Conversation entries are keyed by convId and user entries by ucid, so one person picked
        // from two sections counts once.
        if (selectedContactInfo.isConvInfo()) {
            userInfo = selectedContactInfo.getConvBean().convId;
        } else {
            userInfo = selectedContactInfo.getUserInfo().ucid;
        }
        if (selected) {
            // With ten entries already stored the eleventh is refused, the view is told to uncheck
            // it, and no statistics event is sent.
            if (mSelectedContacts.size() == MAX_SELECTED_COUNT) {
                getView().showLimitSelectionDialog();
                // notify checkbox unselected
                getView().notifyDataUpdate(selectedContactInfo, false, mSelectedContacts.size());
                return;
            }
            mSelectedContacts.put(userInfo, selectedContactInfo);
            getView().addSelectedAvatar(selectedContactInfo);
        } else {
            // Removing a key that is not stored leaves the map unchanged but the view is still
            // updated.
            mSelectedContacts.remove(userInfo);
            getView().removeSelectedAvatar(selectedContactInfo);
        }
        // The view receives the new count after the change, e.g. 3 after adding a third contact.
        getView().notifyDataUpdate(selectedContactInfo, selected, mSelectedContacts.size());

        ChatUiSdk.getChatStatisticalAnalysisDependency()
                .onRelayMsgCheckBoxClickEvent(mConvBean, mRelayMsg, String.valueOf(userInfo), selected);
    }

    /**
     * Upper bound for multi-choose selections, checked before each addition.
     */
    private static final int MAX_SELECTED_COUNT = 10;


    /**
     * 最近联系人加载
     */
    private void loadRecentContacts(List<IContactListItem> list) {
        // Sorts the recent section newest first unless it is empty or shows the empty placeholder;
        // the view always gets the list at the header offset.
        List<IContactListChildItem> children = list.get(1).getChildren();
        if (CollectionUtils.isEmpty(children) || (children.get(0) instanceof EmptyViewChildItem)) {
            getView().loadRecentContacts(mLastHeadPosition, list);
        } else {
            Collections.sort(children, mRecentConvComparator);
            getView().loadRecentContacts(mLastHeadPosition, list);
        }

    }

    private Comparator<IContactListChildItem> mRecentConvComparator = new Comparator<IContactListChildItem>() {
        // Uses the latest of the conversation's modify time, last message send time and draft
        // time; for example 100, 250 and 180 give 250.
        private long getMaxTime(IContactListChildItem item) {
            ConvBean convBean = null;
            if (item instanceof GroupConvChildItem) {
                convBean = ((GroupConvChildItem) item).mConvBean;
            } else if (item instanceof CreateGroupContactsChildItem) {
                convBean = ((CreateGroupContactsChildItem) item).mConvBean;
            }
            // Items without a conversation score 0 and therefore sort after all timed items.
            if (convBean == null) {
                return 0;
            }
            long time = convBean.modifyTime;
            if (convBean.latestMsg != null) {
                time = Math.max(time, convBean.latestMsg.getSendTime());
            }
            if (convBean.draftBean != null) {
                time = Math.max(time, convBean.draftBean.getTime());
            }
            return time;
        }

        @Override
        public int compare(IContactListChildItem item1, IContactListChildItem item2) {
            // Arguments are reversed so larger times come first, giving descending order.
            return Long.signum(getMaxTime(item2) - getMaxTime(item1));
        }
    };


    /**
     * 转换最近群聊列表
     */
    private List<IContactListChildItem> convertRecentConvGroupList(List<ConvBean> recentConvList) {
        List<IContactListChildItem> resultList = new ArrayList<>();
        if (CollectionUtil.isEmpty(recentConvList)) {
            return resultList;
        }
        // 过滤出群聊数据
        for (ConvBean convBean : recentConvList) {
            // Only conversations of type 2 are kept as group entries.
            if (convBean.convType == 2) {
                resultList.add(new GroupConvChildItem(convBean, this));
            }
        }
        return resultList;
    }

    /**
     * 转换为联系人列表
     *
     * @param groupCategoryList 联系人列表的标签
     */
    private List<IContactListItem> convertGroupContactList(Context context, List<ContactGroupCategory> groupCategoryList, List<ShortUserInfo> orgUserList) {
        List<IContactListItem> resultList = new ArrayList<>();
        List<ContactGroupCategory> tempCategoryList = new ArrayList<>();
        // 我的组织
        ContactGroupCategory orgCategory = null;
        // A system category becomes the user's organization, the last one winning if several
        // exist; other categories are kept only when they hold groups.
        for (ContactGroupCategory category : groupCategoryList) {
            if (category != null) {
                if (category.is_system_group_category) {
                    orgCategory = category;
                } else if (CollectionUtil.isNotEmpty(category.group_list)) {
                    tempCategoryList.add(category);
                }
            }
        }
        // Other categories come first, each as a label followed by one tagged section per group
        // with members.
        for (ContactGroupCategory category : tempCategoryList) { //  其他组织
            LabelListItem labelListItem = new LabelListItem(-7,
                    category.group_category_name);
            resultList.add(labelListItem);
            if (CollectionUtil.isEmpty(category.group_list)) {
                continue;
            }
            for (ContactGroupInfo groupInfo : category.group_list) { // 群组
                if (CollectionUtil.isEmpty(groupInfo.users)) {
                    continue;
                }
                this.convertGroupContactChildrenItems(context, groupInfo.users, groupInfo.group_name, null, resultList);
            }
        }
        // The organization block is emitted only when its category has groups; it starts with the
        // org user list titled by the org name, then its groups.
        if (orgCategory != null && !CollectionUtil.isEmpty(orgCategory.group_list)) { // 我的组织
            LabelListItem labelListItem = new LabelListItem(-7,
                    orgCategory.group_category_name);
            resultList.add(labelListItem);
            this.convertGroupContactChildrenItems(context, orgUserList, this.orgName, context.getResources().getString(R.string.chatui_contacts_label_my_org), resultList);
            for (ContactGroupInfo groupInfo : orgCategory.group_list) { // 群组
                if (CollectionUtil.isEmpty(groupInfo.users)) {
                    continue;
                }
                this.convertGroupContactChildrenItems(context, groupInfo.users, groupInfo.group_name, null, resultList);
            }
        }
        return resultList;
    }

    /**
     * 一级联系人和一级标签对应
     */
    private void convertGroupContactChildrenItems(Context context, List<ShortUserInfo> users, String tagName, String orgName, List<IContactListItem> resultList) {
        List<IContactListChildItem> children = new ArrayList<>(); // 联系人
        // An empty user list still yields a section holding an empty placeholder, whereas users
        // all removed by the type filter yield no section at all.
        if (CollectionUtil.isEmpty(users)) {
            children.add(new EmptyViewChildItem(context.getResources().getString(R.string.chatui_contacts_empty_groups_prompt)));
        } else {
            ContactsUtil.sortUserNameByPinYin(users);
            for (ShortUserInfo userInfo : users) {
                if (userInfo == null) {
                    continue;
                }
                // Null entries and users whose type is not in mUserTypes are skipped; with no
                // filter every non-null user is kept.
                if (CollectionUtil.isNotEmpty(mUserTypes) && !mUserTypes.contains(userInfo.type)) {
                    continue;
                }
                CreateGroupContactsChildItem recentContactChildItem = new CreateGroupContactsChildItem(userInfo, null, this);
                children.add(recentContactChildItem);
            }
        }
        if (CollectionUtil.isEmpty(children)) {
            return;
        }
        // With an empty tag name the constructor without the second label is used.
        if (TextUtils.isEmpty(tagName)) {
            resultList.add(new ContactTagListItem(-1, tagName, children));
        } else {
            resultList.add(new ContactTagListItem(-1, tagName, orgName, children));
        }
    }
}
