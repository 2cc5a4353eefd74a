/*
 * Processor cores that a target can map a numeric trace master id to; CORE_UNKNOWN covers unmapped
 * ids.
 */
package com.st.trace.viewer.core.targets;

public enum DecTargetMaster {
    CORE_UNKNOWN,
    CORE_ARM,
    CORE_ARM_CA9_0,
    CORE_ARM_CA9_1,
    CORE_SAA_MMDSP,
    CORE_SVA_MMDSP,
    CORE_SIA_MMDSP,
    CORE_SIA_XP70,
    CORE_PRCMU_XP70,
    CORE_SBAG
}
