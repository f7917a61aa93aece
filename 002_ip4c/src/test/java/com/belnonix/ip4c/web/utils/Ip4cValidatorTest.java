/*
 * Checks Ip4cValidator.validate on annotated request classes: each request gets the response entry
 * at its own index, holding the success flag, a code, a message and a copy of its key field.
 * Line's prodCode rule is reached through Doc's annotated lines array, so nested arrays are
 * validated too.
 */
package com.belnonix.ip4c.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.entity.BaseResponseData;

import org.junit.Test;

public class Ip4cValidatorTest {

	@Test
	public void eachRequestGetsItsKeyFieldsAndItsResult() throws Exception {
		Doc a = doc("A", "P1");
		Doc b = doc("B", "P1234");
		DocData[] datas = new DocData[2];
		// P1234 has five characters, over maxlen 3, so only the second request fails and validate
		// returns false.
		assertFalse(Ip4cValidator.validate(new Object[] { a, b }, datas));
		assertEquals("T", datas[0].getIsSuccess());
		assertEquals("A", datas[0].docNum);
		assertEquals("F", datas[1].getIsSuccess());
		assertEquals("C005", datas[1].getCode());
		assertEquals("数据校验错误:prodCode max length is 3", datas[1].getMessage());
		assertEquals("B", datas[1].docNum);
	}

	private static Doc doc(String docNum, String prodCode) {
		Doc doc = new Doc();
		doc.docNum = docNum;
		doc.lines = new Line[] { new Line() };
		doc.lines[0].prodCode = prodCode;
		return doc;
	}

	public static class Doc {
		@Ip4cValidate(notNull = true, key = true)
		private String docNum;
		@Ip4cValidate
		private Line[] lines;
	}

	public static class Line {
		@Ip4cValidate(maxlen = 3)
		private String prodCode;
	}

	/** Takes the key field docNum by its name. */
	public static class DocData extends BaseResponseData {
		private String docNum;
	}
}
