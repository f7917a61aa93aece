/*
 * Resolves codes to IDs and back with single-row queries on the caller's NamedStatement. Each
 * method prepares its own query on st, binds one parameter and reads only the first row. It closes
 * the result set on both paths and throws an Exception naming the missing value when no row is
 * found.
 */
package com.belnonix.ip4c.common.utils;

import com.evangelsoft.econnect.db.NamedStatement;

import java.math.BigDecimal;
import java.sql.ResultSet;

public class WaiterHelper {
	private final static String SQL_UNIT_ID_BY_CODE 			= "SELECT UNIT_ID FROM SYS_UNIT WHERE UNIT_CODE = :UNIT_CODE";
	private final static String SQL_PROD_ID_BY_CODE 			= "SELECT PROD_ID FROM PRODUCT WHERE PROD_CODE = :PROD_CODE";
	private final static String SQL_WAREH_UNIT_ID_BY_CODE 		= "SELECT B.UNIT_ID FROM (WAREH A INNER JOIN SYS_UNIT B ON (A.WAREH_ID = B.UNIT_ID)) WHERE B.UNIT_CODE = :UNIT_CODE";
	private final static String SQL_SHOP_UNIT_ID_BY_CODE 		= "SELECT B.UNIT_ID FROM (SHOP A INNER JOIN SYS_UNIT B ON (A.SHOP_ID = B.UNIT_ID)) WHERE B.UNIT_CODE = :UNIT_CODE";
	private final static String SQL_SHOP_OWNER_ID 				= "SELECT OWNER_ID FROM SHOP WHERE SHOP_ID = :SHOP_ID";
	private final static String SQL_WAREH_OWNER_ID 				= "SELECT OWNER_ID FROM WAREH WHERE WAREH_ID = :WAREH_ID";
	private final static String SQL_UNIT_CODE_BY_ID 			= "SELECT UNIT_CODE FROM SYS_UNIT WHERE UNIT_ID = :UNIT_ID";
	
	/**
	 * Each call re-prepares st, replacing any query the caller had prepared on it, so a caller
	 * that loops over a prepared st must prepare again after calling here. The error reads
	 * errPrefix + " not exists:" + the code, such as "shop not exists:S01".
	 */
	public static BigDecimal getUnitId(NamedStatement st ,String unitCode,String errPrefix) throws Exception{
		st.prepare(SQL_UNIT_ID_BY_CODE);
		st.setString("UNIT_CODE", unitCode);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			BigDecimal unitId = rs.getBigDecimal("UNIT_ID");
			rs.close();
			return unitId;
		}else{
			rs.close();
			throw new Exception(errPrefix + " not exists:"+unitCode);
		}
	}
	/**
	 * Inverse of getUnitId; when no row matches, the message shows the ID's toString().
	 */
	public static String getUnitCode(NamedStatement st ,BigDecimal unitId,String errPrefix) throws Exception{
		st.prepare(SQL_UNIT_CODE_BY_ID);
		st.setBigDecimal("UNIT_ID", unitId);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			String unitCode = rs.getString("UNIT_CODE");
			rs.close();
			return unitCode;
		}else{
			rs.close();
			throw new Exception(errPrefix + " not exists:"+unitId.toString());
		}
	}
	/**
	 * Succeeds only if the code's unit is also a WAREH row, so a shop or other unit code is
	 * reported as not existing.
	 */
	public static BigDecimal getWarehId(NamedStatement st ,String warehCode,String errPrefix) throws Exception{
		st.prepare(SQL_WAREH_UNIT_ID_BY_CODE);
		st.setString("UNIT_CODE", warehCode);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			BigDecimal unitId = rs.getBigDecimal("UNIT_ID");
			rs.close();
			return unitId;
		}else{
			rs.close();
			throw new Exception(errPrefix + " not exists:"+warehCode);
		}
	}
	
	/**
	 * Mirror of getWarehId, joined against SHOP rows.
	 */
	public static BigDecimal getShopId(NamedStatement st ,String shopCode,String errPrefix) throws Exception{
		st.prepare(SQL_SHOP_UNIT_ID_BY_CODE);
		st.setString("UNIT_CODE", shopCode);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			BigDecimal unitId = rs.getBigDecimal("UNIT_ID");
			rs.close();
			return unitId;
		}else{
			rs.close();
			throw new Exception(errPrefix + " not exists:"+shopCode);
		}
	}
	
	/**
	 * Takes an ID rather than a code; the not-found message is fixed and names SHOP_ID instead of
	 * using a prefix.
	 */
	public static BigDecimal getShopOwnerId(NamedStatement st ,BigDecimal shopId)throws Exception{
		st.prepare(SQL_SHOP_OWNER_ID);
		st.setBigDecimal("SHOP_ID", shopId);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			BigDecimal ownerId = rs.getBigDecimal("OWNER_ID");
			rs.close();
			return ownerId;
		}else{
			rs.close();
			throw new Exception("OWNER_ID not exists:SHOP_ID=" + shopId.toString());
		}
	}
	
	/**
	 * Same as getShopOwnerId, reading from WAREH.
	 */
	public static BigDecimal getWarehOwnerId(NamedStatement st ,BigDecimal warehId)throws Exception{
		st.prepare(SQL_WAREH_OWNER_ID);
		st.setBigDecimal("WAREH_ID", warehId);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			BigDecimal ownerId = rs.getBigDecimal("OWNER_ID");
			rs.close();
			return ownerId;
		}else{
			rs.close();
			throw new Exception("OWNER_ID not exists:WAREH_ID=" + warehId.toString());
		}
	}
	
	/**
	 * Looks up SYS_PRSNL by PRSNL_CODE; unlike the others it takes no errPrefix, and its not-found
	 * message is fixed text with the code inserted.
	 */
	public static BigDecimal getUserId(NamedStatement st ,String userCode)throws Exception{
		ResultSet rs;
        st.prepare("SELECT PRSNL_ID FROM SYS_PRSNL WHERE PRSNL_CODE = :PRSNL_CODE");
        st.setString("PRSNL_CODE",userCode);
		rs = st.executeQuery();
        if(rs.next()) {
			BigDecimal userId = rs.getBigDecimal("PRSNL_ID");
			rs.close();
			return userId;
        } else {
			rs.close();
	        throw new Exception("用户："+userCode+"不存在！" );
        }
	}
	
	/**
	 * Looks up PRODUCT by code. The returned value is a PROD_ID.
	 */
	public static BigDecimal getPordId(NamedStatement st ,String prodCode,String errPrefix) throws Exception{
		st.prepare(SQL_PROD_ID_BY_CODE);
		st.setString("PROD_CODE", prodCode);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			BigDecimal prodId = rs.getBigDecimal("PROD_ID");
			rs.close();
			return prodId;
		}else{
			rs.close();
			throw new Exception(errPrefix + " not exists:"+prodCode);
		}
	}
}
