/*
 * Checks that Ip4cValidator also validates a field marked @Ip4cValidate whose type is the class
 * itself.
 */
package com.belnonix.ip4c.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.entity.BaseResponseData;

import org.junit.Test;

public class Ip4cValidatorNestingTest {

	public static class Node {
		@Ip4cValidate(notNull = true)
		private String code;
		private Boolean active;
		@Ip4cValidate
		private Node parent;
	}

	@Test
	public void aFieldOfItsOwnTypeIsValidatedInTurn() throws Exception {
		Node node = new Node();
		node.code = "A";
		// The parent's code is null, so the check fails on the nested node even though the outer
		// node is valid.
		node.parent = new Node();
		BaseResponseData[] datas = new BaseResponseData[1];
		assertFalse(Ip4cValidator.validate(node, datas));
		assertEquals("数据校验错误:code can not null", datas[0].getMessage());
	}
}
