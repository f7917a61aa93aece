package com.belnonix.ip4c.task.homeintf;

import com.belnonix.ip4c.task.intf.InterfaceReceiveProxy;

/**
 * 接收任务，对于同一槽道的接收，建议使用本接口
 * 该接口，即时实现为Waiter，也会在DS端进行访问，然后根据TYPE_CODE确认能否本地/远端调用接收接口
 */
public interface InterfaceReceiveProxyHome extends InterfaceReceiveProxy {
	
}
