package com.belnonix.ip4c.task.homeintf;

import com.belnonix.ip4c.task.intf.TaskClear;

/**
 * 任务日志清理：清理任务、日志、日志文件
 */
public interface TaskClearHome extends TaskClear {

}
