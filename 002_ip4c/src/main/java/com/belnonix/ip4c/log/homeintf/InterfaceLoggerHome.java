package com.belnonix.ip4c.log.homeintf;

import com.belnonix.ip4c.log.intf.InterfaceLogger;

/**
 * 日志管理实体
 *
 */
public interface InterfaceLoggerHome extends InterfaceLogger{

}
