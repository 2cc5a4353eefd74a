/*
 * Target for the 85XX platform. One shared instance maps master ids 0 to 5 and 9, and five channel
 * ids, to enum values; every other id maps to the UNKNOWN constants.
 */
package com.st.trace.viewer.core.targets;

public class DecTarget85XX extends AbstractDecTarget {
    private static final DecTarget85XX instance = new DecTarget85XX ();
    public static DecTarget85XX getInstance () { return instance; }

    private DecTarget85XX () { }
    
    /**
     * Ids 0 and 1 are the two CA9 cores, named ARM0 and ARM1. Ids 6 to 8, negatives and anything
     * above 9 give CORE_UNKNOWN, which getMasterName shows as "Ma" plus the id.
     */
    public DecTargetMaster getMaster(int id) {
        DecTargetMaster ret;
        switch (id) {
        case 0: ret = DecTargetMaster.CORE_ARM_CA9_0;    break;
        case 1: ret = DecTargetMaster.CORE_ARM_CA9_1;    break;
        case 2: ret = DecTargetMaster.CORE_SVA_MMDSP;    break;
        case 3: ret = DecTargetMaster.CORE_SIA_MMDSP;    break;
        case 4: ret = DecTargetMaster.CORE_SIA_XP70;     break;
        case 5: ret = DecTargetMaster.CORE_PRCMU_XP70;   break;
        case 9: ret = DecTargetMaster.CORE_SBAG;         break;
        default:
            ret = DecTargetMaster.CORE_UNKNOWN;
            break;
        }
        return ret;
    }

    /**
     * Only 43, 44, 100, 101 and 151 map to named channels, the same table as the 88XX target.
     */
    public DecTargetChannel getChannel(int id) {
        DecTargetChannel ret;
        switch (id) {
        case 43:  ret = DecTargetChannel.CHANNEL_KPT_KPT;      break;
        case 44:  ret = DecTargetChannel.CHANNEL_KPT_KPM;      break;
        case 100: ret = DecTargetChannel.CHANNEL_NMF_MPC_EE;   break;
        case 101: ret = DecTargetChannel.CHANNEL_NMF_CM;       break;
        case 151: ret = DecTargetChannel.CHANNEL_NMF_HOST_EE;  break;
        default:
            ret = DecTargetChannel.CHANNEL_UNKNOWN;
            break;
        }
        return ret;
    }

    /**
     * Fixed display name; the factory picks targets by its own lower-case keys, not by this value.
     */
    @Override
    public String getName() {
        return "85XX";
    }
}
