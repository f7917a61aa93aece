/*
 * Home interface for WedgeTest, implemented by WedgeTestWaiter.
 */
package com.belnonix.ip4c.test.homeintf;

import com.belnonix.ip4c.test.intf.WedgeTest;

public interface WedgeTestHome extends WedgeTest {

}
