/*
 * Holds one chat row's data (owner, body text, content type, timestamp and, for media the user
 * sends, a local file path) and converts file messages to and from a small tagged body.
 * paserUrl2MessageBody wraps a URL and a type in subject/body tags. The two paserFileMessageBody2
 * methods cut those values back out, and isFileMessage tells such bodies apart from plain text.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.message;

public class CustomImMessage {
    //消息类型
    public static final int MESSAGE_FROM_SELF = 0;
    public static final int MESSAGE_FROM_OTHER = 1;
    public static final int MESSAGE_TIMESTAMP = 2;
    //消息内容类型
    public static final String MESSAGE_TYPE_TEXT = "Text";
    public static final String MESSAGE_TYPE_IMG = "Image";
    public static final String MESSAGE_TYPE_AUDIO = "Audio";

    //message所有者
    public int messageOwner;
    //消息内容
    public String messageBody;
    //消息媒体内容类型
    public String messageType;
    //消息的时间戳
    public long messageTimeStamp;
    //多媒体文件发送方的文件路径
    public String fileMessageSrc;

    /**
     * Plain-text constructor: the type is always Text and fileMessageSrc stays null.
     */
    public CustomImMessage(int owner, String messageBody, long messageTimeStamp) {
        this.messageOwner = owner;
        this.messageBody = messageBody;
        this.messageTimeStamp = messageTimeStamp;
        this.messageType = CustomImMessage.MESSAGE_TYPE_TEXT;

    }

    public CustomImMessage(int owner, String messageBody, String messageType, long messageTimeStamp) {
        this.messageOwner = owner;
        this.messageBody = messageBody;
        this.messageTimeStamp = messageTimeStamp;
        this.messageType = messageType;
    }


    /**
     * Constructor for media being sent. messageBody gets the wrapped wire form of the remote URL,
     * while fileMessageSrc keeps the local path that the sender's own rows load from.
     */
    public CustomImMessage(int owner, String messageBody, String messageType, String fileSrcUrl, long messageTimeStamp) {
        this.messageOwner = owner;
        this.messageBody = paserUrl2MessageBody(messageBody, messageType);
        this.messageTimeStamp = messageTimeStamp;
        this.messageType = messageType;
        this.fileMessageSrc = fileSrcUrl;
    }

    /**
     * @param fileUrl       文件远程的http://url
     * @param fileTypeValue 文件类型 ； eg:Image Audio
     * @return 文件类型媒体消息体 ；xmpp协议消息体
     */
    public static String paserUrl2MessageBody(String fileUrl, String fileTypeValue) {
        return "<message someuser@203.0.113.10> <subject>" + fileTypeValue + "</subject> <body>" + fileUrl + "</body> </message>";
    }

    public static String paserFileMessageBody2FileUrl(String fileMessageBody) {
        // Returns the text between the first <body> and the next </body>. If <body> is missing or
        // comes last, split yields one element and index 1 throws ArrayIndexOutOfBoundsException.
        return fileMessageBody.split("<body>")[1].split("</body>")[0];
    }

    public static String paserFileMessageBody2FileType(String fileMessageBody) {
        // Cuts the subject out the same way, giving back the type such as Image or Audio.
        return fileMessageBody.split("<subject>")[1].split("</subject>")[0];
    }

    /**
     * @param messageBody 某条Message的实际消息内容
     * @return true : 多媒体文件, false:text message
     */
    public static boolean isFileMessage(String messageBody) {
        // Checks only the prefix and the word subject, not the full structure, so any text that
        // starts with <message and mentions subject counts as a file message.
        return messageBody.startsWith("<message") && messageBody.contains("subject");
    }

    @Override
    public String toString() {
        return "CustomImMessage{" +
                "messageOwner=" + messageOwner +
                ", messageBody='" + messageBody + '\'' +
                ", messageType='" + messageType + '\'' +
                ", messageTimeStamp=" + messageTimeStamp +
                ", fileMessageSrc='" + fileMessageSrc + '\'' +
                '}';
    }
}
