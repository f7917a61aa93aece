/* Stand-in for the host: moves the rows a server call returned into a client data set. */
package com.evangelsoft.workbench.clientdataset;

import com.borland.dx.dataset.StorageDataSet;
import com.evangelsoft.econnect.dataformat.RecordSet;

public class DataSetHelper {

	/** See StorageDataSet.load. */
	public static void loadFromRecordSet(StorageDataSet dataSet, RecordSet recordSet) {
		dataSet.load(recordSet);
	}
}
