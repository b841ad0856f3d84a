/*
 * Network categories reported by NetworkUtils.getApnType; fetchBytes picks a proxy for the two WAP
 * values.
 */
package com.oblaren.gfc.http;

public enum ApnType {
    TYPE_NET_WORK_DISABLED, TYPE_CM_CU_WAP, TYPE_CT_WAP, TYPE_OTHER_NET
}
