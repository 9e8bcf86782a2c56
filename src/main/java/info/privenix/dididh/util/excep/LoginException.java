/*
 * Unchecked error whose message asks the user to log in first.
 */
package info.privenix.dididh.util.excep;

/**
 * Raised when a logged-in user is needed and none is stored.
 */
public class LoginException extends RuntimeException {

    public LoginException() {
        super("请先登录");
    }
}
