package com.belnonix.ip4c.config.homeintf;

import com.belnonix.ip4c.config.intf.InterfaceType;

/**
 * 类型表
 */
public interface InterfaceTypeHome extends InterfaceType {

}
