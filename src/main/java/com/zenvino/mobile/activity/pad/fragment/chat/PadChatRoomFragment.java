/*
 * Runs a tablet chat screen for one friend, backed by a local chat database and a message list
 * shared through static fields. initData reads the friend on a worker thread, then starthd fills
 * the shared list on the handler's thread and asks the server for the friend's profile, whose
 * reply lands in userMsgHeader. Sent text is stored, appended and posted as JSON through the
 * activity. Images go through a picker overlay, onActivityResult, a saving thread, postServer's
 * upload and showMsgHeader, which records the image message. Each refresh, from any thread, is
 * queued through the static handler hd, and the static onReceive appends incoming batches only
 * after isLoad is set.
 */
package com.zenvino.mobile.activity.pad.fragment.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.chat.ChatMsgEntity;
import com.zenvino.mobile.common.chat.PadChatMsgViewAdapter;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.UserData;
import com.zenvino.mobile.common.data.UserUtil;
import com.zenvino.mobile.common.data.chat.ChatDbOpter;
import com.zenvino.mobile.common.data.chat.ChatMessage;
import com.zenvino.mobile.common.data.chat.MessageData;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.DisplayUtil;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.TextUploadUtil;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * 平板聊天室
 */
@SuppressLint("HandlerLeak")
public class PadChatRoomFragment extends Fragment {

    /**
     * View
     */
    private View parentView;

    /**
     * 上层Activity
     */
    PadMainActivity main;

    /**
     * 底层布局
     */
    RelativeLayout botLayout;

    /**
     * 发送文本消息按钮
     */
    Button mSendText;

    /**
     * 选择拍照与相册的背景布局的View
     */
    View backView;

    /**
     * 选择拍照与相册的背景布局内容的View
     */
    LinearLayout selectImageLayout;

    /**
     * 相册按钮
     */
    TextView topBtn;

    /**
     * 拍照按钮
     */
    TextView botBtn;

    /**
     * 取消按钮
     */
    Button cancelSelectBtn;

    /**
     * 拍照的相机Intent类别
     */
    private final int PIC_FROM_CAMERA = 1;// 拍照

    /**
     * 拍照的相册Intent类别
     */
    private final int PIC_FROM＿LOCALPHOTO = 0;// 相册

    /**
     * 拍照或相册Intent后返回相片的Uri
     */
    private static Uri photoUri;

    /**
     * 上传的相片在手机上存储的路径
     */
    String imgPath = "";

    /**
     * 聊天对象的用户信息
     */
    public static String friendName;

    /**
     * 聊天的数据适配器
     */
    static PadChatMsgViewAdapter mAdapter;

    /**
     * DB对象
     */
    static ChatDbOpter db;

    /**
     * 显示所有聊天消息的列表对象
     */
    ListView mListView;

    /**
     * 选择拍照或相册的提醒文本对象
     */
    private TextView selectText;

    /**
     * 当前图像的选择源
     */
    int imageSourceType = 1;

    /**
     * 进入选择拍照或相册时获取图像的方式
     */
    boolean isFromLocat = false;

    /**
     * 渐出与渐入的动画对象
     */
    Animation animDown, aninUp;

    /**
     * 聊天内容的编辑窗口
     */
    EditText mEditTextContent;

    /**
     * 聊天主窗口
     */
    LinearLayout rootLayout;

    /**
     * 处理消息数据集合
     */
    static List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();

    /**
     * 更新輸入法隱藏對象半透對象
     */
    View textBack;

    /**
     * 輸入法對象
     */
    InputMethodManager inputManager;

    /**
     * 是否加載聊天數據
     */
    public static boolean isLoad = false;

