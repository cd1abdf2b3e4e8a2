/*
 * Drives the in-app chat end to end against a real XMPP server that a shell script starts and
 * stops. A second Smack connection, logged in as the desk account, appends every message it
 * receives to a shared list. Assertions poll that list while the app's IM service works on other
 * threads. The first test covers the whole exchange: text with an emoji is sent, replies arrive
 * and are drawn with image spans, a picked picture is uploaded, and a reply that comes while the
 * screen is paused raises a notification. The second test stops the server and checks that the
 * main screen stays usable.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.zhsSmackIm.im.XmppImClient;
import cn.com.pelrara.securities_police.zhsSmackIm.message.CustomImMessage;
import cn.com.pelrara.securities_police.zhsSmackIm.ui.ZhsChattingActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatTest extends AppTest {

    /**
     * Runs xmpp/server.sh through bash with the given arguments and shares the test's console,
     * failing unless the script exits with 0. The array is two longer than args because "bash" and
     * the script path fill slots 0 and 1, so xmpp("stop") runs "bash xmpp/server.sh stop".
     */
    static void xmpp(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = "xmpp/server.sh";
        System.arraycopy(args, 0, command, 2, args.length);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** The police desk's own client, logged in as service@127.0.0.1. */
    static XMPPTCPConnection desk(final List<Message> received) throws Exception {
        // Port 5222 is the standard XMPP client port, and SecurityMode.required makes the
        // connection fail unless TLS is negotiated.
        XMPPTCPConnection desk = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(XmppImClient.HOST).setHost(XmppImClient.HOST).setPort(5222)
                .setUsernameAndPassword("service", "service")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        desk.connect();
        desk.login();
        // Registered after login, so every chat the desk takes part in, whichever side opened it,
        // gets a listener that appends to the caller's list. Smack calls these listeners on its
        // own threads.
        ChatManager.getInstanceFor(desk).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m)));
        return desk;
    }

    /**
     * Returns the newest message in the IM service's thread. An empty list would make this call
     * list.get(-1).
     */
    static CustomImMessage last() {
        List<CustomImMessage> list = imService.getImThread().getMsgList();
        return list.get(list.size() - 1);
    }

    @Test
    public void theUserChatsWithTheDeskInTextEmojiAndPictures() throws Exception {
        String phone = createUser("聊天", "pw");
        // Hands the script the app user's and the desk's names and passwords, which must happen
        // before desk() tries to log in as service.
        xmpp("start", phone, "pw", "service", "service");
        // A copy-on-write list lets Smack's listener threads add messages while waitFor lambdas
        // read size and elements.
        List<Message> received = new CopyOnWriteArrayList<Message>();
        XMPPTCPConnection desk = desk(received);
        try {
            MainActivity main = startMain(logIn(phone, "pw"));
            // The chat screen is opened only after the IM service reports CONNECTED, so the first
            // send has a live connection.
            waitFor(() -> imService.getConectionState() == XmppImClient.ConnectionState.CONNECTED);
            // Granted before the chat screen is built, so its setup already sees these
            // permissions.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            org.robolectric.android.controller.ActivityController<ZhsChattingActivity> screen = org.robolectric.Robolectric.buildActivity(
                    ZhsChattingActivity.class, new Intent("cn.com.pelrara.securities_police.zhsSmackIm.ui.ZhsChattingActivity").putExtra("user", main.mUser));
            ZhsChattingActivity chat = screen.setup().get();
            ListView messages = (ListView) chat.findViewById(R.id.zhs_chatting_activity_msg_list);
            NotificationManager notifications = (NotificationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

            // The typed text followed by the first emoji in the grid forms the body, which is why
            // the desk's copy is only checked to start with the text.
            type(chat, R.id.zhs_chatting_activity_input_edit, "你好");
            click(chat, R.id.zhs_chatting_activity_emoji_img);
            ((GridView) chat.findViewById(R.id.zhs_chatting_activity_emoji_grid)).performItemClick(null, 0, 0);
            click(chat, R.id.zhs_chatting_activity_send_btn);
            waitFor(() -> !received.isEmpty());
            assertTrue(received.get(0).getBody().startsWith("你好"));
            // The sender is a full address of the form phone@host plus a resource, so only its
            // prefix is compared.
            assertTrue(received.get(0).getFrom().startsWith(phone + "@" + XmppImClient.HOST));

            Chat reply = ChatManager.getInstanceFor(desk).createChat(phone + "@" + XmppImClient.HOST);
            reply.sendMessage("请讲");
            // Waits until the reply is in the IM thread and the list view shows as many rows as
            // the thread holds. The second condition makes sure the last row is rendered before it
            // is inspected.
            waitFor(() -> "请讲".equals(last().messageBody) && messages.getCount() == imService.getImThread().getMsgList().size());
            reply.sendMessage("[菜刀]");
            waitFor(() -> "[菜刀]".equals(last().messageBody) && messages.getCount() == imService.getImThread().getMsgList().size());
            // Builds the row view for the newest message straight from the adapter, so this does
            // not depend on scrolling.
            TextView knife = (TextView) messages.getAdapter().getView(messages.getCount() - 1, null, messages)
                    .findViewById(R.id.msg_chatting_item_other_msg_text);
            // The emoji code "[菜刀]" must turn into exactly one ImageSpan in the other party's text
            // view.
            assertEquals(1, ((Spanned) knife.getText()).getSpans(0, knife.length(), ImageSpan.class).length);
            // While the chat screen is resumed, incoming replies produce no notification.
            assertEquals(0, shadowOf(notifications).size());

            click(chat, R.id.zhs_chatting_activity_add_image_img);
            // Tapping the image button starts a picker for a result, which the test answers with a
            // 32x32 bitmap written to the cache directory.
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
            FileUtil.writeBmpToFile(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888), picture.getPath());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            waitFor(() -> received.size() == 2);
            // The picture reaches the desk as a message whose subject is "Image" and whose body is
            // a URL. The next line fetches that URL and compares its content length with the local
            // file size.
            assertEquals("Image", received.get(1).getSubject());
            assertEquals(picture.length(), new URL(received.get(1).getBody()).openConnection().getContentLengthLong());
            // Waits until the list has scrolled to its last row, so the last child view is the
            // picture just sent.
            waitFor(() -> messages.getChildCount() > 0 && messages.getLastVisiblePosition() == messages.getCount() - 1);
            ImageView sent = (ImageView) messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.msg_chatting_item_self_msg_img);
            // Glide loads the picture asynchronously, so the image view holds a
            // GlideBitmapDrawable only once loading has finished.
            waitFor(() -> sent.getDrawable() instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable);

            // Pausing the chat screen means the next reply has to surface as a notification.
            screen.pause();
            reply.sendMessage("还在吗");
            waitFor(() -> shadowOf(notifications).size() > 0);
        } finally {
            // Disconnecting in finally ends the desk session even when an assertion above fails.
            desk.disconnect();
        }
    }

    @Test
    public void anUnreachableChatServerLeavesTheMainScreenWorking() throws Exception {
        // The server is stopped first so that the IM connection attempted after login cannot
        // succeed.
        xmpp("stop");
        String phone = createUser("无聊天", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        // There is no event to wait for when connecting fails, so a fixed pause gives the attempt
        // time to run.
        Thread.sleep(3000);
        assertFalse(imService.getConectionState() == XmppImClient.ConnectionState.CONNECTED);
        assertFalse(main.isFinishing());
        // Opening the user tab afterwards shows the UI still responds.
        click(main, R.id.main_activity_user_lin);
    }
}
