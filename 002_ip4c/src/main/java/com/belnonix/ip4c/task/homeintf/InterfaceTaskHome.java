package com.belnonix.ip4c.task.homeintf;

import com.belnonix.ip4c.task.intf.InterfaceTask;

/**
 * 任务管理器，用于操作任务表
 */
public interface InterfaceTaskHome extends InterfaceTask {

}
