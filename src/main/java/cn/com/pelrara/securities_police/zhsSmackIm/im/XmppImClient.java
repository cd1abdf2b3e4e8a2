/*
 * Wraps one Smack XMPPTCPConnection. login builds the configuration, connects and authenticates.
 * The send methods reach DEFAULT_TARGET_JID through a cached Chat, or a given JID through a new
 * Chat. The class is also Smack's connection, chat-manager and message listener: connection
 * callbacks keep currentConnectStatus up to date, chatCreated attaches message handling to every
 * chat, and processMessage forwards qualifying messages to MessageReceiveListener. login must
 * precede any send, since sends use con. disconnect clears con and the cached chat, so the next
 * login starts afresh.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.im;

import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.provided.SASLDigestMD5Mechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XmppImClient implements ConnectionListener, ChatManagerListener,
		ChatMessageListener {
	/**
	 * The host comes from the system property xmpp.host, with a built-in default. The default
	 * target JID is service@ followed by that host.
	 */
	public static final String HOST = System.getProperty("xmpp.host", "203.0.113.5");
	public static final String DEFAULT_TARGET_JID = "service@" + HOST;

	/**
	 * Optional; each send reports success or failure here only when it is set.
	 */
	private MessageSendListener mMessageSendListener;

	private static final String TAG = "XmppImClient";
	private XMPPTCPConnection con;
	private XMPPTCPConnectionConfiguration mConnectConfig;
    private MessageReceiveListener mMessageReceiveListener;

	private ConnectionState currentConnectStatus = ConnectionState.DISCONNECTED;

	/**
	 * Created lazily and shared by both default-target send methods. disconnect clears it so it is
	 * rebuilt on the next connection.
	 */
	private Chat defaultTargetChat;

	/**
	 * Built eagerly and kept apart from instances made with new.
	 */
	private static XmppImClient ourInstance = new XmppImClient();

	public static XmppImClient getInstance() {
		return ourInstance;
	}


	/**
	 * 登陆系统
	 * 
	 * @param userName
	 * @param password
	 */
	public void login(String userName, String password) {

		// Sets the service name, credentials, raw XML debugging, required TLS and no compression.
		// The callback handler only logs.
		mConnectConfig = XMPPTCPConnectionConfiguration.builder()
				// 设置xmpp服务器的域名
                .setServiceName(HOST)
				// 用户名 密码
				.setUsernameAndPassword(userName, password)
				// debugger 使你能看到原始的 XML数据包
				.setDebuggerEnabled(true)
				// 要求使用TLS/SSL加密连接
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
				// 不启用压缩
				.setCompressionEnabled(false)
				.setCallbackHandler(new CallbackHandler() {// 回调中只打印日志
					@Override
					public void handle(Callback[] callbacks) throws IOException,
							UnsupportedCallbackException {
						LogUtil.e(TAG, "mConnectConfig callbacks = " + callbacks.toString());
					}
				}).build();
		// These settings are static and apply to the whole process. Each login registers
		// DIGEST-MD5 and removes it from the blacklist, and excludes SCRAM-SHA-1 from mechanism
		// choice.
		SASLMechanism mechanism = new SASLDigestMD5Mechanism ();
		SASLAuthentication.registerSASLMechanism (mechanism);
		SASLAuthentication.blacklistSASLMechanism ("SCRAM-SHA-1");
		SASLAuthentication.unBlacklistSASLMechanism ("DIGEST-MD5");
		// Each login creates a new connection and replaces any earlier con reference.
		con = new XMPPTCPConnection (mConnectConfig);
		con.addConnectionListener(this);
		// Marked CONNECTING before blocking. Success is left to the connected and authenticated
		// callbacks, while each caught failure resets the state to DISCONNECTED.
		currentConnectStatus = ConnectionState.CONNECTING;
		try {
			con.connect ();
			con.login ();
		} catch (SmackException e) {
			e.printStackTrace ();
			currentConnectStatus = ConnectionState.DISCONNECTED;
		} catch (IOException e) {
			e.printStackTrace ();
			currentConnectStatus = ConnectionState.DISCONNECTED;
		} catch (XMPPException e) {
			e.printStackTrace ();
			currentConnectStatus = ConnectionState.DISCONNECTED;
		}
		// Runs even after a failed login, so chats that the server opens later still get a message
		// listener through chatCreated.
		ChatManager.getInstanceFor(con).addChatListener(this);
	}

	public void sendMessage(String body, String toJid) {
		LogUtil.i(TAG, "sendMessage()");
		// Creates a new Chat on every call. Only NotConnectedException is caught, and the listener
		// receives a new Message built from toJid and body.
		Chat chat = ChatManager.getInstanceFor(con).createChat(toJid, this);
		try {
			chat.sendMessage(body);
		} catch (SmackException.NotConnectedException e) {

			e.printStackTrace();
			if (mMessageSendListener != null) {
				mMessageSendListener.onMessageSentFinish(new Message(
						toJid, body), false);
			}
			return;
		}
		if (mMessageSendListener != null) {
			mMessageSendListener.onMessageSentFinish(new Message(
					toJid, body), true);
		}
	}

	public void sendMessage(String body) {
		LogUtil.i(TAG, "sendMessage body="+body);
        // Created once per connection and reused by every later default-target send.
        if(defaultTargetChat==null){
            defaultTargetChat = ChatManager.getInstanceFor(con).createChat(
                    DEFAULT_TARGET_JID, this);
        }
		try {
			defaultTargetChat.sendMessage(body);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			if (mMessageSendListener != null) {
				mMessageSendListener.onMessageSentFinish(new Message(
						DEFAULT_TARGET_JID, body), false);
			}
			return;
		}
		if (mMessageSendListener != null) {
			mMessageSendListener.onMessageSentFinish(new Message(
					DEFAULT_TARGET_JID, body), true);
		}
	}

	public void sendImageMessage(String url) {
		LogUtil.i(TAG, "sendImageMessage url="+url);
		Message message = new Message(DEFAULT_TARGET_JID,url);
        // The subject "Image" marks the body as a URL; XmppChatThread checks the same subject on
        // receipt.
        message.setSubject("Image");

		LogUtil.e(TAG, "sendImageMessage message ="+message.toString());

        if(defaultTargetChat==null){
            defaultTargetChat = ChatManager.getInstanceFor(con).createChat(
                    DEFAULT_TARGET_JID, this);
        }
		try {
			defaultTargetChat.sendMessage(message);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
			if (mMessageSendListener != null) {
				mMessageSendListener.onMessageSentFinish(message, false);
			}
			return;
		}
		if (mMessageSendListener != null) {
			mMessageSendListener.onMessageSentFinish(message, true);
		}
	}


	public void disconnect() {
		LogUtil.i(TAG, "disconnect()");
		if (con != null) {
			con.disconnect();
		}
		con = null;
		// Clearing both fields forces login and chat creation to start again on a new connection.
		defaultTargetChat = null;
	}

	@Override
	public void connected(XMPPConnection connection) {
		LogUtil.e(TAG, "XmppImClient status = connected");
		// Set on TCP connect, before authentication; authenticated sets the same value again.
		currentConnectStatus = ConnectionState.CONNECTED;

	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		LogUtil.e(TAG, "XmppImClient status = authenticated");
		currentConnectStatus = ConnectionState.CONNECTED;
	}

	@Override
	public void connectionClosed() {
		LogUtil.e(TAG, "XmppImClient status = connectionClosed");
		currentConnectStatus = ConnectionState.DISCONNECTED;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// 出错断开后重新连接并登录
        LogUtil.e(TAG, "XmppImClient status = connectionClosedOnError");
		// Makes one immediate reconnect and login on the same con, on the thread that delivered
		// the callback. Failures are only printed, and the state stays DISCONNECTED until another
		// callback changes it.
		currentConnectStatus = ConnectionState.DISCONNECTED;
		try {
			con.connect();
			con.login();
		} catch (XMPPException e1) {
			e1.printStackTrace();
		} catch (SmackException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void reconnectionSuccessful() {
        LogUtil.e(TAG, "XmppImClient status = reconnectionSuccessful");
		currentConnectStatus = ConnectionState.CONNECTED;
	}

	@Override
	public void reconnectingIn(int seconds) {
        LogUtil.e(TAG, "XmppImClient status = reconnectingIn");
		// The delay in seconds is ignored; only the state changes.
		currentConnectStatus = ConnectionState.RECONNECTING;
	}

	@Override
	public void reconnectionFailed(Exception e) {
        LogUtil.e(TAG, "XmppImClient status = reconnectionFailed");
		currentConnectStatus = ConnectionState.DISCONNECTED;
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		// Attaches this class to every chat, whether created locally or by the server, so
		// processMessage sees all incoming messages.
		chat.addMessageListener(this);
	}

	@Override
	public void processMessage(Chat chat, Message message) {
		// Only chat or normal messages with a body are passed on. Other types, and body-less
		// messages such as chat states, are dropped.
		if ((message.getType() == Message.Type.chat || message.getType() == Message.Type.normal)
				&& message.getBody() != null) {
			LogUtil.i(TAG, "processMessage()  send");
			if (mMessageReceiveListener != null) {
				mMessageReceiveListener.onMessageReceive(message);
			}
		}
	}

	public interface MessageSendListener {
		public void onMessageSentFinish(Message message, boolean isSucess);
	}

    public interface MessageReceiveListener {
		public void onMessageReceive(Message message);
	}

	/**
	 * Written only by login and the connection callbacks, and read through
	 * getCurrentConnectStatus.
	 */
	public  enum ConnectionState{
		CONNECTED,
		CONNECTING,
		RECONNECTING,
		DISCONNECTED,
	}

	public ConnectionState getCurrentConnectStatus() {
		return currentConnectStatus;
	}


	public void setMessageSendListener(MessageSendListener mMessageSendListener) {
		this.mMessageSendListener = mMessageSendListener;
	}

	public void setMessageReceiveListener(MessageReceiveListener mMessageReceiveListener) {
		this.mMessageReceiveListener = mMessageReceiveListener;
	}


}
