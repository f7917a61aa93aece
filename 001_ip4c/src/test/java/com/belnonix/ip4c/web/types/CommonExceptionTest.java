/*
 * getMsg maps a known code to its message constant and throws for C006, naming the code in the
 * message.
 */
package com.belnonix.ip4c.web.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CommonExceptionTest {

	@Test
	public void getMsgKnowsC000ToC005Only() throws Exception {
		assertEquals(CommonException.MSG_C004, CommonException.getMsg("C004"));
		try {
			CommonException.getMsg("C006");
			fail();
		} catch (Exception e) {
			assertEquals("未知错误:C006", e.getMessage());
		}
	}
}
