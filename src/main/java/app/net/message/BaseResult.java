/*
 * Base for result objects. The success flag starts false and the message starts as an empty
 * string, so neither is null after construction.
 */
package app.net.message;

public class BaseResult {
    /** 是否成功 */
    public boolean success = false;
    /** 错误信息提示 */
    public String message = "";

    private void setMessage(String message) {
        this.message = message;
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    private boolean isSuccess() {
        return success;
    }

    private String getMessage() {
        return message;
    }

}
