/*
 * Checks the RequestUtils conversions. test7 turns an annotated object into a map without a
 * database. test8 and test9 open a JDBC connection from system properties, build RecordSets on the
 * SYS_UNIT column layout and read values back by record index. Each database test closes the
 * statement and then the connection in finally, even when an assertion fails. Entity supplies one
 * Ip4cValidate field and one plain field, while MasterDetailEntity and its Item use the Request
 * annotation instead.
 */
package com.belnonix.ip4c.web.utils;

import com.belnonix.ip4c.web.annotation.Ip4cValidate;
import com.belnonix.ip4c.web.annotation.Request;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.db.NamedStatement;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class RequestUtilsTest {

   /**
    * 测试根据对象生成map对象
    * 
    * @throws Exception
    */
   @Test
   public void test7() throws IllegalArgumentException, IllegalAccessException, Exception {
      // code has dbFieldName CODE while name has no annotation, so the expected keys are CODE and
      // the plain field name.
      Entity entity = new Entity();
      entity.setCode("code");
      entity.setName("name");

      Map<String, Object> expected = new HashMap<String, Object>();
      expected.put("name", "name");
      expected.put("CODE", "code");
      // HashMap equality ignores entry order, so the result matches whatever order the fields are
      // declared in.
      Assert.assertEquals(expected, RequestUtils.entityToMap(entity));

   }

   /**
    * 测试根据Map创建一条RecordSet记录
    * 
    * @throws Exception 连接数据库或执行SQL语句时抛出的异常信息
    */
   @Test
   public void test8() throws IllegalArgumentException, IllegalAccessException, Exception {
      // Needs the database of the settings test.db.* with a table SYS_UNIT that has UNIT_ID and
      // UNIT_CODE columns. Only the table structure is read, not its rows.
      Class.forName(System.getProperty("test.db.driver"));
      // DriverManager needs the driver class loaded above; if a property is missing, the test
      // fails before any connection is made.
      Connection con = DriverManager.getConnection(System.getProperty("test.db.url"),
            System.getProperty("test.db.user"),
            System.getProperty("test.db.password"));

      NamedStatement stmt = new NamedStatement(con);

      try {
         Map<String, Object> map = new HashMap<String, Object>();

         // Keys must match the column names the table reports, because mapToRecordSet sets only
         // keys that match a field.
         map.put("UNIT_ID", new BigDecimal("1"));
         map.put("UNIT_CODE", "1234");

         RecordSet rs = RequestUtils.mapToRecordSet(map, "SYS_UNIT", stmt);

         // assertEquals relies on BigDecimal.equals, which also compares scale: 1 and 1.0 are not
         // equal, so this passes only if the field returns the number with scale 0.
         Assert.assertEquals(BigDecimal.ONE, rs.getRecord(0).getField("UNIT_ID").getNumber());
         Assert.assertEquals("1234", rs.getRecord(0).getField("UNIT_CODE").getString());
      } finally {
         // The statement is closed before its connection.
         stmt.close();
         con.close();
      }
   }

   /**
    * 测试根据Map数组创建多条RecordSet记录
    * 
    * @throws Exception 连接数据库或执行SQL语句时抛出的异常信息
    */
   @Test
   public void test9() throws IllegalArgumentException, IllegalAccessException, Exception {
      Class.forName(System.getProperty("test.db.driver"));
      Connection con = DriverManager.getConnection(System.getProperty("test.db.url"),
            System.getProperty("test.db.user"),
            System.getProperty("test.db.password"));

      NamedStatement stmt = new NamedStatement(con);

      try {
         Map<String, Object> map1 = new HashMap<String, Object>();

         map1.put("UNIT_ID", new BigDecimal("1"));
         map1.put("UNIT_CODE", "1234");

         Map<String, Object> map2 = new HashMap<String, Object>();
         map2.put("UNIT_ID", new BigDecimal("2"));
         map2.put("UNIT_CODE", "1234");

         // The two maps become records 0 and 1 in array order; the repeated UNIT_CODE 1234 shows
         // that the conversion itself accepts duplicate values.
         RecordSet rs = RequestUtils.mapsToRecordSet(new Object[] { map1, map2 }, "SYS_UNIT", stmt);

         Assert.assertEquals(true, BigDecimal.ONE.equals(rs.getRecord(0).getField("UNIT_ID").getNumber()));
         Assert.assertEquals("1234", rs.getRecord(0).getField("UNIT_CODE").getString());
         // new BigDecimal(2) built from an int has scale 0, the same as new BigDecimal("2").
         Assert.assertEquals(true,
               new BigDecimal(2).equals(rs.getRecord(1).getField("UNIT_ID").getNumber()));
         Assert.assertEquals("1234", rs.getRecord(1).getField("UNIT_CODE").getString());
      } finally {
         stmt.close();
         con.close();
      }
   }

   /**
    * 
    * <p>
    * Title: Entity
    * </p>
    * <p>
    * Description: 测试实体
    * </p>
    */
   public static class Entity {

      /* 实体code */
      @Ip4cValidate(maxlen = 10, dbFieldName = "CODE", notNull = true)
      private String code;

      /* 实体name */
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

   /**
    * 
    * <p>
    * Title: MasterDetailEntity
    * </p>
    * <p>
    * Description: 测试主从结构
    * </p>
    */
   public static class MasterDetailEntity {

      /* 实体code */
      @Request(length = 10, dbFieldName = "CODE", notNull = true)
      private String code;

      /* 实体name */
      private String name;

      /* 从记录信息 */
      @Request(notNull = true)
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

      /**
       * An array field, which entityToMap would leave out of the map; its items would need
       * converting on their own.
       */
      public Item[] getItems() {
         return items;
      }

      public void setItems(Item[] items) {
         this.items = items;
      }

      /**
       * Item's fields carry Request rather than Ip4cValidate, so entityToMap would key them by
       * their field names.
       */
      public static class Item {

         /* 商品code */
         @Request(notNull = true)
         private String prodCode;

         /* 商品名称 */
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
}
