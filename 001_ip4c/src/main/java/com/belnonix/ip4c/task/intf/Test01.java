/*
 * Marker interface adding no members to InterfaceExecute.
 */
package com.belnonix.ip4c.task.intf;

public interface Test01 extends InterfaceExecute {

}
