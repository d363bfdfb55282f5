/*
 * Applies a row-level operation to one operation row of an outsourcing operation plan bill,
 * checking the row's status first and saving the bill when the change is allowed. The single
 * static method scans the entry collection for the row whose primary key matches the given value.
 * It then either toggles that row's void flag or checks the row's current operation status against
 * what the operate key permits. Error messages are collected in the returned list rather than
 * thrown. When a status change passes, the bill is saved, and CheckManuOrderUtil is asked to
 * update the linked manufacturing order entry unless the business type is number 408 with
 * isprocedure set.
 */
package kd.mmc.om.common.manuftech.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stateless helper; all work is done in the static method below.
 */
public class ChangeTechnicsBillEntryStatus {
	/**
	 * An empty status selects void mode, where cancel becomes the new oprinvalid value; any other
	 * status is the target oprstatus written for operatekey. Row edits are persisted by saving
	 * manuftechbill, so entryform should be that bill's own entry collection. The list comes back
	 * empty when the row was changed, when void mode ran, or when no row matches pkValue;
	 * otherwise it holds one message per rejected check.
	 */
	public static List<String> changeEntryStatus(String status, boolean cancel, String operatekey, Object pkValue,
			DynamicObject manuftechbill, DynamicObjectCollection entryform) {
		List<String> errors = new ArrayList<String>();
		for (int j = 0; j < entryform.size(); j++) {
			if ("om_mfttechnics".equals(manuftechbill.getDataEntityType().getName())&&"1002".equals(entryform.get(j).getString("machiningtype"))) {
				
			}
			// Only the row whose key string equals pkValue is processed. Every success path
			// returns, so at most one row is changed per call.
			if (pkValue.toString().equals(entryform.get(j).getPkValue().toString())) {
				StringBuffer checkError = new StringBuffer();
				// An empty status means a void or unvoid request instead of a status move.
				if ("".equals(status)) {
					String oprstatus = entryform.get(j).getString("oprstatus");
					ArrayList<String> voidableStatuses = new ArrayList<>(
							Arrays.asList("A", "B", "C"));
					// The void flag is only touched for statuses A, B or C; rows in other statuses
					// are left as they are and no error is reported.
					if (voidableStatuses.contains(oprstatus)) {
						boolean oprinvalid = entryform.get(j).getBoolean("oprinvalid");
						// Saves only when the flag differs from cancel. For example, oprinvalid
						// false with cancel true sets the flag to true and saves; equal values
						// skip the save.
						if ((oprinvalid && !cancel) || (!oprinvalid && cancel)) {
							entryform.get(j).set("oprinvalid", cancel);
							SaveServiceHelper.save(new DynamicObject[] { manuftechbill });
						}
					}

					// Void mode always returns an empty list.
					return errors;
				} else {
					Boolean isoutbill=false;
					// The bill's transactiontype holds a nested transactiontype reference, which
					// is reloaded as bd_biztype so that its number can be read.
					DynamicObject bizBill = manuftechbill.getDynamicObject("transactiontype").getDynamicObject("transactiontype");
					bizBill = BusinessDataServiceHelper.loadSingle(bizBill.getPkValue(),
							"bd_biztype");
					// Business type number 408 with isprocedure set skips the manufacturing order
					// task check here and the manufacturing order update after saving.
					if("408".equals(bizBill.getString("number"))&&manuftechbill.getDynamicObject("transactiontype").getBoolean("isprocedure")) {
						isoutbill=true;
					}else {
						// For other bills the linked manufacturing order task must pass
						// checkTaskStatus. A non-empty result rejects this row and the loop moves
						// on.
						checkError = CheckManuOrderUtil.checkManuOrderEntryStatus(
								"checkTaskStatus", manuftechbill.getString("billno"), "",
								manuftechbill.getDynamicObject("mftentryseq").getPkValue());
						if (checkError.length() > 0) {
							errors.add(checkError.toString());
							continue;
						}
					}
					// A bill whose billstatus is not C is rejected, and the method returns at once
					// with this error added.
					if (!"C".equals(manuftechbill.getString("billstatus"))) {
						errors.add(String.format(
								ResManager.loadKDString("委外工序计划[%s]未审核。", "ChangeTechnicsBillEntryStatus_0", "mmc-om-common", new Object[0]),
								manuftechbill.getString("billno")));
						return errors;
					}
					// A voided row can't change status; the error is added and the loop continues
					// without saving.
					if (entryform.get(j).getBoolean("oprinvalid")) {
						String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，已作废。",
								"ChangeTechnicsBillEntryStatus_12", "mmc-om-common", new Object[0]),
								manuftechbill.getString("billno"), entryform.get(j).getString("oprparent"),
								entryform.get(j).getString("oprno"));
						errors.add(error);
					} else {
						String oprstatus = entryform.get(j).getString("oprstatus");
						// Each case checks that the current oprstatus allows the operate key. Some
						// cases also run the manufacturing order checkBizStatus check, whose
						// result replaces checkError.
						switch (operatekey) {
							case "row_confirm"://计划确认
								ArrayList<String> confirmableStatuses = new ArrayList<>(
										Arrays.asList("A", "B"));
								// For example, oprstatus C under row_confirm fails here, adds
								// message 13 and continues the loop.
								if (!confirmableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“创建”或“计划”。",
											"ChangeTechnicsBillEntryStatus_13", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								break;
							case "row_release"://计划下达
								ArrayList<String> releasableStatuses = new ArrayList<>(Arrays.asList("A", "B", "C"));
								if (!releasableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“计划”或“计划确认”。",
											"ChangeTechnicsBillEntryStatus_14", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								// Overwrites checkError; a non-empty result is reported below
								// instead of saving.
								checkError = CheckManuOrderUtil.checkManuOrderEntryStatus(
								"checkBizStatus", manuftechbill.getString("billno"), "",
										manuftechbill.getDynamicObject("mftentryseq").getPkValue());
								break;
							case "row_start"://开工
								// Only oprstatus D is accepted for row_start.
								if (!"D".contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“计划下达”。",
											"ChangeTechnicsBillEntryStatus_15", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								checkError = CheckManuOrderUtil.checkManuOrderEntryStatus(
										"checkBizStatus", manuftechbill.getString("billno"), "",
										manuftechbill.getDynamicObject("mftentryseq").getPkValue());
								break;
							case "row_finish"://完工
								ArrayList<String> finishableStatuses = new ArrayList<>(Arrays.asList("D", "E"));
								if (!finishableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“计划下达”或“开工”。",
											"ChangeTechnicsBillEntryStatus_16", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								 checkError = CheckManuOrderUtil.checkManuOrderEntryStatus(
											"checkBizStatus", manuftechbill.getString("billno"), "",
											manuftechbill.getDynamicObject("mftentryseq").getPkValue());
								break;
							case "row_closed"://关闭
								if (!"F".contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“完工”。",
											"ChangeTechnicsBillEntryStatus_17", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								 checkError = CheckManuOrderUtil.checkManuOrderEntryStatus(
										"checkBizStatus", manuftechbill.getString("billno"), "",
										manuftechbill.getDynamicObject("mftentryseq").getPkValue());
								break;
							// The undo cases only test the status list and never call
							// checkBizStatus, so checkError stays empty and the change goes ahead.
							case "row_unplan"://取消计划
								ArrayList<String> unplannableStatuses = new ArrayList<>(Arrays.asList("C", "D", "E",
										"F", "G"));
								if (!unplannableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“计划确认“、“下达“、“开工”、“完工”、“关闭”。",
											"ChangeTechnicsBillEntryStatus_18", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								break;
							case "row_unconfirm"://取消计划确认
								ArrayList<String> unconfirmableStatuses = new ArrayList<>(Arrays.asList("D", "E", "F", "G"));
								if (!unconfirmableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“下达”、“开工”、“完工”、“关闭”。",
											"ChangeTechnicsBillEntryStatus_19", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								break;
							case "row_unrelease"://取消下达	
								ArrayList<String> unreleasableStatuses = new ArrayList<>(Arrays.asList("E", "F", "G"));
								if (!unreleasableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s不为“开工”、“完工”、“关闭”。",
											"ChangeTechnicsBillEntryStatus_20", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								break;
							case "row_unstart"://取消开工
								ArrayList<String> unstartableStatuses = new ArrayList<>(Arrays.asList("F", "G"));
								if (!unstartableStatuses.contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s不为“完工”、“关闭”。",
											"ChangeTechnicsBillEntryStatus_22", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								break;
							case "row_unfinish"://取消完工
								if (!"G".contains(oprstatus)) {
									String error = String.format(ResManager.loadKDString("委外工序计划%1$s，工序序列%2$s，工序号%3$s，不为“关闭”。",
											"ChangeTechnicsBillEntryStatus_21", "mmc-om-common", new Object[0]), manuftechbill.getString("billno"),
											entryform.get(j).getString("oprparent"), entryform.get(j).getString("oprno"));
									errors.add(error);
									continue;
								}
								break;
							// Unknown operate keys skip status validation and go straight to the
							// save step.
							default:
								break;
						}
						// On success the modifier, modify time and the row's new status are set
						// and the bill is saved before any manufacturing order update. The method
						// then returns, so no further rows are examined.
						if (checkError.length() <= 0) {
							long userId = RequestContext.get().getCurrUserId();
							manuftechbill.set("modifier", userId);
							manuftechbill.set("modifytime", new Date());
							entryform.get(j).set("oprstatus", status);
							SaveServiceHelper.save(new DynamicObject[] { manuftechbill });
							if(!isoutbill) {
								// The bill's mftentryseq key and the saved bill are handed over so
								// that the linked om_mftorder entry is updated with the same
								// status and operate key.
								Set<Object> mftentryseqs = new HashSet<>(1);
								mftentryseqs.add(manuftechbill.getDynamicObject("mftentryseq").getPkValue());
								DynamicObject[] bills = { manuftechbill };
								CheckManuOrderUtil.updateManuOrderEntryStatus2("om_mftorder", status, operatekey, mftentryseqs, bills);
							}
							
							return errors;
						} else {
							// A failing business-status check is reported, and the loop continues
							// without saving.
							errors.add(checkError.toString());
						}


					}
				}
			}
		}
		// Reached when no row matched pkValue, or when the matching row failed a check that
		// continues the loop.
		return errors;
	}
}
