/*
 * Mutable box that carries one value from MyAsyncTask's background step to its main-thread step;
 * data is null until set.
 */
package cn.ralnoren.voicechat.library.executor;

/**
 * 异步任务结果
 */
public class AsyncResult<D> {

    private D data;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }
}
