/*
 * Validates a product code column and fills the product ID and name, plus the class ID and code
 * when the data set has PROD_CLS_ID. An empty code clears those columns. Otherwise it uses the
 * record given at construction, or looks the code up through ProductHelper.getByNumber. In the
 * lookup case it also rewrites the entered value to the record's PROD_CODE. The stored record is
 * then cleared, so every later edit triggers a fresh lookup.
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
    private Component component;
    private Record record;

    public ProdCodeColumnChangeListener(Component component, Record record) {
        this.component = component;
        this.record = record;
    }

    @Override
    public void validate(DataSet ds, Column col, Variant value) throws Exception {

        String prodCode = value.getString();
        if (prodCode.length() == 0) {
            ds.setAssignedNull("PROD_ID");
            ds.setAssignedNull("PROD_NAME");
            if(ds.hasColumn("PROD_CLS_ID") != null){
                ds.setAssignedNull("PROD_CLS_ID");
                ds.setAssignedNull("PROD_CLS_CODE");
            }
        } else {
            if (record == null) {
                VariantHolder resultHolder = new VariantHolder();
                resultHolder.value = new TransientRecordSet();

                VariantHolder errorHolder = new VariantHolder();
                if (!ProductHelper.getByNumber(prodCode, true, component, resultHolder, errorHolder)) {
                    throw new Exception((String) errorHolder.value);
                }

                // Only the first returned record is used.
                record = ((RecordSet) resultHolder.value).getRecord(0);

                // Replacing the Variant's string makes the column keep the code as stored on the
                // product rather than the text as typed.
                value.setString(record.getField("PROD_CODE").getString());
            }

            try {

                ds.setBigDecimal("PROD_ID", record.getField("PROD_ID").getNumber());
                if(ds.hasColumn("PROD_CLS_ID") != null) {
                    ds.setBigDecimal("PROD_CLS_ID", record.getField("PROD_CLS_ID").getNumber());
                    ds.setString("PROD_CLS_CODE", record.getField("PROD_CLS_CODE").getString());
                }
                ds.setString("PROD_NAME", record.getField("PROD_NAME").getString());
            } finally {
                // Cleared even when a setter throws, so a record from the constructor is applied
                // at most once.
                this.record = null;
            }
        }
    }
}
