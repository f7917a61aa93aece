/*
 * Opens the product selection dialog as the column's custom editor. When select returns a record
 * set, the PROD_CODE of its first record is returned as a string Variant; otherwise the method
 * returns null.
 */
package com.belnonix.ip4c.frame.utils;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnCustomEditListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.evangelsoft.crosslink.product.document.client.ProductSelectDialog;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;

import java.awt.Component;

public class ProdCodeColumnCustomEditListener implements ColumnCustomEditListener {

    private Component component = null;
    private Record record = null;

    public ProdCodeColumnCustomEditListener(Component component, Record record) {
      this.component = component;
      this.record = record;
    }

    public Variant customEdit(DataSet dataSet, Column column) {
      RecordSet rs = null;

      if ( (rs = ProductSelectDialog.select(component, null, false, false)) !=
          null) {
        // The first record is also kept in the record field; only that record's code is returned.
        record = rs.getRecord(0);
        Variant v = new Variant(Variant.STRING); //内容类型为文本
        v.setString(rs.getRecord(0).getField("PROD_CODE").getString());

        return v;
      }

      return null;
    }
}
