/*
 * Drives Ip4cValidator with small annotated fixture classes: a flat Entity, plus
 * MasterDetailEntity and TestRequest, which hold nested item arrays. ResponseData is the result
 * type. Each test passes a ResponseData array of nulls and relies on the validator to create the
 * entries before checking the isSuccess flag, code and message it writes into them.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.entity.BaseResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class Ip4cValidatorTest {

	@Test
	public void test1() throws Exception 
	{
		Entity obj = new Entity();
		// Slots start null; execute fills them with ResponseData instances built from the array's
		// component type.
		ResponseData[] datas = new ResponseData[1];
		// code is null and marked notNull, so the check throws and the result is F with C005.
		boolean r = Ip4cValidator.validate(obj, datas);
		Assert.assertEquals(false, r);
		Assert.assertEquals("F", datas[0].getIsSuccess());
		Assert.assertEquals("C005", datas[0].getCode());
		Assert.assertEquals(true, datas[0].getMessage().contains("can not null"));
	}

	@Test
	public void test2() throws Exception 
	{
		Entity obj = new Entity();
		obj.setCode("123");
		ResponseData[] datas = new ResponseData[1];
		// '123' is non-null and within maxlen 10, so the request passes with an empty code and
		// message.
		boolean r = Ip4cValidator.validate(obj, datas);
		Assert.assertEquals(true, r);
		Assert.assertEquals("T", datas[0].getIsSuccess());
		Assert.assertEquals("", datas[0].getCode());
		Assert.assertEquals("", datas[0].getMessage());
	}
	
	@Test
	public void test5() throws Exception 
	{
		List<Entity> objs = new ArrayList<Entity>();
		Entity obj = new Entity();
		obj.setCode("123");
		objs.add(obj);
		Entity obj1 = new Entity();
		obj1.setCode("456");
		objs.add(obj1);
		ResponseData[] datas = new ResponseData[2];
		// Two valid entities fill two slots, which satisfies the list overload's size check. Only
		// the first result is asserted.
		boolean r = Ip4cValidator.validate(objs, datas);
		Assert.assertEquals(true, r);
		Assert.assertEquals("T", datas[0].getIsSuccess());
		Assert.assertEquals("", datas[0].getCode());
		Assert.assertEquals("", datas[0].getMessage());
	}
	
	@Test
	public void test6() throws Exception 
	{
		List<RcvTaskResultRequest> objs = new ArrayList<RcvTaskResultRequest>();
		objs.add(new RcvTaskResultRequest());
		// Nothing is asserted; the test passes as long as validate completes without throwing.
		Ip4cValidator.validate(objs, new ResponseData[objs.size()]);
	}
	
	/**
	 * 复杂对象测试
	 * @throws Exception
	 */
	@Test
	public void test3() throws Exception 
	{
		MasterDetailEntity obj = new MasterDetailEntity();
		obj.setCode("123");
		// The item's prodCode is null, so recursion into items fails the whole request even though
		// code is valid.
		obj.setItems(new MasterDetailEntity.Item[]{new MasterDetailEntity.Item()});
		ResponseData[] datas = new ResponseData[1];
		boolean r = Ip4cValidator.validate(obj, datas);
		Assert.assertEquals(false, r);
		Assert.assertEquals("F", datas[0].getIsSuccess());
		Assert.assertEquals("C005", datas[0].getCode());
		Assert.assertEquals(true, datas[0].getMessage().contains("can not null"));
	}

	/**
	 * 复杂对象测试
	 * @throws Exception
	 */
	@Test
	public void test4() throws Exception 
	{
		TestRequest obj = new TestRequest();
		obj.setDocNum("123");
		obj.setUnitCode("11");
		TestRequest.Item1 item = new TestRequest.Item1();
		item.setProdCode("123");
		item.setQty(BigDecimal.ONE);
		TestRequest.Item1 item1 = new TestRequest.Item1();
		item1.setQty(BigDecimal.ONE);
		// item passes, but item1 has no prodCode, so checking items stops at item1 with "prodCode
		// can not null". docNum is a key field, so outNum is also set to '123'.
		obj.setItems(new TestRequest.Item1[]{item, item1});
		ResponseData[] datas = new ResponseData[1];
		boolean r = Ip4cValidator.validate(obj, datas);
		Assert.assertEquals(false, r);
		Assert.assertEquals("F", datas[0].getIsSuccess());
		Assert.assertEquals("C005", datas[0].getCode());
		Assert.assertEquals(true, datas[0].getMessage().contains("can not null"));
	}
	
	/**
	 * Only code is annotated; name is scanned but never checked.
	 */
	public static class Entity {
		@Ip4cValidate(notNull=true, maxlen=10, dbFieldName="CODE")
		private String code;
		
		private String name;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
	
	public static class MasterDetailEntity {
		/**
		 * key=true makes code's value the response's outNum.
		 */
		@Ip4cValidate(notNull=true, maxlen=10, key=true, dbFieldName="CODE")
		private String code;
		
		private String name;
		
		/**
		 * notNull makes a null items fail. A present array is checked element by element against
		 * Item's annotations.
		 */
		@Ip4cValidate(notNull=true)
		private Item[] items;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public Item[] getItems() {
			return items;
		}

		public void setItems(Item[] items) {
			this.items = items;
		}
		
		public static class Item {
			@Ip4cValidate(notNull=true, maxlen=10, dbFieldName="CODE")
			private String prodCode;
			
			private String prodName;

			public String getProdCode() {
				return prodCode;
			}

			public void setProdCode(String prodCode) {
				this.prodCode = prodCode;
			}

			public String getProdName() {
				return prodName;
			}

			public void setProdName(String prodName) {
				this.prodName = prodName;
			}
			
		}
	}
	
	public static class TestRequest {
		@Ip4cValidate(notNull = true, key=true)
	    private String docNum;
		
	    private String unitCode;
	    
	    /**
	     * validateObject skips unannotated fields, so this bare annotation is what lets the checks
	     * reach the items.
	     */
	    @Ip4cValidate
	    private Item1[] items;

		public String getDocNum() {
			return docNum;
		}

		public void setDocNum(String docNum) {
			this.docNum = docNum;
		}

		public String getUnitCode() {
			return unitCode;
		}

		public void setUnitCode(String unitCode) {
			this.unitCode = unitCode;
		}

		public Item1[] getItems() {
			return items;
		}

		public void setItems(Item1[] items) {
			this.items = items;
		}

		/**
		 * qty is a BigDecimal, a simple type, and carries no annotation, so it is never checked.
		 */
		public static class Item1 {
			@Ip4cValidate(notNull = true)
			private String prodCode;
			
			private BigDecimal qty;

			public String getProdCode() {
				return prodCode;
			}

			public void setProdCode(String prodCode) {
				this.prodCode = prodCode;
			}

			public BigDecimal getQty() {
				return qty;
			}

			public void setQty(BigDecimal qty) {
				this.qty = qty;
			}
		}
	}
	
	/**
	 * A concrete static subclass with an implicit public no-argument constructor, which the
	 * validator needs in order to create entries.
	 */
	public static class ResponseData extends BaseResponseData {
		private String aa;

		public String getAa() {
			return aa;
		}

		public void setAa(String aa) {
			this.aa = aa;
		}
		
	}

}
