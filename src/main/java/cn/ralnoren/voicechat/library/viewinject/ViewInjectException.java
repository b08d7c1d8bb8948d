/*
 * Unchecked exception carrying only a message, so callers need no throws clause.
 */
package cn.ralnoren.voicechat.library.viewinject;

public class ViewInjectException extends RuntimeException{

    private static final long serialVersionUID = -3957558668444762668L;

    public ViewInjectException(String detailMessage) {
        super(detailMessage);
    }
}
