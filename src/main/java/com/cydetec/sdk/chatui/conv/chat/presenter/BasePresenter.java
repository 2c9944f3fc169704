/*
 * Drives a chat screen's input actions as the shared base for concrete chat presenters: subclasses
 * supply the sender and receiver, and this class routes user actions to them. Text, GIFs, gallery
 * picks, camera captures and locations end in a sender call, while emoji only edit the input box
 * through the view. The gallery and camera flows first request runtime permissions, then start an
 * activity with one of the request codes below, and onActivityResult maps each code back to the
 * matching send. The photo file is kept from takePhoto until the result arrives, and data passed
 * to sendToCurrentConv is consumed once.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.lanvanix.LanvaNix;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.camera.CameraActivity;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.event.CommonLanguageEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter implements IChatContract.IPresenter {

    private static final String TAG = "BasePresenter";
    /**
     * Base for the request codes below, which count down from it: location is 996, at-someone 997,
     * take photo 998 and pick picture 999, so each stays distinct inside onActivityResult.
     */
    public static final int REQUEST_CODE_FIRST = 1000;
    public static final int REQ_SEND_LOCATION = REQUEST_CODE_FIRST - 4;
    /**
     * This class's onActivityResult does not handle this code and returns false for it, leaving it
     * to a subclass.
     */
    protected static final int REQ_AT_SOMEONE = REQUEST_CODE_FIRST - 3;
    private static final int REQ_PICK_PICTURE = REQUEST_CODE_FIRST - 1;
    private static final int REQ_TAKE_PHOTO = REQUEST_CODE_FIRST - 2;
    /**
     * Upper limit passed to the gallery picker, so one pick can send at most nine items.
     */
    private static final int MAX_SEND_PICTURE_COUNT = 9;

    protected IChatContract.IView mChatView;
    protected IChatContract.ISender mChatSender;
    protected IChatContract.IReceiver mChatReceiver;
    /**
     * May be null; onChatFunctionClicked checks it before opening a web function.
     */
    protected ConvBean mConvBean;
    protected MyInfoBean mMyInfo;
    protected ChatConvCreator mChatConvCreator;

    /**
     * Taken from the creator in the constructor, which also gives it the current user and
     * conversation.
     */
    @Nullable
    protected ChatContext mChatContext;
    /**
     * One-shot forwarding or preset data. sendToCurrentConv replaces it and clears it after
     * sending, but keeps it while a preview waits for confirmation.
     */
    @Nullable
    protected ChatArgumentAnalyser.ChatInitData mInitData = null;
    /**
     * Target file created in takePhoto before the camera starts and read back in onActivityResult
     * for REQ_TAKE_PHOTO; it stays null until the first capture.
     */
    private File mPhotograph;

    /**
     * Stores the inputs, then builds collaborators in a fixed order. createSender and
     * createReceiver are called from here, so a subclass's overrides run before that subclass's
     * own field initializers and constructor body, and should rely only on their parameters.
     */
    public BasePresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean, ChatConvCreator chatConvCreator,
                         IChatContract.IView view, @Nullable ChatArgumentAnalyser.ChatInitData initData) {
        Logg.i(TAG, "onCreatePresenter: myInfoBean" + myInfoBean);
        Logg.i(TAG, "onCreatePresenter: convBean" + convBean);
        mChatView = view;
        mConvBean = convBean;
        mMyInfo = myInfoBean;
        mChatConvCreator = chatConvCreator;
        mInitData = initData;
        //注意：内部对象构造顺序
        mChatSender = createSender(mConvBean, mMyInfo, mChatView);
        mChatReceiver = createReceiver(mConvBean, mMyInfo, mChatView);
        mChatContext = mChatConvCreator.getChatContext();

        mChatContext.setMyInfo(mMyInfo);
        mChatContext.setConvBean(mConvBean);

        //在Sender和Recevier设置完成之后再进行
        refreshInputLayout();
        // The view receives the presenter only after the sender, receiver and input layout are
        // ready, and message listening starts last.
        mChatView.setPresenter(this);
        mChatReceiver.registerMsgListener();
    }

    @Override
    public void onAtCharacterInput() {
        //默认不处理@输入
    }

    protected abstract IChatContract.ISender createSender(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView view);

    protected abstract IChatContract.IReceiver createReceiver(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView view);

    /**
     * The default calls the view with false and null. Subclasses may override it, and it runs from
     * the constructor once sender and receiver exist.
     */
    protected void refreshInputLayout() {
        mChatView.refreshInputLayout(false, null);
    }

    /**
     * Undoes the constructor's setup by releasing the sender and unregistering the receiver's
     * listener. Overrides must call super, as CallSuper marks, or the listener stays registered.
     */
    @Override
    @CallSuper
    public void releaseResources() {
        mChatSender.releaseResources();
        mChatReceiver.unregisterMsgListener();
    }

    /**
     * Returns true for the three codes started in this class whatever the result code, so the
     * caller knows the result was consumed. Any other code, REQ_AT_SOMEONE included, returns
     * false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logg.i(TAG, "onActivityResult: requestCode: %d, resultCode: %d", requestCode, resultCode);
        switch (requestCode) {
            case REQ_PICK_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    final List<ImageItem> selected = GalleryActivity.getData(intent);
                    // An empty or missing selection sends nothing. Otherwise each item goes out as
                    // its own message in selection order, and items whose type is neither 0 nor 1
                    // are skipped.
                    if (!CollectionUtil.isEmpty(selected)) {
                        // 发送图片
                        for (ImageItem imageItem : selected) {
                            // 0: 图片, 1: 视频
                            if (imageItem.getType() == 0) {
                                mChatSender.sendImageMessage(imageItem.getImagePath());
                            } else if (imageItem.getType() == 1) {
                                mChatSender.sendVideoMessage(imageItem.getImagePath(), imageItem.getThumbPath());
                            }
                        }
                    }
                }
                return true;
            case REQ_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    VideoLocalCacheBean videoCache = CameraActivity.getVideoLocalCacheBean(intent);
                    // A video bean in the returned intent wins over the photo. Otherwise the photo
                    // is sent only if the file exists, so a capture that wrote nothing sends
                    // nothing.
                    boolean hasPhoto = mPhotograph != null && mPhotograph.exists();
                    if (videoCache != null) {
                        mChatSender.sendVideoMessage(videoCache.local_video_path, videoCache.local_thumbnail_path);
                    } else if (hasPhoto) {
                        FileUtils.scanPhotos(mPhotograph.getAbsolutePath(), mChatView.getActivity());
                        mChatSender.sendImageMessage(mPhotograph.getAbsolutePath());
                    }
                }
                return true;
            case REQ_SEND_LOCATION:
                // Requires an intent. A missing zoom level extra falls back to 0, and the
                // thumbnail path or location bean may still reach the sender as null.
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // 发送位置信息消息
                    final int zoomLevel = intent.getIntExtra("extra_map_level", 0);
                    final String mapThumbnail =
                            intent.getStringExtra("extra_map_thumbnail_path");
                    final LocationBean locationBean = intent.getParcelableExtra("extra_location_bean");
                    mChatSender.sendLocationMessage(zoomLevel, mapThumbnail, locationBean);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void sendInputtedText(String text, String msgAttr) {
        MsgAttrBean msgAttrBean = null;
        if (!TextUtils.isEmpty(msgAttr)) {
            try {
                msgAttrBean = JsonTools.fromJson(msgAttr, MsgAttrBean.class);
                if(msgAttrBean != null) {
                    msgAttrBean.isBizForcibleReplace = new Object();
                }
            } catch (Exception e) {
                Logg.e(TAG, "sendInputtedText parse msgAttr json exception = " + e.getMessage());
            }
        }
        mChatSender.sendMessage(-1, text, msgAttrBean);
    }

    @Override
    public void onChatFunctionClicked(@NonNull ChatFunctionItem chatFunctionItem) {
        Logg.i(TAG, "onFunctionClicked: " + chatFunctionItem);
        switch (chatFunctionItem.funcType) {
            case 1: // 相册
                selectPicsFromGallery();
                break;
            case 2: // 拍照
                takePhoto();
                break;
            case 7: // 常用语
                // Common phrases are not shown here; a CommonLanguageEvent is posted on the
                // default EventBus for a subscriber to act on.
                EventBus.getDefault().post(new CommonLanguageEvent());
                break;
            case 11: // 网页
                // A web function with no conversation is ignored, because the scheme handler needs
                // the conversation id.
                if (mConvBean == null) {
                    break;
                }
                SchemeUtil.interceptUrlSchemeInSDK(mChatView.getActivity(), mConvBean.convId, chatFunctionItem.url);
                break;
            default:
                if (ChatUiSdk.getChatUiDependency().isDebug()) {
                    throw new AssertionError("Non sdk chat function should be handled by sdk user. ");
                } else {
                    Logg.e(TAG, "Non sdk chat function should be handled by sdk user. " + chatFunctionItem);
                }
                break;
        }
    }

    @Override
    public void sendGifEmoticon(GifEmoticonMsgBean gifEmoticonMsgBean) {
        Logg.i(TAG, "sendGifEmoticon: " + gifEmoticonMsgBean);
        if (gifEmoticonMsgBean == null) {
            return;
        }
        String emoticon = MsgContentUtils.formatGifEmoticonBean(gifEmoticonMsgBean);
        if (TextUtils.isEmpty(emoticon)) {
            return;
        }
        // 109: GIF表情消息类型
        mChatSender.sendMessage(109, emoticon, null);
    }

    @Override
    public void sendEmoji(GifEmoticonManageBean emoticonBean) {
        Logg.i(TAG, "addEmojiEmoticon: " + emoticonBean);
        if (emoticonBean == null) {
            return;
        }
        mChatView.insertInputContent(emoticonBean.pngPath);
    }

    @Override
    public void deleteEmoji() {
        Logg.i(TAG, "deleteEmoji: ");
        mChatView.deleteInputContent();
    }

    /**
     * 选择相册图片
     */
    private void selectPicsFromGallery() {
        LjPermissionUtil.with(mChatView.getActivity())
                .requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                ).onCallBack(new LjPermissionUtil.PermissionCallBack() {
            @Override
            public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                if (deniedList != null && deniedList.size() > 0) {
                    List<String> deniedText = PermissionUtil.transformText(mChatView.getActivity(), deniedList);
                    String permissionDesc = mChatView.getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", deniedText));
                    //直接创建一个Dialog
                    new AlertDialog.Builder(mChatView.getActivity())
                            .setCancelable(false)
                            .setTitle(R.string.chatui_permission_tips)
                            .setMessage(permissionDesc)
                            .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the analytics bridge returns 1, the handler returns at
                                    // once, so the dialog is not dismissed and settings does not
                                    // open.
                                    if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                        return;
                                    }
                                    dialog.dismiss();
                                    LjPermissionUtil.openSettingPage(mChatView.getActivity());
                                }
                            })
                            .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {
                    Intent intent = GalleryActivity.buildStartIntent(mChatView.getActivity(), MAX_SEND_PICTURE_COUNT);
                    mChatView.startActivityForResult(intent, REQ_PICK_PICTURE);
                }
            }
        }).begin();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        LjPermissionUtil.with(mChatView.getActivity())
                .requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                        }
                ).onCallBack(new LjPermissionUtil.PermissionCallBack() {
            @Override
            public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                if (deniedList != null && deniedList.size() > 0) {
                    List<String> deniedText = PermissionUtil.transformText(mChatView.getActivity(), deniedList);
                    String permissionDesc = mChatView.getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", deniedText));
                    //直接创建一个Dialog
                    new AlertDialog.Builder(mChatView.getActivity())
                            .setCancelable(false)
                            .setTitle(R.string.chatui_permission_tips)
                            .setMessage(permissionDesc)
                            .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                        return;
                                    }
                                    dialog.dismiss();
                                    LjPermissionUtil.openSettingPage(mChatView.getActivity());
                                }
                            })
                            .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                        return;
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {
                    mPhotograph = FileUtils.buildPhotoFile();
                    Logg.i(TAG, "takePicture, path: " + mPhotograph);
                    Intent intent;
                    ChatUiSp chatUiSp = ChatUiSp.getInstance();
                    // The stored video policy picks the camera. Exactly "enable" starts
                    // CameraActivity, which can return a video. Any other value, null included,
                    // uses the system image capture intent.
                    boolean isSupportVideoCache = TextUtils.equals(chatUiSp.getVideoPolicy(), "enable");
                    if (isSupportVideoCache) {
                        // 我们自己的相机 base video record
                        intent = new Intent(mChatView.getActivity(), CameraActivity.class);
                        intent.putExtras(CameraActivity.buildIntentExtras(mPhotograph.getAbsolutePath()));
                    } else {
                        Uri uri;
                        // From API 24 (N) a file URI cannot be handed to another app, so a
                        // FileProvider content URI is used. Its authority is the plugin context's
                        // package name plus ".chatui.fileprovider" and must match a provider
                        // declared in the manifest.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Android 10 forbids writing the media store's _data: the camera gets the file through a FileProvider
                            uri = FileProvider.getUriForFile(LanvaNix.getPluginContext(), LanvaNix.getPluginContext().getPackageName() + ".chatui.fileprovider", mPhotograph);
                        } else {
                            uri = Uri.fromFile(mPhotograph);
                        }
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the image to this URI, which is why the
                        // REQ_TAKE_PHOTO branch checks the file rather than the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    mChatView.startActivityForResult(intent, REQ_TAKE_PHOTO);
                }
            }
        }).begin();
    }

    @Override
    public void sendToCurrentConv(ChatArgumentAnalyser.ChatInitData chatInitData) {
        mInitData = chatInitData;
        if (mInitData != null) {
            //构造预览消息
            if (mInitData.mIsNeedConfirm && mInitData.mTransferMsgBean != null) {
                Logg.i(TAG, "sendToCurrentConv , IsNeedConfirm is true ");
                final Msg previewMsg = new Msg();
                // -9999: 转发消息预览类型
                previewMsg.setMsgType(-9999);
                previewMsg.setMsgContent(JsonTools.toJson(mInitData.mTransferMsgBean));
                // The preview is added to the list and the method returns with mInitData kept, so
                // nothing is sent until confirmation.
                mChatView.addMsg(previewMsg);
                mChatView.notifyDataSetChanged();
                return;
            } else {
                Logg.i(TAG, "sendToCurrentConv , IsNeedConfirm is false ");
            }
            //直接发送消息
            mChatSender.setSrcMap(mInitData.mSrcMap);
            if (mInitData.mTransferMsgBean != null && mChatSender != null) {
                // The transfer bean is split into parallel lists of types and contents that are
                // sent together. With no transfer bean, preset text is appended to what is already
                // typed rather than replacing it.
                Pair<List<Integer>, List<String>> msgTypeListAndContentList = mInitData.mTransferMsgBean.parseToMsgTypeListAndMsgContentList();
                mChatSender.sendMessageList(msgTypeListAndContentList.first, msgTypeListAndContentList.second);
            } else if (!TextUtils.isEmpty(mInitData.mPresetMsgContent)) {
                mChatView.setInputContent(mChatView.getInputContent().append(mInitData.mPresetMsgContent));
            }
            // Cleared so the data is used only once; a later send needs a new call with fresh
            // data.
            mInitData = null;
        }
    }

    @Override
    public IChatContract.ISender getSender() {
        // Returns the sender built in the constructor; this class never replaces it afterwards.
        return this.mChatSender;
    }

    @Override
    public IChatContract.IReceiver getReceiver() {
        return this.mChatReceiver;
    }
}
