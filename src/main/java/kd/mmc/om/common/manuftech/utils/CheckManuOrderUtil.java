package kd.mmc.om.common.manuftech.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Checks and updates the outsourced manufacturing order entry that an outsourced operation plan
 * belongs to.
 */
public class CheckManuOrderUtil {
	/**
	 * Returns an empty buffer when the operation may go on, else the reason. checkTaskStatus refuses
	 * an order entry that is finished (F) or closed (G), checkBizStatus one that is business closed
	 * (B); other check types pass. The third argument is not used.
	 */
	public static StringBuffer checkManuOrderEntryStatus(String checkType, String billno, String unused,
			Object mftentryseq) {
		StringBuffer checkError = new StringBuffer();
		DynamicObject orderEntry = BusinessDataServiceHelper.loadSingle(mftentryseq, "om_mftorder");
		switch (checkType) {
			case "checkTaskStatus":
				ArrayList<String> finishedOrClosed = new ArrayList<>(Arrays.asList("F", "G"));
				if (finishedOrClosed.contains(orderEntry.getString("taskstatus"))) {
					checkError.append(String.format(ResManager.loadKDString("委外工序计划[%s]对应的委外制造订单已完工或已关闭。",
							"CheckManuOrderUtil_0", "mmc-om-common", new Object[0]), billno));
				}
				break;
			case "checkBizStatus":
				if ("B".equals(orderEntry.getString("bizstatus"))) {
					checkError.append(String.format(ResManager.loadKDString("委外工序计划[%s]对应的委外制造订单已业务关闭。",
							"CheckManuOrderUtil_1", "mmc-om-common", new Object[0]), billno));
				}
				break;
			default:
				break;
		}
		return checkError;
	}

	/**
	 * Sets oprstatus of each order entry whose pk is in mftentryseqs to status and saves it.
	 */
	public static void updateManuOrderEntryStatus2(String entityName, String status, String operatekey,
			Set<Object> mftentryseqs, DynamicObject[] bills) {
		for (Object mftentryseq : mftentryseqs) {
			DynamicObject orderEntry = BusinessDataServiceHelper.loadSingle(mftentryseq, entityName);
			orderEntry.set("oprstatus", status);
			SaveServiceHelper.save(new DynamicObject[] { orderEntry });
		}
	}
}
