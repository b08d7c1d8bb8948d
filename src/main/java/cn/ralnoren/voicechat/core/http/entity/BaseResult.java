/*
 * Holds the common fields of a server response: a result code, a numeric msg code, a task id and a
 * version token. Every field is set once in the constructor and only read afterwards.
 */
package cn.ralnoren.voicechat.core.http.entity;

/**
 * 接口返回结果：result为0表示成功，msg为错误码
 */
public class BaseResult {

    private int result;
    private int msg;
    private String taskId;
    private String token;

    public BaseResult(int result, int msg, String taskId, String token) {
        this.result = result;
        this.msg = msg;
        this.taskId = taskId;
        this.token = token;
    }

    public int getResult() {
        return result;
    }

    public int getMsg() {
        return msg;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * 返回数据的版本号
     */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token is left out of the string form.
        return "BaseResult{" +
                "result=" + result +
                ", msg=" + msg +
                ", taskId='" + taskId + '\'' +
                '}';
    }
}
