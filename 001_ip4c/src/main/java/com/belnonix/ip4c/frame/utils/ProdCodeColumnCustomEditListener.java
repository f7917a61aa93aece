/*
 * Custom editor for a product code column: it opens the product selection dialog and returns the
 * first selected product's PROD_CODE as a string Variant. It returns null when the dialog returns
 * nothing.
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
    private Component component;
    private Record record;

    public ProdCodeColumnCustomEditListener(Component component, Record record){
        this.component = component;
        this.record = record;
    }
    @Override
    public Variant customEdit(DataSet ds, Column col) {

        RecordSet recordSet = ProductSelectDialog.select(component, null, false, false);
        if (recordSet != null) {

            // The selected record is kept in this listener's own field, and this class never reads
            // it back.
            record = recordSet.getRecord(0);

            Variant value = new Variant(Variant.STRING);
            value.setString(recordSet.getRecord(0).getField("PROD_CODE").getString());
            return value;
        }

        return null;
    }
}
