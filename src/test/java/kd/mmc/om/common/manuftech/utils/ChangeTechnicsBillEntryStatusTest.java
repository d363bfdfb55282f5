/*
 * Tests ChangeTechnicsBillEntryStatus.changeEntryStatus on an audited plan with one process row,
 * numbered 10, whose order entry and plan are saved before each test. Each test sets the row's
 * starting state, runs one operation, then checks the returned messages, the row's oprstatus and
 * oprinvalid, the order entry's oprstatus and the plan's modifier. A refused operation must return
 * exactly one message and leave the row and the order entry unchanged. An allowed one returns no
 * messages.
 */
package kd.mmc.om.common.manuftech.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ChangeTechnicsBillEntryStatusTest {
	private DynamicObject bizType;
	private DynamicObject transactionType;
	private DynamicObject orderEntry;
	private DynamicObject bill;
	private DynamicObject row;
	private DynamicObjectCollection rows;

	@Before
	public void savePlan() {
		RequestContext.get().setCurrUserId(7L);
		bizType = new DynamicObject("bd_biztype", 1L);
		bizType.set("number", "401");
		orderEntry = new DynamicObject("om_mftorder", 100L);
		orderEntry.set("taskstatus", "D");
		orderEntry.set("bizstatus", "A");
		transactionType = new DynamicObject("transactiontype", 2L);
		transactionType.set("transactiontype", bizType);
		bill = new DynamicObject("om_mfttechnics", 1000L);
		bill.set("billno", "P1");
		bill.set("billstatus", "C");
		bill.set("transactiontype", transactionType);
		bill.set("mftentryseq", orderEntry);
		row = new DynamicObject("om_mfttechnics_entry", 1L);
		row.set("oprparent", "1");
		row.set("oprno", "10");
		rows = new DynamicObjectCollection();
		rows.add(row);
		SaveServiceHelper.save(new DynamicObject[] { bizType, orderEntry, bill });
	}

	/**
	 * The target is passed with the void flag false; row is the only element of rows, so it shows
	 * the result.
	 */
	private List<String> run(String operatekey, String from, String to) {
		row.set("oprstatus", from);
		return ChangeTechnicsBillEntryStatus.changeEntryStatus(to, false, operatekey, 1L, bill, rows);
	}

	/**
	 * The order entry's oprstatus is never set by savePlan, so null proves that no status was
	 * pushed to it.
	 */
	private void assertRefused(List<String> messages, String text, String from) {
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).contains(text));
		assertEquals(from, row.getString("oprstatus"));
		assertNull(orderEntry.getString("oprstatus"));
	}

	@Test
	public void voidAndUnvoidChangeOnlyRowsInABC() {
		for (String from : new String[] { "A", "B", "C", "D", "G" }) {
			// Void and unvoid take effect only from A, B or C; from D, void leaves the flag false
			// and unvoid leaves it true.
			boolean changes = "ABC".contains(from);
			row.set("oprstatus", from);
			row.set("oprinvalid", false);
			assertTrue(ChangeTechnicsBillEntryStatus.changeEntryStatus("", true, "void", 1L, bill, rows).isEmpty());
			assertEquals(from, changes, row.getBoolean("oprinvalid"));
			row.set("oprinvalid", true);
			ChangeTechnicsBillEntryStatus.changeEntryStatus("", false, "unvoid", 1L, bill, rows);
			assertEquals(from, !changes, row.getBoolean("oprinvalid"));
		}
	}

	@Test
	public void eachRowOperationAllowedAndRefused() {
		// Each entry holds the key, a status that allows it, the status it yields and a status
		// that refuses it; row_start is allowed from D, moves the row and order entry to E, and is
		// refused from C.
		String[][] table = { { "row_confirm", "A", "C", "D" }, { "row_release", "C", "D", "E" },
				{ "row_start", "D", "E", "C" }, { "row_finish", "E", "F", "C" }, { "row_closed", "F", "G", "E" },
				{ "row_unplan", "C", "B", "A" }, { "row_unconfirm", "D", "C", "C" },
				{ "row_unrelease", "E", "D", "D" }, { "row_unstart", "F", "E", "E" },
				{ "row_unfinish", "G", "F", "F" } };
		for (String[] op : table) {
			// Fresh objects are needed, or the previous operation's order-entry oprstatus would
			// fail the null check in assertRefused.
			savePlan();
			assertRefused(run(op[0], op[3], op[2]), "工序号10", op[3]);
			assertTrue(op[0], run(op[0], op[1], op[2]).isEmpty());
			assertEquals(op[0], op[2], row.getString("oprstatus"));
			assertEquals(op[0], op[2], orderEntry.getString("oprstatus"));
			assertEquals("7", bill.getString("modifier"));
		}
	}

	@Test
	public void unauditedPlanIsRefused() {
		// Billstatus A means the plan is not audited.
		bill.set("billstatus", "A");
		assertRefused(run("row_confirm", "A", "C"), "未审核", "A");
	}

	@Test
	public void voidedRowIsRefused() {
		row.set("oprinvalid", true);
		assertRefused(run("row_confirm", "A", "C"), "已作废", "A");
	}

	@Test
	public void finishedOrClosedOrderEntryIsRefused() {
		for (String taskstatus : new String[] { "F", "G" }) {
			orderEntry.set("taskstatus", taskstatus);
			// Unlike business close, a finished or closed order entry refuses even the cancel
			// operation row_unplan.
			assertRefused(run("row_unplan", "C", "B"), "已完工或已关闭", "C");
		}
	}

	@Test
	public void businessClosedOrderRefusesForwardButNotCancel() {
		orderEntry.set("bizstatus", "B");
		assertRefused(run("row_release", "C", "D"), "已业务关闭", "C");
		assertTrue(run("row_unplan", "C", "B").isEmpty());
		assertEquals("B", row.getString("oprstatus"));
	}

	@Test
	public void procedureType408SkipsTaskCheckAndOrderPush() {
		// Type 408 marked as a procedure is expected to pass despite taskstatus F and to leave the
		// order entry's oprstatus null.
		bizType.set("number", "408");
		transactionType.set("isprocedure", true);
		orderEntry.set("taskstatus", "F");
		assertTrue(run("row_confirm", "A", "C").isEmpty());
		assertEquals("C", row.getString("oprstatus"));
		assertNull(orderEntry.getString("oprstatus"));
	}
}
