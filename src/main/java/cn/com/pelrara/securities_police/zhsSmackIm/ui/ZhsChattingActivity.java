/*
 * Runs a one-to-one chat screen whose message list lives in a bound IMService. Once the service
 * connects, an adapter is built over the service thread's message list, and the activity registers
 * as the client's send listener. Text goes out through the service and is also appended locally.
 * Pictures and recordings are uploaded over HTTP first; only a reply without an error sends the
 * returned value through the service and appends a file message. Every list refresh goes through
 * mHandler, which is posted to by the broadcast receiver, local sends and onResume. The bottom bar
 * switches between text, voice, emoji and extra-options modes by rewriting the send bar's layout
 * rules.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.pelrara.securities_police.R;
import cn.com.pelrara.securities_police.model.entity.HttpReply;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.MediaUtil;
import cn.com.pelrara.securities_police.model.util.PermissionCheckUtil;
import cn.com.pelrara.securities_police.model.util.SystemBarTintManagerUtil;
import cn.com.pelrara.securities_police.model.util.ToastUtil;
import cn.com.pelrara.securities_police.ui.widget.RecorderPopupWindow;
import cn.com.pelrara.securities_police.zhsSmackIm.emoji.EmojiItem;
import cn.com.pelrara.securities_police.zhsSmackIm.emoji.EmojiManager;
import cn.com.pelrara.securities_police.zhsSmackIm.emoji.ImEmojiAdapter;
import cn.com.pelrara.securities_police.zhsSmackIm.im.IMService;
import cn.com.pelrara.securities_police.zhsSmackIm.im.ImFileUtil;
import cn.com.pelrara.securities_police.zhsSmackIm.im.XmppImClient;
import cn.com.pelrara.securities_police.zhsSmackIm.message.CustomImMessage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class ZhsChattingActivity extends Activity implements View.OnClickListener, XmppImClient.MessageSendListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextWatcher {

    public static final String TAG = "ZhsChattingActivity";
    public static final String INTENT_BUNDLE_KEY_USER = "user";
    private LinearLayout mMoreRlt;
    private ImageView mPicImg, mPhotoImg, mKeyboardImg, mMoreImg;
    private Button mRecordBtn;
    private ListView mMsgList;
    private ChattingMsgAdapter mMsgAdapter;
    private ImConnection mImConnection;
    private IMService mService;
    private EditText mInputEdit;
    private Button mSendBtn;
    private ImMessageReceiver mImMessageReceiver;
    private IntentFilter intentFilter;
    /**
     * Action the receiver is registered for; a broadcast only triggers a refresh if its action
     * equals this exact string.
     */
    private final String BROADCAST_IM_MESSAGE_RECEIVE = "receive_im_message";
    private User mUser;
    public static final int PHOTO_REQUEST_CAMERA = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CROP = 3;
    /**
     * Set just before the camera is launched and read back in onActivityResult, because the camera
     * writes the photo to this file.
     */
    private Uri currentPhotoUrl;
    private MediaUtil mRecorder;
    private RecorderPopupWindow mRecorderWindow;
    /**
     * Path chosen when a recording starts; it is uploaded on ACTION_UP, so it must stay unchanged
     * between press and release.
     */
    private String currentAudioUrl;
    private RelativeLayout mSendRlt;


    private ImageView mEmojiImg;
    private RelativeLayout mEmojiRlt;
    private GridView mEmojiGrid;
    private ImEmojiAdapter imEmojiAdapter;
    private ArrayList<EmojiItem> emojiItems;

    /**
     * Created on the main thread, so handleMessage runs on the UI thread. Receiver callbacks and
     * local sends post here instead of touching the views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_UPDATE_MESSAGES:
                    // the adapter only exists once the service is connected
                    if (mMsgAdapter == null) {
                        break;
                    }
                    mMsgAdapter.notifyDataSetChanged();
                    // Scrolls to the newest entry: with 5 messages in the shared list, index 4 is
                    // selected.
                    mMsgList.setSelection(mService.getImThread().getMsgList().size() - 1);

                    break;
            }
        }
    };

    /**
     * The only message code the handler reacts to; any other what value is ignored.
     */
    public static final int HANDLER_MESSAGE_UPDATE_MESSAGES = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhs_chatting);

        SystemBarTintManagerUtil.setStatusBarColor(this, R.color.transparent_status_bar);

        //init view
        mMoreRlt = (LinearLayout) findViewById(R.id.zhs_chatting_activity_more_rlt);
        mSendRlt = (RelativeLayout) findViewById(R.id.zhs_chatting_activity_send_rlt);
        mPicImg = (ImageView) findViewById(R.id.zhs_chatting_activity_add_image_img);
        mPhotoImg = (ImageView) findViewById(R.id.zhs_chatting_activity_take_photo_img);
        mKeyboardImg = (ImageView) findViewById(R.id.zhs_chatting_activity_keyboard_chat);
        mMoreImg = (ImageView) findViewById(R.id.zhs_chatting_activity_add_more_img);
        mRecordBtn = (Button) findViewById(R.id.zhs_chatting_activity_record_btn);
        mMsgList = (ListView) findViewById(R.id.zhs_chatting_activity_msg_list);
        mInputEdit = (EditText) findViewById(R.id.zhs_chatting_activity_input_edit);
        mSendBtn = (Button) findViewById(R.id.zhs_chatting_activity_send_btn);

        // add listeners
        mInputEdit.addTextChangedListener(this);
        mRecordBtn.setOnTouchListener(this);
        mMoreImg.setOnClickListener(this);
        mKeyboardImg.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        mPicImg.setOnClickListener(this);
        mPhotoImg.setOnClickListener(this);


        // get data from intent

        Intent intent = getIntent();
        // Without extras mUser stays null, and onServiceConnected then passes no photo of the user
        // to the adapter.
        if (intent != null && intent.getExtras() != null) {
            mUser = intent.getExtras().getParcelable(INTENT_BUNDLE_KEY_USER);
        }

        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives later, so
        // mService and mMsgAdapter stay null until onServiceConnected runs.
        Intent meshintent = new Intent(this, IMService.class);
        mImConnection = new ImConnection();
        bindService(meshintent, mImConnection, Context.BIND_AUTO_CREATE);

        // register receiver
        mImMessageReceiver = new ImMessageReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_IM_MESSAGE_RECEIVE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        registerReceiver(mImMessageReceiver, intentFilter);

        mEmojiImg = (ImageView) findViewById(R.id.zhs_chatting_activity_emoji_img);
        mEmojiRlt = (RelativeLayout) findViewById(R.id.zhs_chatting_activity_emoji_rlt);
        mEmojiGrid = (GridView) findViewById(R.id.zhs_chatting_activity_emoji_grid);
        mEmojiImg.setOnClickListener(this);
        // The grid and onItemClick both index into this same list, so grid positions map directly
        // to emojiItems entries.
        emojiItems = EmojiManager.emojis;
        imEmojiAdapter = new ImEmojiAdapter(this, emojiItems);
        mEmojiGrid.setAdapter(imEmojiAdapter);
        mEmojiGrid.setOnItemClickListener(this);

        // Both objects are reused by onTouch for every press-and-hold recording.
        mRecorderWindow = new RecorderPopupWindow(this);
        mRecorder = new MediaUtil(this);
        // Creates the IM file directory before any photo or audio path is handed out.
        ImFileUtil.createImFileDir();
    }


    @Override
    protected void onDestroy() {
        // Clears the callback so the client no longer calls into this activity; it is guarded
        // because the service may never have connected.
        if (mService != null) {
            mService.getImThread().getImClient().setMessageSendListener(null);
        }
        // Undoes the bind and the registration made in onCreate.
        unbindService(mImConnection);
        unregisterReceiver(mImMessageReceiver);

        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.zhs_chatting_activity_emoji_img:
                // Leaves voice mode and sets the icon to the same state the keyboard toggle uses
                // when the record button is hidden.
                mRecordBtn.setVisibility(View.GONE);
                mKeyboardImg.setImageResource(R.drawable.icon_keyboard);

                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard so it does not cover the emoji panel.
                imm.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);

                if (mEmojiRlt.getVisibility() == View.GONE) {
                    mEmojiRlt.setVisibility(View.VISIBLE);
                    mMoreRlt.setVisibility(View.GONE);

                    // Anchors the send bar above the emoji panel; a rule value of 0 removes the
                    // bottom alignment that would otherwise conflict with it.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.zhs_chatting_activity_emoji_rlt);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    mSendRlt.setLayoutParams(layoutParams);
                } else {
                    mEmojiRlt.setVisibility(View.GONE);
                    mMoreRlt.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Closing the panel does the reverse: the ABOVE rule is removed and the send
                    // bar returns to the parent's bottom.
                    layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mSendRlt.setLayoutParams(layoutParams);
                }

                break;
            case R.id.zhs_chatting_activity_keyboard_chat:
                // Toggles between voice input (record button shown) and text input, and swaps the
                // icon to match.
                if (mRecordBtn.getVisibility() == View.GONE) {
                    mRecordBtn.setVisibility(View.VISIBLE);
                    mKeyboardImg.setImageResource(R.drawable.icon_audio);
                } else {
                    mRecordBtn.setVisibility(View.GONE);
                    mKeyboardImg.setImageResource(R.drawable.icon_keyboard);
                }
                break;
            case R.id.zhs_chatting_activity_send_btn:
                // Sends only when the service is bound and the text is not empty.
                // mService.sendMessage delivers it, and the local sendMessage echoes it into the
                // list. Clearing the field fires onTextChanged, which brings back the more button.
                if (mService != null && mInputEdit.getText().toString().length() > 0) {
                    LogUtil.e(TAG, "edit input = " + mInputEdit.getText().toString());
                    mService.sendMessage(mInputEdit.getText().toString());
                    sendMessage(mInputEdit.getText().toString());
                    mInputEdit.setText("");
                }

                break;

            case R.id.zhs_chatting_activity_add_more_img:
                // Works like the emoji case but anchors the send bar above the options panel, and
                // always hides the emoji panel.
                if (mMoreRlt.getVisibility() == View.GONE) {
                    mMoreRlt.setVisibility(View.VISIBLE);
                    mEmojiRlt.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.zhs_chatting_activity_more_rlt);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    mSendRlt.setLayoutParams(layoutParams);
                } else {
                    mMoreRlt.setVisibility(View.GONE);
                    mEmojiRlt.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mSendRlt.setLayoutParams(layoutParams);
                }
                break;

            case R.id.zhs_chatting_activity_add_image_img:
                // Picks an image from external media; the choice comes back in onActivityResult
                // under PHOTO_REQUEST_GALLERY.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.zhs_chatting_activity_take_photo_img:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture target comes from ImFileUtil and is kept in currentPhotoUrl, because
                // onActivityResult reads the path from that field rather than from the result
                // intent.
                File file = new File(ImFileUtil.getImPhotoPath());
                currentPhotoUrl = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUrl);
                startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                break;
        }
    }

    @Override
    public void onMessageSentFinish(org.jivesoftware.smack.packet.Message message, boolean ifSuccess) {

    }

    private class ImMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver never reads the intent; it only schedules a list refresh on the
            // handler.
            mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_UPDATE_MESSAGES));
        }
    }


    private class ImConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the service returns its MyBinder, that is, when it runs in
            // this process.
            IMService.MyBinder myBinder = (IMService.MyBinder) service;
            mService = myBinder.getService();

            LogUtil.e("TAG", "onServiceConnected mService.getConectionState() = " + mService.getConectionState().toString());
            // A DISCONNECTED, CONNECTING or RECONNECTING state shows a toast and calls finish().
            // finish() does not return early, so the listener and adapter setup below still runs.
            if (mService.getConectionState() == XmppImClient.ConnectionState.DISCONNECTED) {
                ToastUtil.showText(ZhsChattingActivity.this, "聊天登陆失败", Toast.LENGTH_SHORT);
                finish();
            } else if (mService.getConectionState() == XmppImClient.ConnectionState.CONNECTING
                    || mService.getConectionState() == XmppImClient.ConnectionState.RECONNECTING) {
                ToastUtil.showText(ZhsChattingActivity.this, "聊天登陆中，请稍后重试", Toast.LENGTH_SHORT);
                finish();
            } else {
                ToastUtil.showText(ZhsChattingActivity.this, "聊天登陆成功", Toast.LENGTH_SHORT);
            }
            // 设置监听器
            mService.getImThread().getImClient().setMessageSendListener(ZhsChattingActivity.this);

            String userAvatar = "";
            if (mUser != null) {
                userAvatar = mUser.getUser().photo;
            }
            // The adapter wraps the service's own list. Items added by sendMessage or by the
            // service appear once the handler calls notifyDataSetChanged.
            mMsgAdapter = new ChattingMsgAdapter(ZhsChattingActivity.this,
                    mService.getImThread().getMsgList(), userAvatar);
            mMsgList.setAdapter(mMsgAdapter);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i("TAG", "onServiceDisconnected");
        }

    }

    /**
     * Only updates the local list; the caller sends over the network separately. Assumes mService
     * is bound.
     */
    private void sendMessage(String msgBody) {
        addTimestamp();
        // type 0: message sent by this user
        mService.getImThread().getMsgList().add(new CustomImMessage(0, msgBody, System.currentTimeMillis()));
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_UPDATE_MESSAGES));
    }

    /**
     * Like sendMessage, but the entry also carries the file type ("Image" or "Audio") and the
     * local path, so it can be shown from the device copy.
     */
    private void sendFileMessage(String msgBody, String fileType, String fileSrc) {
        addTimestamp();
        mService.getImThread().getMsgList().add(new CustomImMessage(0, msgBody, fileType, fileSrc, System.currentTimeMillis()));
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_UPDATE_MESSAGES));
    }


    /**
     * Inserts a divider when the list is empty or the newest item is more than 100000 ms old. If
     * the last item was at 1,000,000 ms, a send at 1,100,001 adds a divider, and one at 1,100,000
     * does not. Dividers count as the newest item too.
     */
    private void addTimestamp() {
        long currentMillis = System.currentTimeMillis();
        if (mService.getImThread().getMsgList().isEmpty()
                || currentMillis - mService.getImThread().getMsgList().get(mService.getImThread().getMsgList().size() - 1).messageTimeStamp > 100000) {
            // Formats the local time as month, day, hour and minute for the divider text.
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
            Date curDate = new Date(currentMillis);
            String time = formatter.format(curDate);
            // type 2: time divider item
            mService.getImThread().getMsgList().add(new CustomImMessage(2, time, currentMillis));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes whenever the screen returns; before the service connects the handler just
        // skips it, because the adapter is still null.
        mHandler.sendMessage(mHandler.obtainMessage(HANDLER_MESSAGE_UPDATE_MESSAGES));

        // Each call requests at most one missing permission, in the order camera, audio, storage;
        // later ones wait for a later onResume.
        if (!PermissionCheckUtil.checkCameraPermission(this)) {
            PermissionCheckUtil.requestCameraPermission(this, 511);
        } else if (!PermissionCheckUtil.checkAudioPermission(this)) {
            PermissionCheckUtil.requestAudioPermission(this, 512);
        } else if (!PermissionCheckUtil.checkWriteExternalPermission(this)) {
            PermissionCheckUtil.requestWriteExternalPermission(this, 514);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The codes match those used in onResume. Any denial, or an empty result from a cancelled
        // request, closes the activity.
        switch (requestCode) {
            case 511:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(this, "相机权限获取失败,请在手机中打开本应用的拍照权限", Toast.LENGTH_SHORT);
                    finish();
                }
                break;
            case 512:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(this, "录音权限获取失败，请在手机中打开本应用的录音权限", Toast.LENGTH_SHORT);
                    finish();
                }
                break;
            case 514:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showText(this, "文件写入权限获取失败，请在手机中打开本应用的文件写入权限", Toast.LENGTH_SHORT);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Recording runs only while the audio permission is held; otherwise every touch just shows
        // a toast.
        if (v.getId() == R.id.zhs_chatting_activity_record_btn) {
            if (PermissionCheckUtil.checkAudioPermission(this)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each press gets a new file path, so one recording never overwrites the
                        // previous one.
                        currentAudioUrl = ImFileUtil.getImAudioPath();
                        mRecorder.startRecorder(currentAudioUrl);
                        mRecorderWindow.showPopupWindow(findViewById(android.R.id.content));    //到了此步，就要显示出来
                        mRecordBtn.setText("录音中");
                        break;
                    case MotionEvent.ACTION_UP:
                        mRecorder.stopRecording();
                        mRecorderWindow.dismiss();   //撤销显示
                        mRecordBtn.setText("按住  说话");
                        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL are handled; moves and
                        // other actions do nothing.
                        TrafficAccidentDealHttpClient.uploadImFile(new File(currentAudioUrl), new UploadImFileHandler(this, "Audio", currentAudioUrl));

                        break;
                    // A cancelled gesture stops the recorder and closes the popup without
                    // uploading anything.
                    case MotionEvent.ACTION_CANCEL:
                        mRecorder.stopRecording();
                        mRecorderWindow.dismiss();
                        mRecordBtn.setText("按住  说话");
                        break;
                }
            } else {
                ToastUtil.showText(this, "获取录音权限失败，请确保录音权限已经打开", Toast.LENGTH_SHORT);
            }
        }
        // Returning true consumes the event, so the button keeps getting the rest of the gesture,
        // including ACTION_UP.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Appends the emoji's converted image form at the end of the text, not at the cursor.
        if (parent.getId() == R.id.zhs_chatting_activity_emoji_grid) {
            LogUtil.e(TAG, "onItemClick position =" + position);
            LogUtil.e(TAG, "onItemClick position text=" + emojiItems.get(position).emojiText);

            mInputEdit.append(EmojiManager.emojiText2Img(this, emojiItems.get(position)));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty field shows the more button; any text swaps it for the send button. setText("")
        // after a send also lands here.
        if (s.length() == 0) {
            mMoreImg.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mMoreImg.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Remembers the file type and local path so that, after a successful upload, the local echo
     * can show the device copy.
     */
    private class UploadImFileHandler extends CustomAsyncHttpHandler {
        private Context context;
        private String fileType, fileSrc;

        public UploadImFileHandler(Context context, String fileType, String fileSrc) {
            super(context);
            this.context = context;
            this.fileType = fileType;
            this.fileSrc = fileSrc;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            LogUtil.e(TAG, "UploadUserAvatarHandler success =" + new String(bytes));

            Type listType = new TypeToken<HttpReply<String>>() {
            }.getType();
            // Parses the body as HttpReply<String>. Only a reply without an error is used: its
            // result string is sent with sendImageMessage for both images and audio, then echoed
            // locally.
            HttpReply<String> mReplay = new Gson().fromJson(new String(bytes), listType);

            if (!mReplay.isHasError()) {
                mService.sendImageMessage(mReplay.isResult());
                sendFileMessage(mReplay.isResult(), fileType, fileSrc);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            LogUtil.e(TAG, "UploadUserAvatarHandler failure =" + throwable.getMessage());
            // Logs the cause, then leaves the rest of failure handling to CustomAsyncHttpHandler.
            super.onFailure(i, headers, bytes, throwable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // Clicking the keyboard icon programmatically flips the voice/text mode just as a
                // tap would.
                mKeyboardImg.performClick();

                if (resultCode == RESULT_OK) {
                    // The capture Uri is turned into a file path by FileUtil and uploaded as an
                    // "Image"; that path is also the local source shown in the list.
                    TrafficAccidentDealHttpClient.uploadImFile(new File(FileUtil.getRealFilePath(this, currentPhotoUrl)), new UploadImFileHandler(this, "Image", FileUtil.getRealFilePath(this, currentPhotoUrl)));

                } else {
                    ToastUtil.showText(this, "拍照失败", Toast.LENGTH_SHORT);
                }

                break;
            case PHOTO_REQUEST_GALLERY:
                mKeyboardImg.performClick();
                // The gallery Uri comes from the result intent, so a null intent is treated the
                // same as a cancelled pick.
                if (result != null && resultCode == RESULT_OK) {
                    Uri uri = result.getData();
                    LogUtil.e(TAG, "PHOTO_REQUEST_GALLERY uri = " + FileUtil.getRealFilePath(this, uri));
                    TrafficAccidentDealHttpClient.uploadImFile(new File(FileUtil.getRealFilePath(this, uri)), new UploadImFileHandler(this, "Image", FileUtil.getRealFilePath(this, uri)));

                } else {
                    ToastUtil.showText(this, "选择照片失败", Toast.LENGTH_SHORT);
                }
                break;
        }

    }
}
