/*
 * Server-side service for the IP4C_TYPE table, taking its connection from TxUnit on the Configure
 * data source. list merges the caller's filter into a fixed SELECT and loads the result into a
 * record set. flush first checks that the INTF value of each inserted record, and of each modified
 * record whose INTF changed, names a loadable class. It then saves the whole delta through
 * ResolveHelper, and marks the transaction for rollback on any failure. list1 reuses list and
 * returns only each row's code and name as a JSON array.
 */
package com.belnonix.ip4c.config.waiter;

import com.alibaba.fastjson.JSON;
import com.belnonix.ip4c.common.Configure;
import com.belnonix.ip4c.config.entity.TypeEntity;
import com.belnonix.ip4c.config.homeintf.InterfaceTypeHome;
import com.evangelsoft.econnect.dataformat.DeltaRecordSet;
import com.evangelsoft.econnect.dataformat.Record;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类型表
 */
public class InterfaceTypeWaiter implements InterfaceTypeHome {
    /**
     * The trailing space lets ProvideHelper append filter clauses directly; the column list
     * matches the columns the client frame defines.
     */
    private static final String SQL_SELECT = "SELECT TYPE_CODE, TYPE_NAME, CHANNEL, INTF, STEP, STATUS, MULTI_IMPL, SYNC FROM IP4C_TYPE ";
    private static Logger logger = LoggerFactory.getLogger(InterfaceTypeWaiter.class);
    @Override
    public boolean list(Object filter, VariantHolder<Object> list,
                        VariantHolder<String> errMsg) throws RemoteException {
        try {
            // A caller may pass its own record set to fill; otherwise a new TransientRecordSet is
            // created and returned through the holder.
            if (list != null && list.value == null) {
                list.value = new TransientRecordSet();
            }

            RecordSet ds = (RecordSet) list.value;
            NamedStatement st = new NamedStatement(TxUnit
                    .getConnection(Configure.getConnectionDs()));
            try {
                ProvideHelper.composeSql(st, SQL_SELECT, "", "", "",
                        "TYPE_CODE", filter, null);
                RecordSetHelper.loadFromResultSet(st.executeQuery(), ds);
            } finally {
                // The statement is closed in finally, so it is released even when the query or the
                // load throws.
                st.close();
            }

            return true;
        } catch (Exception e) {
            ExceptionFormat.format(e, errMsg);

            return false;
        }
    }

    @Override
    public boolean flush(Object data, VariantHolder<Object> dataBackfill,
                         VariantHolder<String> errMsg) throws RemoteException {
        try {
            DeltaRecordSet delta = (DeltaRecordSet) data;

            // All records are checked before anything is saved, so one unloadable INTF aborts the
            // whole delta; records in other states, such as deletions, are not checked.
            for (int i = 0; i < delta.recordCount(); i++) {
                String intf;
                intf = delta.getNewRecord(i).getField("INTF").getString();
                // state 1: inserted, state 2: modified; check that the implementing class exists
                if ((delta.getState(i) == 1)
                        || ((delta.getState(i) == 2) && !intf
                        .equals(delta.getOldRecord(i).getField("INTF")
                                .getString()))) {
                    try {
                        // The name must resolve on the server's class path; a modified row keeping
                        // the same INTF, for example old and new both "a.B", skips this lookup.
                        Class.forName(intf);
                    } catch (Exception e) {
                        throw new Exception(
                                String.format("intf[%s] not exists:", intf));
                    }
                }

            }

            ResolveHelper resolver = new ResolveHelper();

            resolver.db = TxUnit.getConnection(Configure.getConnectionDs());
            resolver.table = "IP4C_TYPE";
            resolver.option = 1;
            resolver.save(delta);
            // The save returns no backfill, so the client keeps the values it sent.
            dataBackfill.value = null;

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            ExceptionFormat.format(e, errMsg);
            // The exception is not rethrown; the transaction is marked for rollback, and the
            // caller only sees false plus the formatted errMsg.
            TxUnit.setRollback();

            return false;
        }
    }

    @Override
    public boolean list1(Object filter, VariantHolder<String> datas,
            VariantHolder<String> errMsg) throws RemoteException {
        try {
            VariantHolder<Object> list = new VariantHolder<Object>();
            if (!list(filter, list, errMsg)) {
                // A failed list already filled errMsg, so its text is rethrown and formatted again
                // in the catch below.
                throw new Exception(errMsg.value);
            }
            RecordSet ds = (RecordSet) list.value;
            // Only TYPE_CODE and TYPE_NAME are copied; for example, two matching rows become a
            // JSON array of two objects, each carrying just a code and a name.
            TypeEntity[] typeEntities = new TypeEntity[ds.recordCount()];
            for (int i = 0; i < ds.recordCount(); i++) {
                Record record = ds.getRecord(i);
                TypeEntity entity = new TypeEntity();
                typeEntities[i] = entity;

                entity.setTypeCode(record.getField("TYPE_CODE").getString());
                entity.setTypeName(record.getField("TYPE_NAME").getString());
            }

            datas.value = JSON.toJSONString(typeEntities);
            return true;
        } catch (Exception e) {
            ExceptionFormat.format(e, errMsg);
            logger.error("list error", e);
            return false;
        }
    }
}
