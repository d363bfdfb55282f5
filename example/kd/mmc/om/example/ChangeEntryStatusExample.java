/*
 * Runs one row operation of ChangeTechnicsBillEntryStatus against a plan built in memory. It reads
 * the operation key and the row statuses from the arguments, then builds and saves a business
 * type, an order entry and an audited plan. It passes the plan with two process rows to
 * changeEntryStatus, then prints the returned messages, the first row's status and void flag, and
 * the order entry reloaded by pk 100. The save must come before both the call and that reload.
 */
package kd.mmc.om.example;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mmc.om.common.manuftech.utils.ChangeTechnicsBillEntryStatus;

/**
 * Does the host platform's part: saves an audited outsourced operation plan with two process rows,
 * then applies one row operation to its first row.
 * Arguments: operation key (row_confirm ... row_unfinish, or void / unvoid), the row's current
 * status and the new status; by default row_release C D.
 */
public class ChangeEntryStatusExample {
	public static void main(String[] args) {
		String operatekey = args.length > 0 ? args[0] : "row_release";
		String oprstatus = args.length > 1 ? args[1] : "C";
		boolean voidOperation = "void".equals(operatekey) || "unvoid".equals(operatekey);
		// Void and unvoid change the void flag instead of the status, so they get an empty target
		// status even when a third argument is given.
		String status = voidOperation ? "" : args.length > 2 ? args[2] : "D";
		// The test expects the plan's modifier to be set to this current user id.
		RequestContext.get().setCurrUserId(1001L);

		DynamicObject bizType = new DynamicObject("bd_biztype", 1L);
		bizType.set("number", "401");
		DynamicObject orderEntry = new DynamicObject("om_mftorder", 100L);
		orderEntry.set("taskstatus", "D");
		orderEntry.set("bizstatus", "A");
		DynamicObject transactionType = new DynamicObject("transactiontype", 2L);
		transactionType.set("transactiontype", bizType);
		transactionType.set("isprocedure", false);
		// Billstatus C is audited; the order entry's taskstatus D and bizstatus A pass both checks
		// in CheckManuOrderUtil.
		DynamicObject bill = new DynamicObject("om_mfttechnics", 1000L);
		bill.set("billno", "OMT-0001");
		bill.set("billstatus", "C");
		bill.set("transactiontype", transactionType);
		bill.set("mftentryseq", orderEntry);
		DynamicObjectCollection rows = new DynamicObjectCollection();
		for (long pk = 1; pk <= 2; pk++) {
			DynamicObject row = new DynamicObject("om_mfttechnics_entry", pk);
			// Row 10 starts in the given status and row 20 always starts in A.
			row.set("oprstatus", pk == 1 ? oprstatus : "A");
			// Row 10 starts voided only for unvoid, so that unvoid has a flag to clear.
			row.set("oprinvalid", pk == 1 && "unvoid".equals(operatekey));
			row.set("oprparent", "1");
			row.set("oprno", String.valueOf(pk * 10));
			rows.add(row);
		}
		SaveServiceHelper.save(new DynamicObject[] { bizType, orderEntry, bill });

		// The void argument is true only for the key void; unvoid passes false.
		List<String> messages = ChangeTechnicsBillEntryStatus.changeEntryStatus(status, "void".equals(operatekey),
				operatekey, 1L, bill, rows);
		messages.forEach(System.out::println);
		System.out.println("row 10: oprstatus " + rows.get(0).getString("oprstatus") + ", oprinvalid "
				+ rows.get(0).getBoolean("oprinvalid"));
		System.out.println("order entry: oprstatus "
				+ BusinessDataServiceHelper.loadSingle(100L, "om_mftorder").getString("oprstatus"));
	}
}
