package com.belnonix.ip4c.task.intf;

import com.evangelsoft.econnect.plant.EntityListable;

/**
 * 任务跟踪
 */
public interface InterfaceTaskTrack extends EntityListable{
	
}
