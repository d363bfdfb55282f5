/*
 * Holds two public string constants used as form or entity keys.
 */
package kd.mmc.om.common.consts;

/**
 * 制造命令常量类
 */
public class OmMfOrderConsts {
	public static final String ORDERSPLITOM = "ordersplitom";
	//拆合单
	public static final String OM_ORDERSPLIT = "om_ordersplit";
}
