/*
 * Lets the user choose one or more recipients for a forwarded message, then passes that choice on
 * to a confirmation dialog, a callback route, or a VR-intent page. The static startActivity
 * methods pack the message fields into intent extras. onCreate rebuilds a Msg from those extras,
 * creates the presenter and the views, and asks the presenter to load the contact lists. The
 * presenter drives the screen through the IChatRelay.IView callbacks: it fills the lists, adds and
 * removes selected avatars, and reports the selection count, which this activity shows on the
 * right title button. That button also switches between single and multi choice. While the keyword
 * box holds non-blank text, a search fragment is shown over the list.
 */
package com.cydetec.link.im.relay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.im.ui.ChooseVrIntentActivity;
import com.cydetec.link.im.ui.ChooseWorkmateActivity;
import com.cydetec.link.im.ui.IMRouterActivity;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListAdapter;
import com.cydetec.sdk.chatui.component.contacts.ui.listitem.IContactListItem;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.group.create.search.CreateGroupSearchContactsFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing forward recipients. It must be started with extras and a logged-in session,
 * otherwise onCreate finishes it straight away.
 */
public class ChatRelayNewActivity extends ChatUiBaseActivity implements View.OnClickListener, IChatRelay.IView {

    private static final String TAG = "ChatRelayNewActivity";
    /**
     * Parameter keys under which the callback route receives the chosen ucids and the calling
     * activity.
     */
    public static final String FLAG_RETURN_USERS = "userlist";
    public static final String FLAG_RETURN_CONTEXT = "activity";
    /**
     * When the launching intent carries a non-empty value here, relayMsg calls this route with the
     * chosen ucids instead of opening the relay dialog.
     */
    public static final String FLAG_CALLBACK_SCHEMA = "callback_schema";
    public static final String FLAG_HIDE_GROUPCONTACT = "hide_groupcontact";
    /**
     * Optional title text; initView falls back to the share_title string when it is absent or
     * empty.
     */
    public static final String FLAG_CHECK_TITLE = "check_title";
    /**
     * When true, the right title button is made invisible, so the screen stays in single-choice
     * mode.
     */
    public static final String FLAG_ONLY_SINGLE = "only_single";
    public static final String FLAG_HIDE_NEWCONTACT = "hide_newcontact";

    /**
     * Extra keys for the message fields, read back by initRelayMsg; initShareBundle reads the type
     * and content under the same literal strings.
     */
    public static final String MSG_TYPE = "msg_type";
    /**
     * 站外客户选择页的 requestCode
     */
    public static final int OVERSEA_REQUESTCODE = 1000;
    /**
     * Only written when the list is non-empty; it travels inside the extras that are handed to the
     * presenter's loadData.
     */
    public static final String CONV_TYPE_LIST = "conv_type_list";
    /**
     * 站外客户列表页地址
     */
    private static final String DEBUG_URL_FOR_OVERSEAS_SHARE = "http://203.0.113.10:8090/#/custom/im/list";
    /**
     * Put into the extras as "url" when the overseas entry is chosen in onOtherContactClick.
     */
    private static final String RELEASE_URL_FOR_OVERSEAS_SHARE = "https://overseas.example/#/custom/im/list";

    public static final String MSG_CONTENT = "msg_content";
    public static final String MSG_ID = "msg_id";
    public static final String CONV_ID = "conv_id";
    public static final String MSG_SUMMARY = "msg_summary";

    private TextView mTitleLeftTv;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;

    private LinearLayout mSearchLayout;

    private EditText mSearchKeywordEditText;
    private ContactsListAdapter mAdapter;
    protected ChatRelayPresenter<ChatRelayNewActivity> mPresenter;

    private ExpandableListView mListView;
    private RecyclerView mSelectedAvatarRecyclerView;
    private SelectedContactAdapter mSelectedAvatarAdapter;
    private CreateGroupSearchContactsFragment mSearchContactFragment;
    /**
     * True while the search fragment is attached; show and hide check it so the fragment is
     * neither replaced on every keystroke nor removed when absent.
     */
    private boolean mIsSearching;
    private Msg mRelayMsg;
    /**
     * Share payload built in onCreate; onActivityResult later adds userId and userName to it
     * before routing.
     */
    private Bundle mShareBundle;
    private ImeHelper mImeHelper;
    private ConvBean mConvBean;

