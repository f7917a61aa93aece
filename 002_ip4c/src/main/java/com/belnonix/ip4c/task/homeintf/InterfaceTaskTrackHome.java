package com.belnonix.ip4c.task.homeintf;

import com.belnonix.ip4c.task.intf.InterfaceTaskTrack;

/**
 * 任务跟踪
 */
public interface InterfaceTaskTrackHome extends InterfaceTaskTrack {

}
