/*
 * Runs the IP4C_EXECUTOR task from ip4c.tasks once on a new Server. It then checks that
 * InterfaceTaskTrackFrame shows exactly the rows that InterfaceTaskTrackHome lists, in the same
 * order.
 */
package com.belnonix.ip4c.task.client;

import static com.belnonix.ip4c.Desk.caption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnonix.ip4c.Desk;
import com.belnonix.ip4c.TestDb;
import com.belnonix.ip4c.task.homeintf.InterfaceTaskTrackHome;
import com.evangelsoft.econnect.dataformat.RecordSet;
import com.evangelsoft.econnect.dataformat.VariantHolder;
import com.evangelsoft.econnect.plant.WaiterFactory;
import com.evangelsoft.econnect.server.Server;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class InterfaceTaskTrackFrameTest {

	@After
	public void tearDown() throws Exception {
		Desk.closeAll();
	}

	/** The screen shows what the server lists after a TaskExecutor run. */
	@Test
	public void listsTheExecutorStatistics() throws Exception {
		TestDb.reset();
		Server server = new Server();
		server.load("ip4c.tasks");
		// The task runs in the calling thread, so its results are in place before the frame
		// queries.
		server.getTasks().get("IP4C_EXECUTOR").run();

		InterfaceTaskTrackFrame frame = Desk.open(new InterfaceTaskTrackFrame());
		Desk.click(frame, caption("QUERY"));
		JTable table = Desk.table(frame);
		VariantHolder<Object> list = new VariantHolder<Object>();
		((InterfaceTaskTrackHome) WaiterFactory.getWaiter(InterfaceTaskTrackHome.class)).list(null, list, null);
		RecordSet statistics = (RecordSet) list.value;
		// At least one row must come back, so the loop below checks some values.
		assertTrue(table.getRowCount() > 0);
		assertEquals(statistics.recordCount(), table.getRowCount());
		for (int i = 0; i < table.getRowCount(); i++) {
			// The channel and success count of each row are joined into one string, and the
			// strings are compared row by row in order.
			assertEquals(statistics.getRecord(i).getField("CHANNEL").getString() + statistics.getRecord(i).getField("SUCCESS_TASK").getNumber(),
					"" + Desk.cell(table, i, caption("IP4C_TYPE.CHANNEL")) + Desk.cell(table, i, caption("IP4C_TASK_TRACK.SUCCESS_TASK")));
		}
	}
}
