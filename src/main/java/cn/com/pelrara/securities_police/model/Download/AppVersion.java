/*
 * Plain data holder for an app version record with download address, update time, owner and
 * comment, plus a readable toString for logging.
 */
package cn.com.pelrara.securities_police.model.Download;

public class AppVersion {

    public String version;
    public String address;
    public String updateTime;
    public String owner;
    public String comment;

    @Override
    public String toString() {
        return "AppVersion{" +
                "version='" + version + '\'' +
                ", address='" + address + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", owner='" + owner + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }

}
