/*
 * Hosts the screen for a conversation's user card, choosing between a create, an edit and an
 * owner's view of the card. startActivity passes the conversation id as the convId extra; onCreate
 * reads it, attaches a presenter and asks it to load the card, and the presenter answers through
 * the IView callbacks. Each callback swaps one lazily created fragment into the fr_detail
 * container and records it in mCurrentFragment, which then receives back presses and change
 * notifications. Sending a card opens the chat for the same conversation and closes this screen.
 */
package com.cydetec.sdk.chatui.component.usercard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.usercard.bean.UserCard;
import com.cydetec.sdk.chatui.component.usercard.fragment.CreateUserCardFragment;
import com.cydetec.sdk.chatui.component.usercard.fragment.EditUserCardFragment;
import com.cydetec.sdk.chatui.component.usercard.fragment.MyUserCardFragment;
import com.cydetec.sdk.chatui.component.usercard.fragment.UserCardFragment;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;

/**
 * 用户资料管理 Activity
 */
public class UserCardDetailActivity extends ChatUiBaseActivity implements IUserCardDetail.IView {
    private static final String TAG = "UserCardDetailActivity";

    /**
     * Created and attached in onCreate and detached in onDestroy; the fragments receive it through
     * setInitInfo.
     */
    private UserCardDetailPresenter<UserCardDetailActivity> mPresenter;

    private UserCardFragment mCreateUserCardFragment;
    private UserCardFragment mEditUserCardFragment;
    /**
     * Fragment last swapped in. It is null until the presenter's first callback picks one, and
     * while it is null, back simply finishes.
     */
    private UserCardFragment mCurrentFragment;
    private UserCardFragment mMyUserCardFragment;

    /**
     * Stays -1 when the activity starts without extras or without a convId extra.
     */
    private long mConvId = -1;

    /**
     * 跳转到用户信息列表页面
     *
     */
    public static void startActivity(Context context, long convId) {
        Intent intent = new Intent(context, UserCardDetailActivity.class);
        intent.putExtra("convId", convId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and window are set before super.onCreate and setContentView, so the translucent,
        // animation-free window applies before any view is inflated.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_user_card_detail);

        // initBundle must run before loadData so the presenter gets the real conversation id.
        initBundle();
        mPresenter = new UserCardDetailPresenter<>();
        mPresenter.attachView(this);

        mPresenter.loadData(this, mConvId);
    }

    private void initBundle() {
        Bundle b = getIntent().getExtras();
        if (b == null) {
            return;
        }
        mConvId = b.getLong("convId", -1);
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        if (mPresenter != null) {
            mPresenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onBackClick();
        } else {
            finish();
        }
    }

    @Override
    public void initUserCardDetail(UserCard userCard, boolean isMyUserCard) {
        // A null card means the load failed: the user is told and the screen closes without
        // showing a fragment.
        if (userCard == null) {    // 初始化失败
            ToastUtil.toast(this, getResources().getString(R.string.chatui_query_user_card_list_fail));
            finish();
            return;
        }

        // 创建者跳转到我的名片页面
        if (isMyUserCard) {
            changeToMyUserCardFragment(userCard);
        } else { // 不是创建者跳转到 创建页面
            changeToCreateUserCardFragment(userCard);
        }
    }

    @Override
    public void changeToCreateUserCardFragment(UserCard userCard) {
        // Each fragment is created at most once and reused; setInitInfo refreshes its card,
        // presenter and conversation id before every replace.
        if (mCreateUserCardFragment == null) {
            mCreateUserCardFragment = new CreateUserCardFragment();
        }
        mCreateUserCardFragment.setInitInfo(userCard, mPresenter, mConvId);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_detail, mCreateUserCardFragment)
                .commit();

        mCurrentFragment = mCreateUserCardFragment;
    }

    @Override
    public void changeToEditUserCardFragment(UserCard userCard) {
        if (mEditUserCardFragment == null) {
            mEditUserCardFragment = new EditUserCardFragment();
        }
        mEditUserCardFragment.setInitInfo(userCard, mPresenter, mConvId);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_detail, mEditUserCardFragment)
                .commit();

        mCurrentFragment = mEditUserCardFragment;
    }

    @Override
    public void changeToMyUserCardFragment(UserCard userCard) {
        if (mMyUserCardFragment == null) {
            mMyUserCardFragment = new MyUserCardFragment();
        }
        mMyUserCardFragment.setInitInfo(userCard, mPresenter, mConvId);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fr_detail, mMyUserCardFragment)
                .commit();

        mCurrentFragment = mMyUserCardFragment;
    }

    @Override
    public void sendUserCardToChat(UniversalCardBean card) {
        // The card is serialized to JSON and handed to msg with the code 331, together with the
        // same conversation id, to build the chat extras.
        IChatFragmentErtrasBuilderActions action = ChatFragment.buildIntentExtras()
                .convId(mConvId)
                .msg(331, JsonUtil.toJson(card));
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(this, action.get());

        finish();
    }
    @Override
    public void onUserCardExtInfoChanged() {
        // Change notifications go only to the fragment currently shown; before any fragment is
        // shown they are dropped.
        if (mCurrentFragment != null) {
            mCurrentFragment.onUserCardExtInfoChange();
        }
    }

    @Override
    public void onUserCardIntroduceChanged() {
        if (mCurrentFragment != null) {
            mCurrentFragment.onUserCardIntroduceChange();
        }
    }

    @Override
    public void toast(int resId) {
        ToastUtil.toast(this, getResources().getString(resId));
    }

    @Override
    public void toast(String message) {
        // Empty or null messages are ignored instead of showing a blank toast.
        if (TextUtils.isEmpty(message))
            return;
        ToastUtil.toast(this, message);
    }
}
