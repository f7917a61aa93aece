/*
 * Declares no members of its own; it only combines the listable and flushable entity contracts.
 */
package com.belnonix.ip4c.config.intf;

import com.evangelsoft.econnect.plant.EntityFlushable;
import com.evangelsoft.econnect.plant.EntityListable;

public interface InterfaceType extends EntityListable, EntityFlushable {
}
