/*
 * Looks up database keys from codes, and codes from keys, for organisation units, warehouses,
 * shops, personnel and products, and reads the owner key of a shop or warehouse. Every method
 * works the same way on the caller's NamedStatement. It prepares a one-parameter SELECT, binds the
 * named value, reads only the first row and closes the result set. It then returns the column, or
 * throws an Exception whose message names the missing input. Each call re-prepares that statement,
 * so any SQL the caller had prepared on it is replaced.
 */
package com.belnonix.ip4c.common.utils;

import com.evangelsoft.econnect.db.NamedStatement;

import java.math.BigDecimal;
import java.sql.ResultSet;

public class WaiterHelper {
    /**
     * 根据机构代码取机构主键。
     *
     * @param unitCode  机构代码。
     * @return 机构主键。
     */
    public static BigDecimal getUnitId(NamedStatement st, String unitCode, String field)
            throws Exception {
        BigDecimal unitId = null;
        final String SQL_SELECT_SYS_UNIT_ID = "SELECT UNIT_ID FROM SYS_UNIT WHERE UNIT_CODE = :UNIT_CODE";
        // Preparing here replaces whatever SQL the statement held, so a caller cannot keep an
        // earlier query prepared across this call.
        st.prepare(SQL_SELECT_SYS_UNIT_ID);
        st.setString("UNIT_CODE", unitCode);
        ResultSet rs = st.executeQuery();
        // Only the first matching row is read, and any further rows for the same code are ignored.
        if (rs.next()) {
            unitId = rs.getBigDecimal("UNIT_ID");
            rs.close();
            return unitId;
        } else {
            rs.close();
            // An unknown code raises an error instead of returning null. The field argument only
            // labels the message: field "SHOP" and code "X01" give "SHOP not exists:X01".
            throw new Exception(field + " not exists:" + unitCode);
        }
    }


    /**
     * Reverse of getUnitId. It finds the code for a key, with the same first-row and
     * throw-on-missing rules.
     */
    public static String getUnitCode(NamedStatement st, BigDecimal unitId, String field)
            throws Exception {
        String unitCode = null;
        final String SQL_SELECT_SYS_UNIT_CODE = "SELECT UNIT_CODE FROM SYS_UNIT WHERE UNIT_ID = :UNIT_ID";
        st.prepare(SQL_SELECT_SYS_UNIT_CODE);
        st.setBigDecimal("UNIT_ID", unitId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            unitCode = rs.getString("UNIT_CODE");
            rs.close();
            return unitCode;
        } else {
            rs.close();
            throw new Exception(field + " not exists:" + unitId.toString());
        }
    }

    public static BigDecimal getWarehId(NamedStatement st, String warehCode, String field)
            throws Exception {
        BigDecimal unitId = null;
        // The inner join keeps only units that also have a WAREH row, so the code of a unit that
        // is not a warehouse fails just like an unknown code.
        final String SQL_SELECT_SYS_WAREH_ID = "SELECT B.UNIT_ID FROM (WAREH A " +
                "INNER JOIN SYS_UNIT B ON (A.WAREH_ID = B.UNIT_ID)) WHERE B.UNIT_CODE = :UNIT_CODE";
        st.prepare(SQL_SELECT_SYS_WAREH_ID);
        st.setString("UNIT_CODE", warehCode);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            unitId = rs.getBigDecimal("UNIT_ID");
            rs.close();
            return unitId;
        } else {
            rs.close();
            throw new Exception(field + " not exists:" + warehCode);
        }
    }

    public static BigDecimal getShopId(NamedStatement st, String shopCode, String field)
            throws Exception {
        BigDecimal unitId = null;
        // Same join rule as getWarehId, applied to SHOP: the code must name a unit that also has a
        // shop row.
        final String SQL_SELECT_SYS_SHOP_ID = "SELECT B.UNIT_ID FROM (SHOP A " +
                "INNER JOIN SYS_UNIT B ON (A.SHOP_ID = B.UNIT_ID)) WHERE B.UNIT_CODE = :UNIT_CODE";
        st.prepare(SQL_SELECT_SYS_SHOP_ID);
        st.setString("UNIT_CODE", shopCode);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            unitId = rs.getBigDecimal("UNIT_ID");
            rs.close();
            return unitId;
        } else {
            rs.close();
            throw new Exception(field + " not exists:" + shopCode);
        }
    }

    /**
     * Reads OWNER_ID from the shop row, for example with a key from getShopId. A row whose
     * OWNER_ID is SQL NULL still counts as found and returns null.
     */
    public static BigDecimal getShopOwnerId(NamedStatement st, BigDecimal shopId)
            throws Exception {
        BigDecimal ownerId = null;
        final String SQL_SELECT_SHOP_OWNER_ID = "SELECT OWNER_ID FROM SHOP WHERE SHOP_ID = :SHOP_ID";
        st.prepare(SQL_SELECT_SHOP_OWNER_ID);
        st.setBigDecimal("SHOP_ID", shopId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            ownerId = rs.getBigDecimal("OWNER_ID");
            rs.close();
            return ownerId;
        } else {
            rs.close();
            throw new Exception("OWNER_ID not exists:" + "SHOP_ID=" + shopId.toString());
        }
    }


    /**
     * Warehouse counterpart of getShopOwnerId, keyed by WAREH_ID.
     */
    public static BigDecimal getWarehOwnerId(NamedStatement st, BigDecimal warehId)
            throws Exception {
        BigDecimal ownerId = null;
        final String SQL_SELECT_WAREH_OWNER_ID = "SELECT OWNER_ID FROM WAREH WHERE WAREH_ID = :WAREH_ID";
        st.prepare(SQL_SELECT_WAREH_OWNER_ID);
        st.setBigDecimal("WAREH_ID", warehId);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            ownerId = rs.getBigDecimal("OWNER_ID");
            rs.close();
            return ownerId;
        } else {
            rs.close();
            throw new Exception("OWNER_ID not exists:" + "WAREH_ID=" + warehId.toString());
        }
    }

    /**
     * Looks up a personnel code in SYS_PRSNL. Unlike the other code lookups it takes no field
     * label, and its error message is fixed text around the code.
     */
    public static BigDecimal getUserId(NamedStatement st, String userCode)
            throws Exception {
        BigDecimal userId = null;

        final String SQL_SELECT_SYS_PRSNL = "SELECT PRSNL_ID FROM SYS_PRSNL WHERE PRSNL_CODE = :PRSNL_CODE";
        st.prepare(SQL_SELECT_SYS_PRSNL);
        st.setString("PRSNL_CODE", userCode);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            userId = rs.getBigDecimal("PRSNL_ID");
            rs.close();
            return userId;
        } else {
            rs.close();
            throw new Exception("用户：" + userCode + "不存在！");
        }
    }


    /**
     * Maps a product code to PROD_ID, with the same first-row and throw-on-missing rules as the
     * unit lookups.
     */
    public static BigDecimal getPordId(NamedStatement st, String prodCode, String field)
            throws Exception {
        BigDecimal prodId = null;
        final String SQL_SELECT_PRODUCT_ID = "SELECT PROD_ID FROM PRODUCT WHERE PROD_CODE = :PROD_CODE";
        st.prepare(SQL_SELECT_PRODUCT_ID);
        st.setString("PROD_CODE", prodCode);
        ResultSet rs = st.executeQuery();
        if (rs.next()) {
            prodId = rs.getBigDecimal("PROD_ID");
            rs.close();
            return prodId;
        } else {
            rs.close();
            throw new Exception(field + " not exists:" + prodCode);
        }
    }

}
