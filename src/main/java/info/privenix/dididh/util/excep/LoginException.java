package info.privenix.dididh.util.excep;

/**
 * Raised when a job needs a logged-in user and none is stored.
 */
public class LoginException extends RuntimeException {

    public LoginException() {
        super("请先登录");
    }
}
