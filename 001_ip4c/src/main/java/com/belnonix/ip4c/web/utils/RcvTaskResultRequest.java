/*
 * Carries one request's header values together with three arrays of nested line objects, and tags
 * each field with Ip4cValidate, giving a database column name and null or length limits. The
 * classes hold data only: every getter returns its field and every setter stores its argument,
 * with no checks here. RequestUtils.entitiesToMap reads these objects by reflection and keys each
 * non-null String or BigDecimal field by its dbFieldName. Array fields are not copied into a map,
 * so the header and each nested array need separate calls.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;

import java.math.BigDecimal;

/**
 * Passed to RequestUtils.entityToMap, an instance with unitCode "U1", ttlQty 5 and two items
 * yields the map {UNIT_CODE="U1", TTL_QTY=5}; the items array and every null field are left out.
 */
public class RcvTaskResultRequest {
	/**
	 * RequestUtils reads only dbFieldName from these annotations, and annotations do nothing
	 * unless some code reads them, so the notNull and length limits matter only where they are
	 * checked.
	 */
	@Ip4cValidate(dbFieldName ="UNIT_CODE" , notNull=true , maxlen=10 ,minlen=1)
	private String unitCode;
	@Ip4cValidate(dbFieldName ="WAREH_CODE" , notNull=true , maxlen=10,minlen=1)
	private String warehCode;
	@Ip4cValidate(dbFieldName ="TASK_DOC_TYPE" , notNull=true , maxlen=3,minlen=1)
	private String taskDocType;
	@Ip4cValidate(dbFieldName ="TASK_DOC_UNIT_CODE" , notNull=true , maxlen=10 , minlen=1)
	private String taskDocUnit;
	@Ip4cValidate(dbFieldName ="TASK_DOC_NUM" , notNull=true , maxlen=15,minlen=1)
	private String taskDocNum;
	/**
	 * Declares no minlen, unlike the other required header strings; the date stays a String, so
	 * entityToMap copies it as text, not as a date value.
	 */
	@Ip4cValidate(dbFieldName ="DOC_DATE" , notNull=true , maxlen=10)
	private String docDate;
	/**
	 * Declares no notNull; when left null it is absent from the map built by entityToMap, so the
	 * FSCL_DATE field of the appended record is not set by mapToRecordSet.
	 */
	@Ip4cValidate( dbFieldName ="FSCL_DATE" , maxlen=10)
	private String fsclDate;
	@Ip4cValidate(dbFieldName ="EX_SYS_CODE" , notNull=true , maxlen=10,minlen=1)
	private String exSysCode;
	@Ip4cValidate(dbFieldName ="EX_DOC_NUM" , notNull=true , maxlen=250,minlen=1)
	private String exDocNum;
	/**
	 * With maxlen and minlen both 1 this declares a one-character value; the same column name
	 * appears again on RcvTaskResultBox.bxiEnabled, which is converted into its own map.
	 */
	@Ip4cValidate(dbFieldName ="BXI_ENABLED" , notNull=true , maxlen=1,minlen=1)
	private String bxiEnabled;
	@Ip4cValidate(dbFieldName ="BOX_REQD" , notNull=true  , maxlen=1,minlen=1)
	private String boxReqd;
	@Ip4cValidate(dbFieldName ="BOX_SCHD" , notNull=true  , maxlen=1,minlen=1)
	private String boxSchd;
	@Ip4cValidate(dbFieldName ="LGC_WAREH_CODE" , maxlen=10)
	private String lgcWarehCode;
	@Ip4cValidate(dbFieldName ="LOC_CODE" , maxlen=10)
	private String locCode;
	/**
	 * Declares minlen 1 without notNull, the only header string declared that way.
	 */
	@Ip4cValidate(dbFieldName ="INST_STL",maxlen=1 , minlen=1)
	private String instStl;
	/**
	 * BigDecimal fields declare no length limits, and entityToMap copies them as the same
	 * BigDecimal objects, so a value given as 5.00 keeps its scale of 2.
	 */
	@Ip4cValidate(dbFieldName ="TTL_QTY")
	private BigDecimal ttlQty;
	@Ip4cValidate(dbFieldName ="TTL_BOX")
	private BigDecimal ttlBox;
	@Ip4cValidate(dbFieldName ="TTL_VAL")
	private BigDecimal ttlVal;
	@Ip4cValidate(dbFieldName ="OPR_CODE" , maxlen=15)
	private String oprCode;
	/**
	 * Like docDate, this is a time held as text, declared to be at most 20 characters.
	 */
	@Ip4cValidate(dbFieldName ="OPT_TIME" , maxlen=20)
	private String optTime;
	@Ip4cValidate(dbFieldName ="REMARKS" , maxlen=250)
	private String remarks;
	/**
	 * The nine user-defined header strings each allow up to 250 characters and map to USERDEFINE1
	 * through USERDEFINE9 by the same dbFieldName rule.
	 */
	@Ip4cValidate(dbFieldName ="USERDEFINE1" , maxlen=250)
	private String userdefine1;
	@Ip4cValidate(dbFieldName ="USERDEFINE2" , maxlen=250)
	private String userdefine2;
	@Ip4cValidate(dbFieldName ="USERDEFINE3" , maxlen=250)
	private String userdefine3;
	@Ip4cValidate(dbFieldName ="USERDEFINE4" , maxlen=250)
	private String userdefine4;
	@Ip4cValidate(dbFieldName ="USERDEFINE5" , maxlen=250)
	private String userdefine5;
	@Ip4cValidate(dbFieldName ="USERDEFINE6" , maxlen=250)
	private String userdefine6;
	@Ip4cValidate(dbFieldName ="USERDEFINE7" , maxlen=250)
	private String userdefine7;
	@Ip4cValidate(dbFieldName ="USERDEFINE8" , maxlen=250)
	private String userdefine8;
	@Ip4cValidate(dbFieldName ="USERDEFINE9" , maxlen=250)
	private String userdefine9;
	/**
	 * Has no dbFieldName. Because entityToMap keeps only String and BigDecimal values, this array
	 * never appears in the header map. Its elements have to go through entitiesToMap on their own,
	 * which reads the fields from the first element's class.
	 */
	@Ip4cValidate
	private RcvTaskResultDtl[] items;
	/**
	 * Handled like items, apart from the header; a null or empty array, or a null first element,
	 * makes entitiesToMap return null.
	 */
	@Ip4cValidate
	private RcvTaskResultBox[] boxs;
	/**
	 * Skipped by entityToMap like the other arrays; its elements carry their own BOX_CODE,
	 * PROD_UID and PROD_CODE columns.
	 */
	@Ip4cValidate
	private RcvTaskResultUid[] boxdtl;
	public String getUnitCode() {
		return unitCode;
	}
	public String getWarehCode() {
		return warehCode;
	}
	public String getTaskDocType() {
		return taskDocType;
	}
	public String getTaskDocUnit() {
		return taskDocUnit;
	}
	public String getTaskDocNum() {
		return taskDocNum;
	}
	public String getDocDate() {
		return docDate;
	}
	public String getFsclDate() {
		return fsclDate;
	}
	public String getExSysCode() {
		return exSysCode;
	}
	public String getExDocNum() {
		return exDocNum;
	}
	public String getBxiEnabled() {
		return bxiEnabled;
	}
	public String getBoxReqd() {
		return boxReqd;
	}
	public String getBoxSchd() {
		return boxSchd;
	}
	public String getLgcWarehCode() {
		return lgcWarehCode;
	}
	public String getLocCode() {
		return locCode;
	}
	public String getInstStl() {
		return instStl;
	}
	public BigDecimal getTtlQty() {
		return ttlQty;
	}
	public BigDecimal getTtlBox() {
		return ttlBox;
	}
	public BigDecimal getTtlVal() {
		return ttlVal;
	}
	public String getOprCode() {
		return oprCode;
	}
	public String getOptTime() {
		return optTime;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getUserdefine1() {
		return userdefine1;
	}
	public String getUserdefine2() {
		return userdefine2;
	}
	public String getUserdefine3() {
		return userdefine3;
	}
	public String getUserdefine4() {
		return userdefine4;
	}
	public String getUserdefine5() {
		return userdefine5;
	}
	public String getUserdefine6() {
		return userdefine6;
	}
	public String getUserdefine7() {
		return userdefine7;
	}
	public String getUserdefine8() {
		return userdefine8;
	}
	public String getUserdefine9() {
		return userdefine9;
	}
	/**
	 * Returns the stored array itself, so element changes made through the returned array are seen
	 * by this request.
	 */
	public RcvTaskResultDtl[] getItems() {
		return items;
	}
	public RcvTaskResultBox[] getBoxs() {
		return boxs;
	}
	
	public RcvTaskResultUid[] getBoxdtl() {
		return boxdtl;
	}
	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
	public void setWarehCode(String warehCode) {
		this.warehCode = warehCode;
	}
	public void setTaskDocType(String taskDocType) {
		this.taskDocType = taskDocType;
	}
	public void setTaskDocUnit(String taskDocUnit) {
		this.taskDocUnit = taskDocUnit;
	}
	public void setTaskDocNum(String taskDocNum) {
		this.taskDocNum = taskDocNum;
	}
	public void setDocDate(String docDate) {
		this.docDate = docDate;
	}
	public void setFsclDate(String fsclDate) {
		this.fsclDate = fsclDate;
	}
	public void setExSysCode(String exSysCode) {
		this.exSysCode = exSysCode;
	}
	public void setExDocNum(String exDocNum) {
		this.exDocNum = exDocNum;
	}
	public void setBxiEnabled(String bxiEnabled) {
		this.bxiEnabled = bxiEnabled;
	}
	public void setBoxReqd(String boxReqd) {
		this.boxReqd = boxReqd;
	}
	public void setBoxSchd(String boxSchd) {
		this.boxSchd = boxSchd;
	}
	public void setLgcWarehCode(String lgcWarehCode) {
		this.lgcWarehCode = lgcWarehCode;
	}
	public void setLocCode(String locCode) {
		this.locCode = locCode;
	}
	public void setInstStl(String instStl) {
		this.instStl = instStl;
	}
	public void setTtlQty(BigDecimal ttlQty) {
		this.ttlQty = ttlQty;
	}
	public void setTtlBox(BigDecimal ttlBox) {
		this.ttlBox = ttlBox;
	}
	public void setTtlVal(BigDecimal ttlVal) {
		this.ttlVal = ttlVal;
	}
	public void setOprCode(String oprCode) {
		this.oprCode = oprCode;
	}
	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setUserdefine1(String userdefine1) {
		this.userdefine1 = userdefine1;
	}
	public void setUserdefine2(String userdefine2) {
		this.userdefine2 = userdefine2;
	}
	public void setUserdefine3(String userdefine3) {
		this.userdefine3 = userdefine3;
	}
	public void setUserdefine4(String userdefine4) {
		this.userdefine4 = userdefine4;
	}
	public void setUserdefine5(String userdefine5) {
		this.userdefine5 = userdefine5;
	}
	public void setUserdefine6(String userdefine6) {
		this.userdefine6 = userdefine6;
	}
	public void setUserdefine7(String userdefine7) {
		this.userdefine7 = userdefine7;
	}
	public void setUserdefine8(String userdefine8) {
		this.userdefine8 = userdefine8;
	}
	public void setUserdefine9(String userdefine9) {
		this.userdefine9 = userdefine9;
	}
	/**
	 * Stores the caller's array reference without copying, so later changes to that array show
	 * through getItems.
	 */
	public void setItems(RcvTaskResultDtl[] items) {
		this.items = items;
	}
	public void setBoxs(RcvTaskResultBox[] boxs) {
		this.boxs = boxs;
	}
	
	public void setBoxdtl(RcvTaskResultUid[] boxdtl) {
		this.boxdtl = boxdtl;
	}
	
	/**
	 * Its REMARKS limit is 50 characters, against 250 on the header, because each class's
	 * annotations apply to its own fields only.
	 */
	public static class RcvTaskResultBox {
		@Ip4cValidate(dbFieldName ="BOX_CODE" , notNull=true , maxlen=25)
		private String  boxCode ;
		@Ip4cValidate(dbFieldName ="BOX_STD_COD" , maxlen=10)
		private String  boxStdCod ;
		@Ip4cValidate(dbFieldName ="BXI_ENABLED" , notNull=true , maxlen=1)
		private String  bxiEnabled ;
		@Ip4cValidate(dbFieldName ="UID_ENABLED" , notNull=true , maxlen=1)
		private String  uidEnabled ;
		/**
		 * A numeric value held as BigDecimal, so entityToMap copies it under SAT_ID just like the
		 * quantities.
		 */
		@Ip4cValidate(dbFieldName ="SAT_ID")
		private BigDecimal satId;
		@Ip4cValidate(dbFieldName ="TTL_QTY")
		private BigDecimal  ttlQty;
		@Ip4cValidate(dbFieldName ="REMARKS" , maxlen=50)
		private String  remarks ;
		@Ip4cValidate(dbFieldName ="USERDEFINE1" , maxlen=250)
		private String  userdefine1 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE2" , maxlen=250)
		private String  userdefine2 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE3" , maxlen=250)
		private String  userdefine3 ;
		public String getBoxCode() {
			return boxCode;
		}
		public String getBoxStdCod() {
			return boxStdCod;
		}
		public String getBxiEnabled() {
			return bxiEnabled;
		}
		public String getUidEnabled() {
			return uidEnabled;
		}
		
		public BigDecimal getSatId() {
			return satId;
		}
		public BigDecimal getTtlQty() {
			return ttlQty;
		}
		public String getRemarks() {
			return remarks;
		}
		public String getUserdefine1() {
			return userdefine1;
		}
		public String getUserdefine2() {
			return userdefine2;
		}
		public String getUserdefine3() {
			return userdefine3;
		}
		public void setBoxCode(String boxCode) {
			this.boxCode = boxCode;
		}
		public void setBoxStdCod(String boxStdCod) {
			this.boxStdCod = boxStdCod;
		}
		public void setBxiEnabled(String bxiEnabled) {
			this.bxiEnabled = bxiEnabled;
		}
		public void setUidEnabled(String uidEnabled) {
			this.uidEnabled = uidEnabled;
		}
		public void setSatId(BigDecimal satId) {
			this.satId = satId;
		}
		public void setTtlQty(BigDecimal ttlQty) {
			this.ttlQty = ttlQty;
		}
		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
		public void setUserdefine1(String userdefine1) {
			this.userdefine1 = userdefine1;
		}
		public void setUserdefine2(String userdefine2) {
			this.userdefine2 = userdefine2;
		}
		public void setUserdefine3(String userdefine3) {
			this.userdefine3 = userdefine3;
		}
	}
	
	/**
	 * Unlike the header and box strings, prodCode here declares no maxlen, and qty is the only
	 * required number.
	 */
	public static class RcvTaskResultDtl {
		/**
		 * The only field in this file marked key=true; it requires a value of at least one
		 * character but sets no upper length.
		 */
		@Ip4cValidate(dbFieldName ="PROD_CODE" , notNull=true   , key=true,  minlen=1)
		private String prodCode ;
		@Ip4cValidate(dbFieldName ="UNIT_PRICE" )
		private BigDecimal unitPrice ;
		@Ip4cValidate(dbFieldName ="DISC_RATE" )
		private BigDecimal discRate ;
		@Ip4cValidate(dbFieldName ="FNL_PRICE" )
		private BigDecimal fnlPrice ;
		@Ip4cValidate(dbFieldName ="TAX_RATE" )
		private BigDecimal taxRate ;
		/**
		 * Required quantity; the price, rate and value numbers above may be null, and entityToMap
		 * then leaves their columns out of the map.
		 */
		@Ip4cValidate(dbFieldName ="QTY" , notNull=true)
		private BigDecimal   qty ;
		@Ip4cValidate(dbFieldName ="VAL" )
		private BigDecimal   val ;
		@Ip4cValidate(dbFieldName ="REMARKS" , maxlen=50)
		private String remarks ;
		@Ip4cValidate(dbFieldName ="USERDEFINE1" , maxlen=250)
		private String userdefine1 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE2" , maxlen=250)
		private String userdefine2 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE3" , maxlen=250)
		private String userdefine3 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE4" , maxlen=250)
		private String userdefine4 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE5" , maxlen=250)
		private String userdefine5 ;
		public String getProdCode() {
			return prodCode;
		}
		public BigDecimal getUnitPrice() {
			return unitPrice;
		}
		public BigDecimal getDiscRate() {
			return discRate;
		}
		public BigDecimal getFnlPrice() {
			return fnlPrice;
		}
		public BigDecimal getTaxRate() {
			return taxRate;
		}
		public BigDecimal getQty() {
			return qty;
		}
		public BigDecimal getVal() {
			return val;
		}
		public String getRemarks() {
			return remarks;
		}
		public String getUserdefine1() {
			return userdefine1;
		}
		public String getUserdefine2() {
			return userdefine2;
		}
		public String getUserdefine3() {
			return userdefine3;
		}
		public String getUserdefine4() {
			return userdefine4;
		}
		public String getUserdefine5() {
			return userdefine5;
		}
		public void setProdCode(String prodCode) {
			this.prodCode = prodCode;
		}
		public void setUnitPrice(BigDecimal unitPrice) {
			this.unitPrice = unitPrice;
		}
		public void setDiscRate(BigDecimal discRate) {
			this.discRate = discRate;
		}
		public void setFnlPrice(BigDecimal fnlPrice) {
			this.fnlPrice = fnlPrice;
		}
		public void setTaxRate(BigDecimal taxRate) {
			this.taxRate = taxRate;
		}
		public void setQty(BigDecimal qty) {
			this.qty = qty;
		}
		public void setVal(BigDecimal val) {
			this.val = val;
		}
		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
		public void setUserdefine1(String userdefine1) {
			this.userdefine1 = userdefine1;
		}
		public void setUserdefine2(String userdefine2) {
			this.userdefine2 = userdefine2;
		}
		public void setUserdefine3(String userdefine3) {
			this.userdefine3 = userdefine3;
		}
		public void setUserdefine4(String userdefine4) {
			this.userdefine4 = userdefine4;
		}
		public void setUserdefine5(String userdefine5) {
			this.userdefine5 = userdefine5;
		}
	}
	/**
	 * Its boxCode and prodCode use the same column names as RcvTaskResultBox.boxCode and
	 * RcvTaskResultDtl.prodCode.
	 */
	public static class RcvTaskResultUid {
		/**
		 * Declares minlen 1 and the same maxlen of 25 as RcvTaskResultBox.boxCode, which declares
		 * no minlen.
		 */
		@Ip4cValidate(dbFieldName ="BOX_CODE" , notNull=true , maxlen=25,minlen=1)		
		private String  boxCode ;
		@Ip4cValidate(dbFieldName ="PROD_UID" , notNull=true, maxlen=30,minlen=1)
		private String prodUid ;
		/**
		 * Declares maxlen 30, while RcvTaskResultDtl.prodCode declares none for the same PROD_CODE
		 * column.
		 */
		@Ip4cValidate(dbFieldName ="PROD_CODE" , notNull=true, maxlen=30,minlen=1)
		private String prodCode;
		/**
		 * Required like RcvTaskResultDtl.qty; being a number, only its presence is declared.
		 */
		@Ip4cValidate(dbFieldName ="QTY" , notNull=true)
		private BigDecimal qty;
		@Ip4cValidate(dbFieldName ="REMARKS" , maxlen=50)
		private String remarks ;
		@Ip4cValidate(dbFieldName ="USERDEFINE1" , maxlen=250)
		private String userdefine1 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE2" , maxlen=250)
		private String userdefine2 ;
		@Ip4cValidate(dbFieldName ="USERDEFINE3" , maxlen=250)
		private String userdefine3 ;
		public String getBoxCode() {
			return boxCode;
		}
		public String getProdUid() {
			return prodUid;
		}
		public String getProdCode() {
			return prodCode;
		}
		public BigDecimal getQty() {
			return qty;
		}
		public String getRemarks() {
			return remarks;
		}
		public String getUserdefine1() {
			return userdefine1;
		}
		public String getUserdefine2() {
			return userdefine2;
		}
		public String getUserdefine3() {
			return userdefine3;
		}
		public void setBoxCode(String boxCode) {
			this.boxCode = boxCode;
		}
		public void setProdUid(String prodUid) {
			this.prodUid = prodUid;
		}
		public void setProdCode(String prodCode) {
			this.prodCode = prodCode;
		}
		public void setQty(BigDecimal qty) {
			this.qty = qty;
		}
		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
		public void setUserdefine1(String userdefine1) {
			this.userdefine1 = userdefine1;
		}
		public void setUserdefine2(String userdefine2) {
			this.userdefine2 = userdefine2;
		}
		public void setUserdefine3(String userdefine3) {
			this.userdefine3 = userdefine3;
		}
	}
}
