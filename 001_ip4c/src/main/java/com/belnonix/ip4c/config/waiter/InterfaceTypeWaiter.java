/*
 * Reads and writes the IP4C_TYPE table over the current TxUnit connection for the configured data
 * source. list passes a fixed column select, TYPE_CODE and the caller's filter to
 * ProvideHelper.composeSql, then loads the rows into the caller's record set. flush first checks
 * that the INTF class name can be loaded for each inserted row and each updated row whose INTF
 * changed. Only after every check passes does it save the whole delta through ResolveHelper.
 * Neither method throws on failure: each returns false with the formatted exception in
 * errorHolder, and flush also marks the transaction for rollback.
 */
package com.belnonix.ip4c.config.waiter;

import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.config.homeintf.InterfaceTypeHome;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.RecordSetHelper;
import com.evangelsoft.econnect.dataformat.TransientRecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.db.NamedStatement;
import com.evangelsoft.econnect.db.ProvideHelper;
import com.evangelsoft.econnect.db.ResolveHelper;
import com.evangelsoft.econnect.plant.TxUnit;
import com.evangelsoft.econnect.session.RemoteException;
import com.evangelsoft.econnect.util.ExceptionFormat;

public class InterfaceTypeWaiter implements InterfaceTypeHome {

    private static final String SELECT_SQL = "SELECT TYPE_CODE, TYPE_NAME, CHANNEL, INTF, STEP, STATUS, MULTI_IMPL, SYNC FROM IP4C_TYPE ";

    @Override
    public boolean list(Object filter, VariantHolder<Object> resultHolder, VariantHolder<String> errorHolder) throws RemoteException {

        try {

            // An empty holder gets a fresh record set, so callers may pass one without a value; a
            // null holder fails on the next line and is reported through errorHolder.
            if (resultHolder != null && resultHolder.value == null) {
                resultHolder.value = new TransientRecordSet();
            }

            RecordSet result = (RecordSet) resultHolder.value;

            // The statement is closed in finally, but the connection belongs to TxUnit and is not
            // closed here.
            NamedStatement stmt = new NamedStatement(TxUnit.getConnection(Configure.getConnectionDs()));
            try {
                ProvideHelper.composeSql(stmt, SELECT_SQL, "", "", "", "TYPE_CODE", filter, null);

                RecordSetHelper.loadFromResultSet(stmt.executeQuery(), result);
            } finally {
                stmt.close();
            }

            return true;
        } catch (Exception e) {
            ExceptionFormat.format(e, errorHolder);

            return false;
        }
    }

    @Override
    public boolean flush(Object data, VariantHolder<Object> resultHolder, VariantHolder<String> errorHolder) throws RemoteException {

        try {
            DeltaRecordSet deltaRecordSet = (DeltaRecordSet) data;
            for (int ix = 0; ix < deltaRecordSet.recordCount(); ix++) {
                // INTF is read from the new record before the state check. State 1 rows are always
                // checked, state 2 rows only when INTF differs from the old record, and rows in
                // other states skip the check.
                String intf = deltaRecordSet.getNewRecord(ix).getField("INTF").getString();
                // check that the interface class exists for new records and for changed INTF values
                if (deltaRecordSet.getState(ix) == 1
                        || (deltaRecordSet.getState(ix) == 2
                        && !intf.equals(deltaRecordSet.getOldRecord(ix).getField("INTF").getString()))) {
                    try {
                        // Only the existence of the class on the current classpath is tested. Any
                        // failure is rethrown as one message carrying the INTF value, which ends
                        // the flush before anything is saved.
                        Class.forName(intf);
                    } catch (Exception e) {
                        throw new Exception(String.format("intf[%s] not exists:", intf));
                    }
                }
            }

            ResolveHelper resolver = new ResolveHelper();
            resolver.db = TxUnit.getConnection(Configure.getConnectionDs());
            resolver.table = "IP4C_TYPE";
            resolver.option = 1;
            resolver.save(deltaRecordSet);

            // A successful flush hands nothing back to the caller.
            resultHolder.value = null;
        } catch (Exception e) {

            e.printStackTrace();
            ExceptionFormat.format(e, errorHolder);
            // Marks the surrounding TxUnit transaction for rollback, so a partially saved delta is
            // not committed.
            TxUnit.setRollback();

            return false;
        }

        return true;
    }
}
