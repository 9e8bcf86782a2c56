/*
 * Parsed error body. code and msg have no setters, so only a parser fills them, and an absent code
 * reads as 0.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * Error body the backend sends with HTTP 406: a code and a message to show the user.
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
