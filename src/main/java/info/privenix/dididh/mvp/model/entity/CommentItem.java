/*
 * Holds one comment for display and for replying. Reply fields are set before posting, while id,
 * title, link and detail are read-only and come from parsing. The boxed fields carry "unknown" as
 * null, so callers must null-check before unboxing.
 */
package info.privenix.dididh.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A comment. Comments from outside sources have no uid and cannot be replied to, so the ids are
 * boxed and may be null. equals is not overridden: lists find a comment by identity.
 */
public class CommentItem {
    /**
     * Boxed so that a comment without an id stays null instead of becoming 0.
     */
    private Long id;
    /**
     * Null for comments from outside sources; unboxing it without a check throws a
     * NullPointerException.
     */
    private Integer uid;
    private String nickname;
    private String avatar;
    private String content;
    private String createTime;
    /**
     * Has a setter but no getter, so within this class it is only written.
     */
    private Integer replyUid;
    private String replyNickname;
    /**
     * Title and link of the page the comment was made on, for the comment manager.
     */
    private String title;
    /**
     * Together with title, filled only by parsing; both are null when the reply omits them.
     */
    private String link;
    /**
     * True when the comment belongs to a detail page, false for a play page, null when unknown.
     * The comment is posted with the form field "isDetail", so that key is read as well.
     */
    @SerializedName(value = "detail", alternate = {"isDetail"})
    private Boolean detail;

    public Long getId() {
        return id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setReplyUid(Integer replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the boxed value; unboxing null (unknown page type) throws, so compare against
     * Boolean.TRUE instead.
     */
    public Boolean isDetail() {
        return detail;
    }
}
