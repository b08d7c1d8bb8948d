/*
 * Daily task statistics bound from JSON and read-only. Callers compare taskType with
 * TASK_TYPE_SIGN to find the sign-in task, and taskState with 0 or 1 to tell whether it is already
 * done today. The streak count and reward coins are stored as given.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe 任务数据统计
 */
public class TaskInfo {

    public static final int TASK_TYPE_SIGN = 1;

    //任务类型,1.每日签到
    @JsonField("task_type")
    private int taskType;

    //签到:连续签到天数(7天一轮)
    @JsonField("task_count")
    private int taskCount;

    //0.今日未完成,1.今日已完成
    @JsonField("task_state")
    private int taskState;

    //完成奖励的金币
    @JsonField("task_coin")
    private int taskCoin;

    public int getTaskType() {
        return taskType;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getTaskState() {
        return taskState;
    }

    public int getTaskCoin() {
        return taskCoin;
    }
}
