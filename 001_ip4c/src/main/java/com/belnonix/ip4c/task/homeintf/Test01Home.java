/*
 * Marker interface that adds nothing to Test01; Test01Waiter implements it.
 */
package com.belnonix.ip4c.task.homeintf;

import com.belnonix.ip4c.task.intf.Test01;

public interface Test01Home extends Test01 {

}