    /**
     * ChatRoomFragment控制類別
     */
    static Handler hd = new Handler() {

        // Static so the static onReceive can reach it; callers on other threads send an empty
        // message so the adapter is refreshed on this handler's thread, and nothing happens before
        // starthd has created mAdapter.
        @Override
        public void handleMessage(Message msg) {
            /**
             * 刷新列表
             */
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public static Drawable leftDraw;

    public static Drawable rightDraw;

    /**
     * 消息左頭像
     */
    public static String leftUrl;

    /**
     * 消息右頭像
     */

    public static String rightUrl;

    /**
     * 當前登錄的用戶名
     */
    public static String loginUser;

    /**
     * 聊天對象信息
     */
    UserData userData;

    /**
     * 初始化組件
     */
    private void initComponse() {
        // Every lookup goes through parentView, so this must run after onCreateView has inflated
        // the layout.
        textBack = parentView.findViewById(R.id.main_darkBg);

        selectImageLayout = (LinearLayout) parentView
                .findViewById(R.id.select_image_layout);

        // In sendclick topBtn starts the gallery and botBtn the camera; the ids are used as they
        // stand.
        topBtn = (TextView) parentView.findViewById(R.id.selectimage_bot);

        botBtn = (TextView) parentView.findViewById(R.id.selectimage_top);

        cancelSelectBtn = (Button) parentView
                .findViewById(R.id.selectimage_cancel_btn);
        // All five buttons share sendclick, which tells them apart by view identity or id.
        cancelSelectBtn.setOnClickListener(sendclick);

        selectText = (TextView) parentView
                .findViewById(R.id.select_image_source_text);

        topBtn.setOnClickListener(sendclick);

        botBtn.setOnClickListener(sendclick);

        // 建立透明遮罩对象
        backView = parentView.findViewById(R.id.main_selectImage_bgview);
        // The dim backdrop behind the picker closes it on any touch.
        backView.setOnTouchListener(backTouchLisnter);

        mListView = (ListView) parentView.findViewById(R.id.pad_chat_listview);

        mSendImg = ((Button) parentView.findViewById(R.id.pad_chat_bottom_img));
        mSendText = ((Button) parentView.findViewById(R.id.pad_chat_bottom_text));

        mSendImg.setOnClickListener(sendclick);
        mSendText.setOnClickListener(sendclick);

        mEditTextContent = (EditText) parentView
                .findViewById(R.id.pad_chat_content);

        botLayout = (RelativeLayout) parentView.findViewById(R.id.bot_layout);

        rootLayout = (LinearLayout) parentView.findViewById(R.id.root_layout);

        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when a finger lifts on the list; returning false lets the
                // list still scroll.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    inputManager.hideSoftInputFromWindow(
                            mEditTextContent.getWindowToken(), 0);
                }
                return false;
            }
        });

        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap overlay hides itself, lifts the bottom bar above the keyboard and opens
                // the keyboard; onGlobalLayout shows it again once the keyboard closes.
                textBack.setVisibility(View.INVISIBLE);
                /**
                 * 平板输入法高度
                 */
                int keyboardHeight = DisplayUtil.dip2px(main, 130);
                // Margin is the saved keyboard height minus 130 dp, or 552 minus 130 dp when
                // nothing is saved; with a saved "700" and 130 dp giving 260 px, the bar sits 440
                // px up.
                String padInputMethodHeight = ZenvinoData.getSetting(main,
                        "pad_inputmethod_height");
                if (!Tools.isNull(padInputMethodHeight)) {
                    keyboardHeight = Integer.parseInt(padInputMethodHeight) - keyboardHeight;
                } else {
                    keyboardHeight = 552 - keyboardHeight;
                }

                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) botLayout
                        .getLayoutParams();
                lParams.setMargins(0, 0, 0, keyboardHeight);
                botLayout.setLayoutParams(lParams);
                // The field is made focusable before requestFocus, otherwise the focus request and
                // showSoftInput would have no target.
                mEditTextContent.setFocusable(true);
                mEditTextContent.requestFocus();
                mEditTextContent.setFocusableInTouchMode(true);
                inputManager.showSoftInput(mEditTextContent, 0);
            }
        });
        /**
         * 键盘收起时恢复底部布局
         */
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Detects the keyboard closing so the bottom bar can drop back to its normal
                    // place.
                    @Override
                    public void onGlobalLayout() {
                        // heightDiff is the root view height minus the visible frame; on a 1280 px
                        // root with a 50 px status bar and no keyboard, 1280 minus 1230 minus 50
                        // gives 0.
                        Rect ra = new Rect();
                        rootLayout.getWindowVisibleDisplayFrame(ra);

                        // 屏幕高度
                        int heightDiff = rootLayout.getRootView().getHeight()
                                - (ra.bottom - ra.top);

                        try {
                            // getResources needs the fragment attached to an activity, so layout
                            // passes after detach are skipped.
                            if (isAdded()) {
                                // 状态栏高度
                                int resourceId = getResources()
                                        .getIdentifier(
                                                "status_bar_height",
                                                "dimen", "android");
                                int statusBarHeight;
                                // If the platform has no status bar dimen, the status bar is not
                                // subtracted and heightDiff stays larger.
                                if (resourceId > 0) {
                                    statusBarHeight = getResources()
                                          .getDimensionPixelSize(resourceId);
                                    heightDiff -= statusBarHeight;
                                }
                                if (heightDiff > 0) {
                                    isShowKeybord = true;
                                }
                                // Restores only on the first zero after a positive reading, so
                                // ordinary layout passes without a keyboard do not reset the
                                // margin each time.
                                if (heightDiff == 0 && isShowKeybord) {
                                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) botLayout
                                            .getLayoutParams();
                                    lParams.setMargins(0, 0, 0, 0);
                                    botLayout.setLayoutParams(lParams);
                                    isShowKeybord = false;
                                    textBack
                                            .setVisibility(android.view.View.VISIBLE);
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                        }
                        Log.d("Keyboard Size", "Size: " + heightDiff);
                    }
                });

    }

    /**
     * 更新完成的所有的状态
     */
    final void updateAllStatus() {
        // Marks this friend's stored messages as read; called on initData's worker thread before
        // the list is loaded.
        db.updateMsgRead(friendName);
    }

    /**
     * 設置聊天圖片為正常狀態
     */
    final void initImgDraw() {
        // Reads the logged-in user's picture URL and keeps it only when non-empty, so an empty
        // value leaves rightUrl as it was.
        String rightImageUrl = (ZenvinoData.getUserInfo(main)
                .get("imageURL"));
        if (!Tools.isNull(rightImageUrl)) {
            loadRightImageSys(rightImageUrl);
        }
    }

    /**
     * 消息主控線程
     */
    Handler starthd = new Handler() {

        // Runs after initData's worker finishes: reloads the shared list from the database, binds
        // a new adapter, scrolls to the newest row, sets isLoad so onReceive starts appending,
        // stops the loading indicator and requests the friend's profile for userMsgHeader.
        @Override
        public void handleMessage(Message msg) {

            initImgDraw();

            loginUser = ZenvinoData.getUserInfo(main).get("userName");

            // The list is cleared and refilled in place because it is static and shared with the
            // adapter.
            mDataArrays.clear();

            List<ChatMsgEntity> entitiy = db.getMsgEntry(friendName);

            mDataArrays.addAll(entitiy);
            mAdapter = new PadChatMsgViewAdapter(main, mDataArrays);
            mListView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();
            // Selects the last row; with three messages this is index 2.
            mListView.setSelection(mDataArrays.size() - 1);
            isLoad = true;
            main.stopLoading();

            UserUtil.getUserServer(friendName, main, userMsgHeader);
        }
    };

    /**
     * Needs main and db already set, which onCreateView does first; database work runs off the
     * main thread.
     */
    public void initData() {

        friendName = main.getArgStr("chatFriendName");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // If the friend is not found or any step throws, starthd is not sent and the
                    // list is not loaded.
                    userData = db.getFriendUser(friendName);
                    loadLeftImageSys((userData.getImageUrl()));
                    // Name precedence is note name, then nickname, then user name.
                    String userNickName = userData.getUserName();
                    if (!Tools.isNull(userData.getNoteName())) {
                        userNickName = userData.getNoteName();
                    } else if (!Tools.isNull(userData.getNickName())) {
                        userNickName = userData.getNickName();
                    }
                    updateAllStatus();
                    // Hands control back to starthd, whose handler thread may touch views.
                    starthd.sendMessage(new Message());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only records the URL in the static field; nothing is downloaded here.
     */
    public void loadLeftImageSys(String url) {
        leftUrl = url;
    }

    public void loadRightImageSys(String rightImagePath) {
        rightUrl = rightImagePath;
    }

    /**
     * 添加数据到内存
     */
    Handler userMsgHeader = new Handler() {
        // Returns early when initData has not yet set userData or the reply carries no JSON text.
        public void handleMessage(android.os.Message msg) {
            // UserInfoRunnable hands the user as JSON text: the new picture goes into the friend read in initData
            if (userData == null || msg.getData().getString("json") == null) {
                return;
            }
            // u is the same object as userData, so the new picture also changes the friend used by
            // postServer.
            UserData u = userData;
            try {
                // A reply without an imageURL key throws and leaves the friend unchanged.
                u.setImageUrl(new org.json.JSONObject(msg.getData().getString("json")).getString("imageURL"));
            } catch (org.json.JSONException e) {
                return;
            }
            loadLeftImageSys(u.getImageUrl());
            // Clears the adapter's static cached left picture so rows pick up the new URL, then
            // stores the friend and queues a refresh.
            PadChatMsgViewAdapter.leftDrawable = null;
            db.insertUserInfoBtw(u);
            hd.sendMessage(new Message());
        }

        ;
    };
    /**
     * 拿自定义广播接收器广播
     *
     * @param intent （data：ChatMsgEntity对象）
     */

    public static void onReceive(Intent intent) {
        // Handles only the "msg" action, whose data must be a serialized list of ChatMsgEntity; an
        // empty or absent list is ignored.
        if (intent.getAction().equals("msg")) {
            List<ChatMsgEntity> entity = (List<ChatMsgEntity>) intent
                    .getSerializableExtra("data");
            if (entity == null || entity.size() == 0) {
                return;
            }
            // The first entry's name decides the chat, so a batch for another friend is dropped
            // whole.
            String friendUser = entity.get(0).getName();
            if (!friendUser.equals(friendName)) {
                return;
            }
            // Before starthd has loaded, the batch is not appended, since starthd clears and
            // refills the list from the database anyway; ChatMainFragment.dataIsChange is flagged
            // for the other screen.
            if (isLoad) {
                ChatMainFragment.dataIsChange = true;
                mDataArrays.addAll(entity);
            }
            // The refresh is queued even when nothing was appended.
            hd.sendMessage(new Message());
        }
    }

    /**
     * 添加一条消息到SQLITE上
     *
     * @param entity ChatMsgEntity对象
     */
    final void addMessageToSqlite(ChatMsgEntity entity) {
        // Stores an outgoing message as already read; its send time comes from
        // Tools.getNowTimeStr, not from the entity's displayed date.
        ChatMessage msg = new ChatMessage();
        msg.setMessage(entity.getText());
        msg.setMsgType(entity.getType());
        msg.setFriendUser(friendName);
        // 自驱动
        msg.setIsFrom("0");
        msg.setRead(true);
        msg.setSendDate(Tools.getNowTimeStr());
        db.addMsg(msg);
    }

    /**
     * 发送消息
     */
    View.OnClickListener sendclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // The clicked view is disabled while handling and re-enabled in finally; any
                // exception is swallowed.
                v.setEnabled(false);
                /*
                 * 发送消息
                 */
                if (v == mSendText) {

                    String contString = mEditTextContent.getText().toString();
                    // Text is not trimmed, so a field holding only spaces is still sent; an empty
                    // field shows a toast instead.
                    if (contString.length() > 0) {
                        ChatMsgEntity entity = new ChatMsgEntity();
                        entity.setName(friendName);
                        entity.setDate(getDate());
                        entity.setText(contString);
                        // Type "2" marks a text message here; the image path uses "1".
                        entity.setType("2");
                        entity.setState("2");
                        entity.setForm("0");

                        // Order is database first, then the shared list and refresh, then clearing
                        // the field, then posting the JSON through the activity.
                        addMessageToSqlite(entity);

                        mDataArrays.add(entity);
                        hd.sendMessage(new Message());
                        // 清除发送的便签内容
                        mEditTextContent.setText("");
                        // 发送消息信息到服务器端

                        MessageData data = new MessageData();
                        data.setName(entity.getName());
                        data.setDate(entity.getDate());
                        data.setText(entity.getText());
                        data.setType(entity.getType());
                        data.setState(entity.getState());
                        String json = Tools.getJsonByBean(data).toString();
                        main.postSendMessage(json);
                    } else {
                        Tools.showToast(PadChatRoomFragment.this.main,
                                StringGet.get("chat_message_not_null"));
                    }
                    /**
                     * 发送图片
                     */
                } else if (v == mSendImg) {

                    // Opens the picker with the slide-in animation and shows the backdrop that
                    // closes it.
                    selectImageLayout
                            .setVisibility(android.view.View.VISIBLE);
                    selectImageLayout.setAnimation(aninUp);
                    backView.setVisibility(android.view.View.VISIBLE);

                } else if (v == cancelSelectBtn) {

                    backView.setVisibility(View.GONE);
                    selectImageLayout.setVisibility(View.GONE);
                    selectImageLayout.setAnimation(animDown);

                } else if (v.getId() == topBtn.getId()) {

                    // isFromLocat tells onActivityResult to take the image URI from the result
                    // intent rather than from photoUri.
                    imageSourceType = PIC_FROM＿LOCALPHOTO;

                    isFromLocat = true;

                    doHandlerPhoto(PIC_FROM＿LOCALPHOTO);
                    selectImageLayout.setAnimation(animDown);
                    backView.setVisibility(View.GONE);
                    selectImageLayout.setVisibility(View.GONE);

                } else if (v.getId() == botBtn.getId()) {
                    // The camera path leaves isFromLocat false, so onActivityResult uses the file
                    // URI that doHandlerPhoto put in photoUri.
                    imageSourceType = PIC_FROM_CAMERA;

                    doHandlerPhoto(PIC_FROM_CAMERA);

                    selectImageLayout.setAnimation(animDown);

                    backView.setVisibility(View.GONE);

                    selectImageLayout.setVisibility(View.GONE);

                }
                // Runs after every branch; before starthd creates mAdapter it throws and the catch
                // swallows it.
                mListView.setSelection(mAdapter.getCount() - 1);
            } catch (Exception e) {
            } finally {
                v.setEnabled(true);
            }
        }
    };

    /**
     * 背景监听事件
     */
    View.OnTouchListener backTouchLisnter = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == backView) {
                selectImageLayout.setAnimation(animDown);
                backView.setVisibility(View.GONE);
                selectImageLayout.setVisibility(View.GONE);
            }
            // Returning true consumes the touch so it does not reach views behind the backdrop.
            return true;
        }
    };

    /**
     * 发送图片消息
     */
    Button mSendImg;

    /**
     * 初始化语言文本
     */
    private void initLangValue() {
        // Applies the activity's bold font and localized strings to the send button and picker.
        botBtn.setTypeface(main.solexBolType);
        cancelSelectBtn.setTypeface(main.solexBolType);
        selectText.setTypeface(main.solexBolType);
        mSendText.setTypeface(main.solexBolType);
        mSendText.setText(StringGet.get("chat_room_send_text"));
        botBtn.setText(PadMainActivity.MC_USER_get_photo_camera);
        topBtn.setText(PadMainActivity.MC_USER_get_photo_library);
        cancelSelectBtn.setText(PadMainActivity.MC_SYS_alert_cancel);
        selectText.setText(StringGet.get("chat_room_upload_image_source"));
    }

    /**
     * 初始化动画效果
     */
    private void initAnim() {
        // Both picker animations are forced to 500 ms whatever the resource sets.
        aninUp = AnimationUtils.loadAnimation(main, R.anim.caidan_menu_in);
        aninUp.setDuration(500);
        animDown = AnimationUtils.loadAnimation(main, R.anim.caidan_men_out);
        animDown.setDuration(500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: main, the list, db and inputManager are set before initComponse, initData
        // and the receiver use them.
        parentView = inflater.inflate(R.layout.fragment_pad_chatroom,
                container, false);

        main = (PadMainActivity) getActivity();

        // The static list is emptied, which also empties it for any older adapter still holding
        // it, then replaced by a fresh list for this instance.
        mDataArrays.clear();

        mDataArrays = new ArrayList<ChatMsgEntity>();

        db = new ChatDbOpter(main);

        inputManager = (InputMethodManager) main
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        initComponse();

        initLangValue();

        initLangValue();

        initAnim();

        initData();

        // Registered here and unregistered in onDestroy with the same receiver object.
        registerBoradcastReceiver();

        return parentView;
    }

    /**
     * 註冊自動接收流動框傳送值廣播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every "chat.message" broadcast to the static onReceive, which keeps only
            // the "msg" action.
            PadChatRoomFragment.this.onReceive(intent);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        main.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 页面恢复时发送类型为5的聊天消息广播
     */
    @Override
    public void onResume() {
        super.onResume();
        // Announces the screen with type "5"; this fragment's own receiver also gets it and the
        // action check in onReceive drops it.
        Intent is = new Intent("chat.message");
        is.putExtra("type", "5");
        main.sendBroadcast(is);
    }

    /**
     * 注册聊天消息广播的接收器
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("chat.message");
        main.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 是否显示了键盘
     */
    boolean isShowKeybord = false;


    /**
     * 获取从相册选择图片的Intent
     *
     * @return 选择图片的Intent
     */
    public Intent getCropImageIntent() {
        // A plain content picker for any image type; no crop extras are set.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 处理拍照或相册返回的图片并保存
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {
            // Result code 0 is a cancel, so nothing is saved or uploaded.
            if (resultCode == 0) {
                return;
            }

            if (isFromLocat) {
                // Gallery picks replace photoUri with the chosen content URI; camera shots keep
                // the file URI set before launch.
                photoUri = intent.getData();
            }
            // 取出当前在内存中生成的相片

            String uriStr = "";

            String[] projection = {MediaStore.Images.Media.DATA};

            // Looks up the file path in the media store's DATA column; a null cursor leaves the
            // path empty.
            Cursor cursor = main.managedQuery(photoUri, projection, null,
                    null, null);
            if (cursor != null) {

                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                uriStr = cursor.getString(column_index);

                // Only paths ending in jpg or png are kept, so "photo.jpeg" becomes an empty path.
                if (!uriStr.endsWith("jpg") && !uriStr.endsWith("png")) {

                    uriStr = "";
                }
            }
            // The camera wrote to a known file, so its path comes straight from the URI instead of
            // the query.
            if (imageSourceType == PIC_FROM_CAMERA) {
                imgPath = photoUri.getPath();
            } else {
                imgPath = uriStr;
            }

            main.startLoading();

            // Saving runs off the main thread; saveBitmap's returned path replaces imgPath,
            // failure goes to delErrorImg and success to delImg.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        imgPath = ImageUtile.saveBitmap(imgPath,
                                MC_Config.MESSAGE_UPLOAD_PATH, friendName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        delErrorImg.sendMessage(new Message());
                        return;
                    }
                    delImg.sendMessage(new Message());
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always resets the gallery flag, so a later camera shot is not read from a stale
            // result intent.
            isFromLocat = false;
        }
    }

    Handler delErrorImg = new Handler() {

        // Stops the loading indicator and shows a toast after the save thread fails.
        public void handleMessage(Message msg) {

            main.stopLoading();
            // 通知
            Tools.showToast(main, StringGet.get("general_module_disable"));

        }

        ;
    };

    /**
     *  图片保存完成后上传
     */
    Handler delImg = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (imgPath != null && !"".equals(imgPath)) {
                postServer(imgPath);
            } else {

                main.stopLoading();
            }
        }

        ;
    };

    /**
     *  图片上传
     */
    Handler showMsgHeader = new Handler() {

        public void handleMessage(Message msg) {

            // flag is set by postServer: true records the image message, false shows the returned
            // or generic error.
            boolean flag = msg.getData().getBoolean("flag");

            if (flag) {
                try {

                    // imgPath passes through saveBitmap once more and the returned path becomes
                    // the message text.
                    imgPath = ImageUtile.saveBitmap(imgPath,
                            MC_Config.MESSAGE_UPLOAD_PATH, friendName);

                    // 关闭等待对话框
                    main.stopLoading();

                    ChatMsgEntity entity = new ChatMsgEntity();
                    entity.setName(friendName);
                    entity.setDate(getDate());
                    entity.setText(imgPath);
                    entity.setType("1");
                    entity.setState("2");
                    entity.setForm("0");

                    // Unlike the text path, the entity is added to the list before it is stored.
                    mDataArrays.add(entity);
                    hd.sendMessage(new Message());
                    addMessageToSqlite(entity);
                    MessageData data = new MessageData();
                    data.setName(entity.getName());
                    data.setDate(entity.getDate());
                    data.setText(entity.getText());
                    data.setType(entity.getType());
                    data.setState(entity.getState());

                    String json = Tools.getJsonByBean(data).toString();
                    main.postSendMessage(json);

                } catch (Exception ex) {
                    ex.printStackTrace();

                    // 关闭等待对话框
                    main.stopLoading();
                    // 通知
                    Tools.showToast(main, StringGet.get("error_service_invade"));
                }

            } else {
                // 关闭等待对话框
                main.stopLoading();
                // 通知
                String message = msg.getData().getString("message");
                // Messages that are empty or contain "String" are replaced by the generic service
                // error text.
                if (!Tools.isNull(message) && message.contains("String")) {
                    message = StringGet.get("error_service_invade");
                }
                if (Tools.isNull(message)) {
                    message = StringGet.get("error_service_invade");
                }
                Tools.showToast(main, message);
            }
        }

        ;
    };

    /**
     *  启动相册或相机选择图片
     *
     * @param way 0为相册，其他为拍照
     */
    final void doHandlerPhoto(int way) {


        // Both sources reuse one upload.jpg under external storage; the gallery path ignores it
        // because onActivityResult replaces photoUri.
        try {
            // 保存头像的地址
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "/upload");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "upload.jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            photoUri = Uri.fromFile(file);
            if (way == PIC_FROM＿LOCALPHOTO) {
                // 从文件中选择
                startActivityForResult(getCropImageIntent(),
                        PIC_FROM＿LOCALPHOTO);

            } else {
                // 从相机中选择
                Intent cameraInput = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to photoUri instead of returning a thumbnail.
                cameraInput.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraInput, PIC_FROM_CAMERA);
            }

        } catch (Exception ex) {
            // Any failure only logs, so no picker opens and the user gets no notice.
            Log.i("HandlerPicError", "处理图片出现错误");
        }
    }

    /**
     * Builds "year-month-day hour:minute" without zero padding: month index 0 shows as 1, and hour
     * 9 with minute 5 gives "9:5".
     */
    final String getDate() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(String.valueOf(year) + "-" + month + "-" + day + " "
                + hour + ":" + mins);
        return sbBuffer.toString();
    }

    /**
     * 向服务端上传图片
     *
     * @param filePath 文件路径
     */
    final void postServer(final String filePath) {

        // Runs the upload off the main thread and always reports to showMsgHeader with a flag and
        // a message.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message message = new Message();
                Bundle bundle = new Bundle();
                BaseData baseData;
                TreeMap<String, String> params = new TreeMap<String, String>();
                // Sends the friend's user id from userData, so initData must have loaded the
                // friend first.
                params.put("user_id", userData.getUserId());

                BaseData result = new BaseData();

                File file = new File(filePath);
                TextUploadUtil fu = new TextUploadUtil();
                baseData = fu.uploadFile(file, params, main, result,
                        "uploadImage", 1);

                // HTTP_STATUS 2 is treated as a failed request.
                if (baseData.HTTP_STATUS == 2) {
                    // 请求服务失败
                    bundle.putBoolean("flag", false);
                    bundle.putString("message",
                            StringGet.get("error_service_invade"));
                    message.setData(bundle);
                    showMsgHeader.sendMessage(message);
                } else if (baseData.isSuccess()) {
                    bundle.putBoolean("flag", true);
                    bundle.putString("message",
                            StringGet.get("error_service_invade"));
                    bundle.putString("json", baseData.json.toString());
                    message.setData(bundle);
                    showMsgHeader.sendMessage(message);
                } else {
                    // When isSuccess is false, a return code of "0000" still counts as success for
                    // showMsgHeader.
                    if (!baseData.getReturnCode().equals("0000")) {
                        bundle.putBoolean("flag", false);
                    } else {
                        bundle.putBoolean("flag", true);
                    }
                    bundle.putString("message", baseData.getReturnMessage());
                    message.setData(bundle);
                    showMsgHeader.sendMessage(message);
                }
            }
        }).start();
    }
}
