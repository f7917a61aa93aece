/*
 * Validates edits to a product-code column and fills the row from the matching product. An empty
 * code clears the product id and name, plus the class id and code where the dataset has them.
 * Otherwise the product comes from a record passed to the constructor or, if there is none, from a
 * ProductHelper lookup by number. That record is discarded in the finally block, so it serves one
 * edit and later edits always look the product up by code.
 */
package com.belnonix.ip4c.frame.utils;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.evangelsoft.crosslink.product.document.client.ProductHelper;
import com.evangelsoft.econnect.dataformat.Record;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;

import java.awt.Component;

public class ProdCodeColumnChangeListener extends ColumnChangeAdapter {
    private Component component = null;
    private Record record = null;

    public ProdCodeColumnChangeListener(Component component, Record record) {
      this.component = component;
      this.record = record;
    }

    public void validate(DataSet dataSet, Column column, Variant value) throws
        Exception {
      String prodCode = value.getString();
      if (prodCode.length() == 0) {
        dataSet.setAssignedNull("PROD_ID");
        dataSet.setAssignedNull("PROD_NAME");
        // hasColumn gives null when the column is absent, so the class columns are only touched on
        // datasets that have them.
        if(dataSet.hasColumn("PROD_CLS_ID")!=null){
        	dataSet.setAssignedNull("PROD_CLS_ID");
        	dataSet.setAssignedNull("PROD_CLS_CODE");
        }
        return;
      }

      if (record == null) {
        VariantHolder<Object> data = new VariantHolder<Object>();
        data.value = new TransientRecordSet();
        VariantHolder<String> errMsg = new VariantHolder<String>();

        // A failed lookup throws with the helper's message, which aborts the validation.
        if (!ProductHelper.getByNumber(prodCode, true, component, data, errMsg)) {
          throw new Exception(errMsg.value);
        }

        record = ( (RecordSet) data.value).getRecord(0);
        // Replaces the typed value with the code held in the fetched record.
        value.setString(record.getField("PROD_CODE").getString());
      }

      try {
        dataSet.setBigDecimal("PROD_ID", record.getField("PROD_ID").getNumber());
        if(dataSet.hasColumn("PROD_CLS_ID")!=null){
        	dataSet.setBigDecimal("PROD_CLS_ID",record.getField("PROD_CLS_ID").getNumber());
        	dataSet.setString("PROD_CLS_CODE",record.getField("PROD_CLS_CODE").getString());
        }
        
        
        dataSet.setString("PROD_NAME", record.getField("PROD_NAME").getString());
      }
      finally {
        record = null;
      }
    }
}
