/*
 * Account fields parsed from the login reply. uid and email are read-only, while nickname, avatar,
 * sign and vip have setters, so the profile can be changed locally without logging in again.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * The logged-in account, as returned by login and kept as JSON by UserManager. A uid above 0
 * means logged in.
 */
public class UserInfo {
    /**
     * 0 when the reply leaves it out, which reads as logged out.
     */
    private int uid;
    private String email;
    private String nickname;
    private String avatar;
    private String sign;
    private boolean vip;

    public int getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean getVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
