/*
 * Bug report entity whose fields are all strings, including the timestamp.
 */
package cn.com.pelrara.securities_police.model.bug;

/**
 * Bug信息的实体类
 */
public class BugSack {
    public String id;//id
    public String timestamp;//时间戳
    public String title;//标题
    public String content;//问题内容
    public String ip;//上报者的IP地址
    public String reportUser;//问题上报者
    public String deviceInfo;//问题上报者的设备信息
    public String terminalType;//终端的名称

    /**
     * Prints all eight fields single-quoted, so a null field appears as 'null' rather than being
     * left out.
     */
    @Override
    public String toString() {
        return "BugSack{" +
                "id='" + id + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", ip='" + ip + '\'' +
                ", reportUser='" + reportUser + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", terminalType='" + terminalType + '\'' +
                '}';
    }
}