    /**
     * The group list last passed to the adapter, kept so loadGroupContacts can remove those rows
     * before inserting a new list.
     */
    private List<IContactListItem> lsGroupList = null;

    /**
     * Expects a non-null msg. Only convAttr, convType and convId are copied into a new ConvBean,
     * so the parcelled extra carries just those three fields.
     */
    public static void startActivity(Context context, @Nullable ConvBean convBean, Msg msg) {
        Intent intent = new Intent(context, ChatRelayNewActivity.class);
        intent.putExtra(MSG_TYPE, msg.getMsgType());
        intent.putExtra(MSG_CONTENT, msg.getMsgContent());
        intent.putExtra(MSG_ID, msg.getMsgId());
        intent.putExtra(CONV_ID, msg.getConvId());
        if (null != convBean) {
            ConvBean copy = new ConvBean();
            copy.convAttr = convBean.convAttr;
            copy.convType = convBean.convType;
            copy.convId = convBean.convId;
            intent.putExtra("conv_bean", copy);
        }
        intent.putExtra(MSG_SUMMARY, msg.getMsgSummary());
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument overload with no restriction on conversation types.
     */
    public static void startActivity(Context context, @Nullable ConvBean convBean, int msgType, String msgContent) {
        startActivity(context, convBean, msgType, msgContent, null);
    }

    /**
     * 限制可转发会话类型时使用
     */
    public static void startActivity(Context context, @Nullable ConvBean convBean, int msgType, String msgContent, @Nullable ArrayList<Integer> convTypeList) {
        // Unlike the Msg overload, this one stores no message id, conversation id or summary, so
        // initRelayMsg later reads 0, 0 and null for them.
        Intent intent = new Intent(context, ChatRelayNewActivity.class);
        intent.putExtra(MSG_TYPE, msgType);
        if (null != convBean) {
            ConvBean copy = new ConvBean();
            copy.convAttr = convBean.convAttr;
            copy.convType = convBean.convType;
            copy.convId = convBean.convId;
            intent.putExtra("conv_bean", copy);
        }
        intent.putExtra(MSG_CONTENT, msgContent);
        // A null or empty list leaves the extra out entirely.
        if (CollectionUtil.isNotEmpty(convTypeList)) {
            intent.putExtra(CONV_TYPE_LIST, convTypeList);
        }
        context.startActivity(intent);
    }

    /**
     * Rebuilds a Msg from the extras; a missing int or long key reads as 0 and a missing string as
     * null.
     */
    private static Msg initRelayMsg(Bundle bundle) {
        Msg msg = new Msg();
        msg.setMsgContent(bundle.getString(MSG_CONTENT));
        msg.setMsgType(bundle.getInt(MSG_TYPE));
        msg.setMsgId(bundle.getLong(MSG_ID));
        msg.setConvId(bundle.getLong(CONV_ID));
        msg.setMsgSummary(bundle.getString(MSG_SUMMARY));
        return msg;
    }

    /**
     * Wraps one user, given by ucid and name with no conversation bean, into a one-item list and
     * runs the normal relay flow.
     */
    public static void relayMsg(ConvBean convBean, Bundle shareValue, String ucid, String name, Activity activity) {
        List<SelectedContactInfo> list = new ArrayList<>(1);
        ShortUserInfo shortUserInfo = new ShortUserInfo();
        shortUserInfo.ucid = ucid;
        shortUserInfo.name = name;
        list.add(new SelectedContactInfo(null, shortUserInfo));
        relayMsg(activity, convBean, list, shareValue);
    }

    /**
     * Checks are made in this order: a type 2 message, then a callback route, then the dialog. A
     * type 2 message therefore never reaches the route or the dialog, and only the first contact
     * is used, so the list must hold at least one entry.
     */
    public static void relayMsg(Activity activity, ConvBean convBean, List<SelectedContactInfo> contactList, Bundle shareValue) {
        Msg msg = initRelayMsg(shareValue);
        // 消息类型 2：转发 VR 链接，需先选择意向
        if (msg.getMsgType() == 2) {
            relayChooseVrIntent(activity, contactList.get(0), shareValue);
            return;
        }
        // The route is read from the given activity's own intent, not from shareValue.
        String callBackSchema = activity.getIntent().getStringExtra(FLAG_CALLBACK_SCHEMA);
        if (!TextUtils.isEmpty(callBackSchema)) {
            ArrayList<String> arrayList = new ArrayList<>();
            // Collects the ucids in the same order as the selected contacts.
            for (int i = 0; i < contactList.size(); i++) {
                arrayList.add(contactList.get(i).getUserInfo().ucid);
            }

            Router.create(callBackSchema).with(FLAG_RETURN_CONTEXT, activity).with(FLAG_RETURN_USERS, arrayList).call();
            return;
        }
        new RelayMsgDialog(activity, convBean, msg, contactList, shareValue).show();
    }

    /**
     * The receiver comes from the conversation's peer when the contact has a conversation bean,
     * otherwise from the contact's user info. A toast is shown when neither yields a user.
     */
    private static void relayChooseVrIntent(Context context, SelectedContactInfo contactInfo, Bundle shareValue) {
        ConvBean convBean = contactInfo.getConvBean();
        if (shareValue == null) {
            return;
        }
        ShortUserInfo userInfo;
        if (convBean != null) {
            userInfo = ConvUiHelper.getPeerInfo(convBean);
        } else {
            userInfo = contactInfo.getUserInfo();
        }
        if (userInfo == null) {
            ToastUtil.toast(context, R.string.vr_relay_prompt_no_user_info);
            return;
        }
        Intent intent = new Intent(context, ChooseVrIntentActivity.class);
        // Writes receiver_id into the caller's bundle itself, then passes the whole bundle on as
        // the new page's extras.
        shareValue.putString("receiver_id", userInfo.ucid);
        intent.putExtras(shareValue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the theme is in place when the layout
        // inflates.
        setTheme(R.style.Theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_relay_new);
        // Returning here skips initPresenter, which is why onDestroy null-checks mPresenter.
        if (!ChatUiSdk.isLogin()) {
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        // The conversation bean must be read before initPresenter, because the presenter takes it
        // in its constructor. initView must run before loadData, since it wires the presenter into
        // the avatar adapter and creates the adapters that the view callbacks fill.
        mRelayMsg = initRelayMsg(extras);
        initShareBundle(extras);
        mConvBean = extras.getParcelable("conv_bean");
        initPresenter();
        initView(extras);
        mPresenter.loadData(mRelayMsg, extras, this);
    }

    @Override
    protected void onDestroy() {
        // Releases the subscriptions held in the inherited composite before the presenter lets go
        // of this view.
        mCompositeSubscription.unsubscribe();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    private void initPresenter() {
        mPresenter = new ChatRelayPresenter<>(mConvBean);
        mPresenter.attachView(this);
    }

    /**
     * Only type and data are copied here. userId and userName are added later, when the overseas
     * customer page returns.
     */
    private void initShareBundle(Bundle extras) {
        // Only type and content are copied; the recipient fields are added on the overseas result
        // path.
        mShareBundle = new Bundle();
        mShareBundle.putInt("type", extras.getInt("msg_type"));
        mShareBundle.putString("data", extras.getString("msg_content"));
    }

    private void initView(Bundle bundle) {
        mTitleLeftTv = findViewById(R.id.base_title_action_back);
        mTitleCenterTv = findViewById(R.id.base_title_center_title);
        mTitleRightTv = findViewById(R.id.base_title_right_text_btn);
        mTitleLeftTv.setText(getResources().getString(R.string.chatui_cancel));
        //如果没有传递checkTitle，显示默认标题
        String checkTitle = getIntent().getExtras().getString(FLAG_CHECK_TITLE);
        if (!TextUtils.isEmpty(checkTitle)) {
            mTitleCenterTv.setText(checkTitle);
        } else {
            mTitleCenterTv.setText(getResources().getString(R.string.share_title));
        }
        mTitleRightTv.setText(getResources().getString(R.string.add_more));
        // Plain-text style with no right padding. notifyDataUpdate restores this same style when
        // the selection falls back to zero.
        mTitleRightTv.setBackground(null);
        mTitleRightTv.setPadding(DensityUtil.dip2px(this, 10),
            DensityUtil.dip2px(this, 4),
            0, DensityUtil.dip2px(this, 4));

        mTitleLeftTv.setOnClickListener(this);
        mTitleRightTv.setOnClickListener(this);
        //只能单聊的情况，不显示多选按钮
        if (getIntent().getExtras().getBoolean(FLAG_ONLY_SINGLE, false)) {
            mTitleRightTv.setVisibility(View.INVISIBLE);
        }
        mImeHelper = new ImeHelper(this);

        // Hides the base title's own search bar; this screen uses search_ll with its own keyword
        // box.
        findViewById(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        mSearchLayout = findViewById(R.id.search_ll);
        mSelectedAvatarRecyclerView = findViewById(R.id.rv_selected_avatar);
        mSearchKeywordEditText = findViewById(R.id.et_search_keyword);
        mSearchKeywordEditText.addTextChangedListener(new SearchKeywordChangeWatcher());
        // The search key only hides the keyboard, because the watcher already searches on every
        // text change.
        mSearchKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mImeHelper.hideIme();
                    return true;
                }
                return false;
            }
        });
        mSelectedAvatarAdapter = new SelectedContactAdapter();
        // The presenter receives taps on selected avatars, so removing a selection from this row
        // goes through it.
        mSelectedAvatarAdapter.setContactChooseCallback(mPresenter);
        mSelectedAvatarRecyclerView.setAdapter(mSelectedAvatarAdapter);
        mSelectedAvatarRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mListView = findViewById(R.id.expandable_list_view_contacts_list);
        mAdapter = new ContactsListAdapter(this);
        mListView.setAdapter(mAdapter);

        // Collapse and expand each report an analytics event with the group's name, passing false
        // for collapse and true for expand.
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

                //成员展开操作-收起
                ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgGroupExpandClickEvent(mConvBean, mRelayMsg, mAdapter.getGroup(groupPosition).getGroupItemName(), false);
            }
        });
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //成员展开操作-展开
                ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgGroupExpandClickEvent(mConvBean, mRelayMsg, mAdapter.getGroup(groupPosition).getGroupItemName(), true);
            }
        });
        mSearchKeywordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //顶部搜索框点击操作
                ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgSearchBarClickEvent(mConvBean, mRelayMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for OVERSEA_REQUESTCODE is handled; anything else is ignored.
        if (requestCode == OVERSEA_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            Intent intent;
            String ucid = data.getStringExtra("ucid");
            String name = data.getStringExtra("name");
            // If either value is missing, the error is logged and the screen stays open with the
            // share bundle unchanged.
            if (TextUtils.isEmpty(ucid) || TextUtils.isEmpty(name)) {
                Logg.e(TAG, "oversea activity result error, ucid or name is null : ucid = " + ucid + ";name = " + name);
                return;
            }
            // Completes the share bundle with the chosen customer, then routes through
            // IMRouterActivity with the chat-detail target id and closes this screen.
            mShareBundle.putString("userId", ucid);
            mShareBundle.putString("userName", name);
            intent = new Intent(this, IMRouterActivity.class);
            intent.putExtra("data", mShareBundle);
            intent.putExtra("id", ChatDetailActivity.class.getSimpleName());
            intent.putExtras(intent);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_title_action_back) {
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // With nothing selected the button switches the choice mode; with at least one
            // selection it starts the relay.
            List<SelectedContactInfo> selectedContactList = mPresenter.getSelectedContactList();
            if (selectedContactList.size() == 0) {
                // A true result puts the label back to add_more, the label set in initView, and
                // re-inserts the other-contact entries at the head. A false result shows
                // add_single and removes those head rows.
                boolean state = mPresenter.changeChooseMode(this);
                List<IContactListItem> otherContactItemList = mPresenter.getOtherContactItemList();
                if (state) {
                    mTitleRightTv.setText(getResources().getString(R.string.add_more));
                    mAdapter.updateList(otherContactItemList, false, true);
                    // The group at index size + 1 is expanded only if it exists. For example, with
                    // 3 other-contact entries, group 4 opens only when the adapter has at least 5
                    // groups.
                    if (mAdapter.getGroupCount() > otherContactItemList.size() + 1) {
                        mListView.expandGroup(otherContactItemList.size() + 1);
                    }
                } else {
                    mTitleRightTv.setText(getResources().getString(R.string.add_single));

                    mAdapter.removeHeadItems(otherContactItemList.size());
                    //进入多选之前，点击多选按钮
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgMutiSelectionButtonClick(mConvBean, mRelayMsg);
                }
                mAdapter.notifyDataSetChanged();
                // Switching mode always ends any search and clears the keyword.
                hideSearchContactFragment();
                mSearchKeywordEditText.setText(null);
            } else {
                showRelayDialog(selectedContactList);
                //点击多选之后，点击转发按钮
                ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgConfirmButtonClickEvent(mConvBean, mRelayMsg, mPresenter.getSelectedContactList().size());

            }
        }
    }

    @Override
    public void hideSearchLayoutAmdMutiChoose() {
        mSearchLayout.setVisibility(View.GONE);
        mTitleRightTv.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataUpdate(SelectedContactInfo selectedContactInfo, boolean isChecked, int selectedCount) {
        // A count of zero returns to the plain single-choice style. Otherwise the button becomes a
        // green button with right padding and a label formatted with the count, so 3 selections
        // gives finish_with_num filled with 3.
        if (selectedCount == 0) {
            mTitleRightTv.setText(getResources().getString(R.string.add_single));
            mTitleRightTv.setBackground(null);
            mTitleRightTv.setPadding(DensityUtil.dip2px(this, 10),
                DensityUtil.dip2px(this, 4),
                0, DensityUtil.dip2px(this, 4));
        } else {
            mTitleRightTv.setBackground(getResources().getDrawable(R.drawable.chatui_bg_link_green_btn));
            mTitleRightTv.setText(getResources().getString(R.string.finish_with_num, selectedCount));
            mTitleRightTv.setPadding(DensityUtil.dip2px(this, 10),
                DensityUtil.dip2px(this, 4),
                DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 4));
        }

        mAdapter.notifyDataSetChanged();

        // A pick made from search results is reported to the fragment with source 3, then search
        // closes. Clearing the text fires the watcher, whose hide call then does nothing because
        // mIsSearching is already false.
        if (mIsSearching && null != selectedContactInfo.getUserInfo()) {
            // 3：选择来源为搜索列表
            mSearchContactFragment.onSelectionStatusChanged(selectedContactInfo.getUserInfo(), isChecked, 3);
            hideSearchContactFragment();
            mSearchKeywordEditText.setText(null);
        }
    }

    @Override
    public void loadOtherContacts(List<IContactListItem> contactItemList) {
        mAdapter.updateList(contactItemList);
    }

    @Override
    public void loadRecentContacts(int groupIndex, List<IContactListItem> recentContactItemList) {
        // Expands the group after groupIndex, i.e. the one at groupIndex + 1.
        mAdapter.updateList(groupIndex, recentContactItemList);
        mListView.expandGroup(groupIndex + 1);
    }

    @Override
    public void loadGroupContacts(List<IContactListItem> contactItemList) {
        // Removes the previous group rows so repeated loads do not stack. The clear empties the
        // same list object that was passed in earlier.
        if (null != lsGroupList) {
            mAdapter.removetData(lsGroupList);
            lsGroupList.clear();
            lsGroupList = null;
        }
        lsGroupList = contactItemList;

        mAdapter.updateList(contactItemList, false, false);

    }

    @Override
    public void addSelectedAvatar(SelectedContactInfo contactInfo) {
        // Scrolls to the last position so the newest avatar is visible.
        mSelectedAvatarAdapter.addContact(contactInfo);
        int selectedItemCount = mSelectedAvatarAdapter.getItemCount();
        mSelectedAvatarRecyclerView.scrollToPosition(selectedItemCount - 1);
    }

    @Override
    public void removeSelectedAvatar(SelectedContactInfo contactInfo) {
        mSelectedAvatarAdapter.removeContact(contactInfo);
        int selectedItemCount = mSelectedAvatarAdapter.getItemCount();
        // After a removal, scrolls to whatever avatar is now last.
        mSelectedAvatarRecyclerView.scrollToPosition(selectedItemCount - 1);
    }

    @Override
    public void showRelayDialog(List<SelectedContactInfo> contactList) {
        // Uses this activity's extras as the share bundle, so the message fields and any callback
        // route come from the launching intent.
        relayMsg(this, mConvBean, contactList, getIntent().getExtras());
    }

    @Override
    public void showLimitSelectionDialog() {
        // The positive button's listener is empty, and the error is also reported to analytics
        // using the same tip text.
        new MyAlertDialog(this)
            .setMessage(getResources().getString(R.string.relay_limit_count_tip))
            .setPositiveButton(R.string.i_get_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        //超过人数限制的错误
        ChatUiSdk.getChatStatisticalAnalysisDependency().onRelayMsgErrorUploadEvent(mConvBean, mRelayMsg, getResources().getString(R.string.relay_limit_count_tip));
    }

    @Override
    public void onOtherContactClick(int key) {
        // Each branch passes these extras on; the customer list is opened with type BUY for
        // second-hand and RENT for the customer entry, and any key not listed does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        switch (key) {
            case OtherContactKey.KEY_SECOND_HOUSE:
                bundle.putInt("type", ConstantUtil.BuyOrRent.BUY);
                IntentUtil.gotoCustomerListActivity(this, bundle);
                break;
            case OtherContactKey.KEY_NEW_HOUSE:
                IntentUtil.gotoNewHouseChooseCustomerList(this, bundle);
                break;
            case OtherContactKey.KEY_OVERSEA:
                bundle.putString("url", RELEASE_URL_FOR_OVERSEAS_SHARE);
                IntentUtil.gotoOverseasChooseCustomerList(this, bundle);
                break;
            case OtherContactKey.KEY_CUSTOMER:
                bundle.putInt("type", ConstantUtil.BuyOrRent.RENT);
                IntentUtil.gotoCustomerListActivity(this, bundle);
                break;
            case OtherContactKey.KEY_NEW_CONTACT:
                Intent intent = new Intent(this, ChooseWorkmateActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * The fragment is created once and reused, with the presenter as its callback.
     * commitAllowingStateLoss lets the transaction run even after the activity state has been
     * saved.
     */
    private void showSearchContactFragment() {
        if (mSearchContactFragment == null) {
            mSearchContactFragment = new CreateGroupSearchContactsFragment();
            mSearchContactFragment.setCallback(mPresenter);
        }
        if (mIsSearching) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.search_contacts_fr, mSearchContactFragment).commitAllowingStateLoss();
        mIsSearching = true;
    }

    /**
     * The flag is cleared before the remove is committed, so repeated calls after the first do
     * nothing.
     */
    private void hideSearchContactFragment() {
        if (!mIsSearching) {
            return;
        }
        mIsSearching = false;
        getSupportFragmentManager().beginTransaction().remove(mSearchContactFragment).commitAllowingStateLoss();
    }

    class SearchKeywordChangeWatcher extends SimpleTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Trimming makes whitespace-only text count as empty: "  ab " searches for "ab", while
            // "   " hides the search.
            String onTextChange = s.toString().trim();
            if (TextUtils.isEmpty(onTextChange)) {
                hideSearchContactFragment();
            } else {
                showSearchContactFragment();
                mSearchContactFragment.performSearch(ChatRelayNewActivity.this, onTextChange);
            }
        }
    }
}
