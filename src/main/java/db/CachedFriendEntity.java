/*
 * Plain mutable data holder for a cached friend's fields, carrying no behavior or validation.
 */
package db;

public class CachedFriendEntity {

    public String uid;

    public long time;

    public String name;

    public long updateTime;

    public String token;

    public String remark;

    public String avatar;

    public int status;

    public String extra;
}
