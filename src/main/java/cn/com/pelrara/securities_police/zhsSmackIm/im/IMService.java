/*
 * Android service that owns a single XmppChatThread and lets bound clients reach it through
 * MyBinder.getService. onStartCommand starts the thread, and the login, send, disconnect and state
 * calls hand their work to that thread. onDestroy stops the thread's looper and drops the
 * reference. Every forwarding method dereferences mImThread, so onStartCommand must have run first
 * and onDestroy must not have run yet.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.im;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.pelrara.securities_police.model.util.LogUtil;

public class IMService extends Service {

    private XmppChatThread mImThread;

    private MyBinder myBinder = new MyBinder();
    private static final String TAG="IMService";
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(TAG,"onStartCommand");
        // A thread that has finished cannot be restarted, so a new one is built. It comes with a
        // fresh XmppImClient and a newly seeded message list.
        if (mImThread == null||!mImThread.isAlive()) {
            mImThread = new XmppChatThread(getApplicationContext());
            mImThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mImThread != null) {
            // Interrupting alone would not end a thread blocked in Looper.loop. quit stops the
            // looper so run can return.
            mImThread.interrupt();
            mImThread.quit();
            mImThread = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG,"onBind");
        return myBinder;
    }

    public class MyBinder extends Binder {

        public IMService getService() {
            return IMService.this;
        }

    }

    public void login(String usrname, String password) {
        mImThread.login(usrname, password);
    }

    public void sendMessage(String msg) {
        mImThread.sendMessage(msg);
    }

    public void sendImageMessage(String url) {
        mImThread.sendImageMessage(url);
    }

    public void disconnect() {
        mImThread.disconnect();
    }

    public XmppImClient.ConnectionState getConectionState() {
        return mImThread.getConectionState();
    }


    public XmppChatThread getImThread() {
        return mImThread;
    }

    public void clearImRecord(){
        // Empties the live history list that the thread also appends to, then deletes the IM
        // folder on external storage.
        mImThread.getMsgList().clear();
        ImFileUtil.clearImFile();
    }
}
