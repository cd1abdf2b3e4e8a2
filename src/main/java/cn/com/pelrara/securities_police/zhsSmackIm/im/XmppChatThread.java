/*
 * Looper thread that runs XMPP work in order. Its public methods pack their arguments into a
 * Bundle and post it to ImHandler. ImHandler then calls XmppImClient on this thread, so connecting
 * and sending never block the caller. As the client's receive listener, it appends incoming
 * messages to msgList, the history shared with the service and the UI, and either broadcasts an
 * update or posts a notification. mHandler exists only once run has executed, so start must come
 * before login, the send methods, disconnect or quit.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.pelrara.securities_police.model.util.LogUtil;
import cn.com.pelrara.securities_police.model.util.TaskUtil;
import cn.com.pelrara.securities_police.zhsSmackIm.message.CustomImMessage;
import cn.com.pelrara.securities_police.zhsSmackIm.ui.MessageRecevieNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;

public class XmppChatThread extends Thread implements XmppImClient.MessageReceiveListener {

    public static final String TAG = "XmppChatThread";

    /**
     * Message codes that ImHandler dispatches on; each one maps to a single XmppImClient call.
     */
    public final static  int IM_MSG_LOGIN = 0;
    public final static  int IM_MSG_SEND_MESSAGE = 1;
    public final static  int IM_MSG_DISCONNECT = 2;
    public final static  int IM_MSG_SEND_IMG_MESSAGE = 3;


    public static final String LOGIN_MSG_USERNAME = "user_name";
    public static final String LOGIN_MSG_PASSWORD = "password";
    /**
     * This key carries both text bodies and image URLs.
     */
    public static final String MESSAGE_MSG_PASSWORD = "msg";

    private Context mContext;
    private ImHandler mHandler;
    private XmppImClient mImClient;

    /**
     * Broadcast action sent when the chat screen is in front, so that it reloads msgList.
     */
    private final String BROADCAST_IM_MESSAGE_RECEIVE = "receive_im_message";
    /**
     * Entries of type 2 are time labels and type 1 are incoming lines. The constructor seeds the
     * list, so it starts out non-empty.
     */
    private ArrayList<CustomImMessage> msgList;

    /**
     * 在本线程中处理登录、发送消息和断开连接等请求
     */
    private class ImHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IM_MSG_LOGIN:
                    LogUtil.e(TAG, "receive msg login");
                    // Runs on this thread and blocks it until connect and login return or fail.
                    // Requests posted meanwhile wait in the queue.
                    mImClient.login(msg.getData().getString(LOGIN_MSG_USERNAME), msg.getData().getString(LOGIN_MSG_PASSWORD));
                    break;
                case IM_MSG_SEND_MESSAGE:
                    LogUtil.e(TAG, "receive msg send msg");
                    mImClient.sendMessage(msg.getData().getString(MESSAGE_MSG_PASSWORD));
                    break;
                case IM_MSG_DISCONNECT:
                    LogUtil.e(TAG, "receive msg disconnect");
                    mImClient.disconnect();
                    break;
                case IM_MSG_SEND_IMG_MESSAGE:
                    LogUtil.e(TAG, "receive msg send img msg");
                    // After the image send, control falls into default, which only breaks.
                    mImClient.sendImageMessage(msg.getData().getString(MESSAGE_MSG_PASSWORD));
                default:
                    break;
            }
        }
    }

    /**
     * Builds its own XmppImClient rather than using XmppImClient.getInstance, and registers itself
     * for incoming messages. It seeds a time label and a greeting line. The gap check in
     * onMessageReceive reads the last entry of this list.
     */
    public XmppChatThread(Context context) {
        mContext = context;
        mImClient = new XmppImClient();
        mImClient.setMessageReceiveListener(this);
        msgList = new ArrayList<>();

        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        Date curDate = new Date(currentTime);// 获取当前时间
        String timeStr = formatter.format(curDate);
        msgList.add(new CustomImMessage(2, timeStr, currentTime));
        msgList.add(new CustomImMessage(1, "欢迎来到吉林交警", System.currentTimeMillis()));
    }

    @Override
    public void run() {
        // Handler's no-argument constructor binds to the current thread's looper, so prepare must
        // come first. loop then blocks until quit.
        Looper.prepare();
        LogUtil.e(TAG, "run");
        mHandler = new ImHandler();
        Looper.loop();
    }

    @Override
    public void onMessageReceive(Message message) {
        LogUtil.e(TAG, "onMessageReceive msgBody =" + message.getBody());
        long currentTime = System.currentTimeMillis();

        // The threshold 1000 * 100 ms is 100 s. If the last entry is stamped 0 and a message
        // arrives at 150000, a time label is added first. At 90000, no label is added.
        if (currentTime - msgList.get(msgList.size() - 1).messageTimeStamp > 1000 * 100) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
            Date curDate = new Date(currentTime);// 获取当前时间
            String timeStr = formatter.format(curDate);
            msgList.add(new CustomImMessage(2, timeStr, currentTime));
        }

        // A null subject means plain text. "Image" means the body is an image URL. "Audio" adds
        // nothing to the history.
        if(message.getSubject()==null) {
            msgList.add(new CustomImMessage(1, message.getBody(), System.currentTimeMillis()));
        }else if(message.getSubject().equals("Image")){
            msgList.add(new CustomImMessage(1,message.getBody(),"Image",System.currentTimeMillis()));
        }else if(message.getSubject().equals("Audio")){

        }

        // With the chat screen on top, only a broadcast goes out. Otherwise the notification shows
        // the body, or a fixed phrase for images; audio raises neither.
        if (TaskUtil.isTopActivity(mContext, "ZhsChattingActivity")) {
            LogUtil.e(TAG, "onMessageReceive sendBroadcast");
            mContext.sendBroadcast(new Intent(BROADCAST_IM_MESSAGE_RECEIVE));
        } else {
            LogUtil.e(TAG, "onMessageReceive showNotification");

            if(message.getSubject()==null) {
                MessageRecevieNotification.notify(mContext, message.getBody());
            }else if(message.getSubject().equals("Image")){
                MessageRecevieNotification.notify(mContext,"一张图片");
            }else if(message.getSubject().equals("Audio")){

            }
        }
    }


    public void login(String userName, String password) {
        // obtainMessage takes a Message from the pool and sets its target to mHandler. The Bundle
        // carries both credentials to handleMessage.
        android.os.Message loginInfo = mHandler.obtainMessage(IM_MSG_LOGIN);
        Bundle b = new Bundle();// 存放数据
        b.putString(LOGIN_MSG_USERNAME, userName);
        b.putString(LOGIN_MSG_PASSWORD, password);
        loginInfo.setData(b);
        mHandler.sendMessage(loginInfo);
    }

    public void sendMessage(String msg) {
        android.os.Message loginInfo = mHandler.obtainMessage(IM_MSG_SEND_MESSAGE);
        Bundle b = new Bundle();// 存放数据
        b.putString(MESSAGE_MSG_PASSWORD, msg);
        loginInfo.setData(b);
        mHandler.sendMessage(loginInfo);
    }

    public void sendImageMessage(String url) {
        android.os.Message loginInfo = mHandler.obtainMessage(IM_MSG_SEND_IMG_MESSAGE);
        Bundle b = new Bundle();// 存放数据
        b.putString(MESSAGE_MSG_PASSWORD, url);
        loginInfo.setData(b);
        mHandler.sendMessage(loginInfo);
    }

    public void disconnect() {
        // Disconnect carries no data, so only the code is sent.
        mHandler.sendMessage(mHandler.obtainMessage(IM_MSG_DISCONNECT));
    }

    /** Ends the thread: its looper stops, and run returns. */
    public void quit() {
        // Looper.quit discards messages still queued, so a request posted just before this may
        // never run.
        mHandler.getLooper().quit();
    }


    public XmppImClient.ConnectionState getConectionState() {
        // Reads the client's state field directly from the caller's thread.
        return mImClient.getCurrentConnectStatus();
    }


    public XmppImClient getImClient() {
        return mImClient;
    }

    public ArrayList<CustomImMessage> getMsgList() {
        // Returns the live list, not a copy. Changes made by callers and by onMessageReceive act
        // on the same object.
        return msgList;
    }




}
