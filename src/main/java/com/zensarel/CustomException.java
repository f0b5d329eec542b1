/*
 * A checked exception carrying a message and, optionally, its cause, both passed straight to
 * Exception.
 */
package com.zensarel;

/*
    上报给Bugly的自定义异常
*/
public class CustomException extends Exception {
    public CustomException(String message) {
        super(message);
    }

    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }
}
