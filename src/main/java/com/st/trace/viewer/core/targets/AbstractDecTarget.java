/*
 * Maps numeric trace master and channel ids to enum values for each hardware target, then turns
 * those values into short display names. Each subclass supplies the id mapping and a target name,
 * and this base class does the naming on top of that mapping.
 */
package com.st.trace.viewer.core.targets;

public abstract class AbstractDecTarget {
    public abstract String getName ();
    public abstract DecTargetMaster getMaster (int id);
    public abstract DecTargetChannel getChannel (int id);
    
    /**
     * Resolves the id through getMaster and picks a short label; ids mapped to CORE_UNKNOWN reach
     * the default, so id 7 on the 85XX target gives "Ma7". getMaster must not return null, since a
     * switch on a null enum throws.
     */
    public String getMasterName (int id) {
        String ret;
        switch (getMaster (id)) {
        case CORE_ARM:          ret = "ARM";      break;
        case CORE_ARM_CA9_0:    ret = "ARM0";     break;
        case CORE_ARM_CA9_1:    ret = "ARM1";     break;
        case CORE_SAA_MMDSP:    ret = "SAA";      break;
        case CORE_SVA_MMDSP:    ret = "SVA";      break;
        case CORE_SIA_MMDSP:    ret = "SIA";      break;
        case CORE_SIA_XP70:     ret = "SIA.XP70"; break;
        case CORE_PRCMU_XP70:   ret = "PRCMU";    break;
        case CORE_SBAG:         ret = "SBAG";     break;
        default:
            StringBuilder sb = new StringBuilder("Ma");
            sb.append(id);
            ret = sb.toString();
            break;
        }
        return ret;
    }
    
    /**
     * Every channel gets "Ch" plus its id, so 101 gives "Ch101", whatever getChannel returns.
     */
    public String getChannelName (int id) {
        String ret;
        switch (getChannel (id)) {
        default:
            StringBuilder sb = new StringBuilder("Ch");
            sb.append(id);
            ret = sb.toString();
            break;
        }
        return ret;
    }
}
