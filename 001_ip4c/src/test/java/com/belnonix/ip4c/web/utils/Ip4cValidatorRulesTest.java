/*
 * Checks Ip4cValidator on a small annotated Doc. Key fields fill each slot's outNum, a default
 * fills a null field and lengths are bounded. A list needs one slot per element, and a JSON-bound
 * RcvTaskResultRequest passes.
 */
package com.belnonix.ip4c.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.entity.BaseResponseData;

import java.util.Arrays;

import org.junit.Test;

public class Ip4cValidatorRulesTest {

	public static class Doc {
		/**
		 * docNum is the key and must be 2 to 4 characters long; docType must not be null and
		 * defaults to S.
		 */
		@Ip4cValidate(key = true, minlen = 2, maxlen = 4)
		private String docNum;
		@Ip4cValidate(notNull = true, def = "S")
		private String docType;
	}

	private static Doc doc(String docNum) {
		Doc doc = new Doc();
		doc.docNum = docNum;
		return doc;
	}

	@Test
	public void eachRequestGetsItsOwnKeyFields() throws Exception {
		BaseResponseData[] datas = new BaseResponseData[2];
		assertTrue(Ip4cValidator.validate(new Object[] { doc("AA"), doc("BB") }, datas));
		assertEquals("AA", datas[0].getOutNum());
		assertEquals("BB", datas[1].getOutNum());

		// The array is reused; slot 0 already holds AA, yet a null key leaves its outNum empty
		// rather than stale.
		assertTrue(Ip4cValidator.validate(new Object[] { doc(null) }, datas));
		assertEquals("", datas[0].getOutNum());
	}

	@Test
	public void aDefaultFillsANullField() throws Exception {
		Doc doc = doc("AA");
		assertTrue(Ip4cValidator.validate(doc, new BaseResponseData[1]));
		assertEquals("S", doc.docType);
	}

	@Test
	public void lengthsAreBounded() throws Exception {
		BaseResponseData[] datas = new BaseResponseData[2];
		// A has one character, below minlen 2, and AAAAA has five, above maxlen 4; validate
		// returns false and each slot gets its own message.
		assertFalse(Ip4cValidator.validate(new Object[] { doc("A"), doc("AAAAA") }, datas));
		assertEquals("数据校验错误:docNum min length is 2", datas[0].getMessage());
		assertEquals("数据校验错误:docNum max length is 4", datas[1].getMessage());
	}

	@Test
	public void aListNeedsOneSlotPerRequest() throws Exception {
		try {
			// Two elements against one slot throw instead of returning false.
			Ip4cValidator.validate(Arrays.asList(doc("AA"), doc("BB")), new BaseResponseData[1]);
			fail();
		} catch (Exception e) {
			assertEquals("responseDatas length error", e.getMessage());
		}
	}

	@Test
	public void aTaskResultBoundFromJsonHasItsTaskDocUnit() throws Exception {
		BaseResponseData[] datas = new BaseResponseData[1];
		Ip4cValidator.validate(JSON.parseArray("[{\"unitCode\":\"1061\","
				+ "\"warehCode\":\"D001\",\"taskDocType\":\"SLO\",\"taskDocUnit\":\"1061\",\"taskDocNum\":\"00049966\",\"docDate\":\"2017-06-04\","
				+ "\"exSysCode\":\"FLUX\",\"exDocNum\":\"SO170604016\",\"bxiEnabled\":\"F\",\"boxReqd\":\"F\",\"boxSchd\":\"F\"}]",
				RcvTaskResultRequest.class), datas);
		// An empty message marks the request as passing.
		assertEquals("", datas[0].getMessage());
	}
}
