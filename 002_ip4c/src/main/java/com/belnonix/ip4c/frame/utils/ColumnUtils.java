/*
 * Each static method builds a new Column whose model points at a PRODUCT, PROD_CLS or SYS_UNIT
 * field, with visibility or editability preset. Callers get a fresh instance on every call, so
 * changes made to one returned column never affect another.
 */
package com.belnonix.ip4c.frame.utils;

import com.borland.dx.dataset.Column;

public class ColumnUtils {
	/**
	 * 原产品信息读取
	 */
	
	public static Column getProdIdColumn(){
		Column prodIdColumn=new Column();
		// Id columns are hidden with setVisible(0), name columns are made non-editable, and the
		// product code is the only column marked custom-editable.
		prodIdColumn.setVisible(0);
		prodIdColumn.setModel("PRODUCT.PROD_ID");
		
		return prodIdColumn;
	}
	
	public static Column getProdClsIdColumn(){
		Column prodClsIdColumn=new Column();
		prodClsIdColumn.setVisible(0);
		prodClsIdColumn.setModel("PROD_CLS.PROD_CLS_ID");
		
		return prodClsIdColumn;
	}
	
	public static Column getProdCodeColumn(){
		 Column prodCodeColumn = new Column();
		 prodCodeColumn.setCustomEditable(true);
		 prodCodeColumn.setModel("PRODUCT.PROD_CODE");
		 
		 return prodCodeColumn;
	}

	public static Column getProdNameColumn(){
		 Column prodNameColumn = new Column();
		 prodNameColumn.setEditable(false);
		 prodNameColumn.setModel("PRODUCT.PROD_NAME");
		 
		 return prodNameColumn;
	}

	public static Column getUnitIdColumn(){
		 Column unitIdColumn = new Column();
		 unitIdColumn.setVisible(0);
		 unitIdColumn.setModel("SYS_UNIT.UNIT_ID");
		 
		 return unitIdColumn;
	}
	
	public static Column getUnitCodeColumn(){
		 Column unitCodeColumn = new Column();
		 unitCodeColumn.setModel("SYS_UNIT.UNIT_CODE");
		 
		 return unitCodeColumn;
	}

	public static Column getUnitNameColumn(){
		 Column unitNameColumn = new Column();
		 unitNameColumn.setModel("SYS_UNIT.UNIT_NAME");
		 unitNameColumn.setEditable(false); 
		 
		 return unitNameColumn;
	}
	/**
	 * 原产品信息读取 完毕
	 */
}
