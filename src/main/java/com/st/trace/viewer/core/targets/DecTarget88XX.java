/*
 * Target for the 88XX platform, built like the 85XX one but with a single ARM master at id 0 and
 * an SAA DSP at id 1. One shared instance serves all callers.
 */
package com.st.trace.viewer.core.targets;

public class DecTarget88XX extends AbstractDecTarget {
    private static final DecTarget88XX instance = new DecTarget88XX ();
    public static DecTarget88XX getInstance () { return instance; }

    private DecTarget88XX () { }
    
    /**
     * Id 4 has no core here, unlike on 85XX, so getMasterName(4) gives "Ma4"; ids 6 to 8 and other
     * unlisted values also map to CORE_UNKNOWN.
     */
    public DecTargetMaster getMaster(int id) {
        DecTargetMaster ret;
        switch (id) {
        case 0: ret = DecTargetMaster.CORE_ARM;          break;
        case 1: ret = DecTargetMaster.CORE_SAA_MMDSP;    break;
        case 2: ret = DecTargetMaster.CORE_SVA_MMDSP;    break;
        case 3: ret = DecTargetMaster.CORE_SIA_MMDSP;    break;
        case 5: ret = DecTargetMaster.CORE_PRCMU_XP70;   break;
        case 9: ret = DecTargetMaster.CORE_SBAG;         break;
        default:
            ret = DecTargetMaster.CORE_UNKNOWN;
            break;
        }
        return ret;
    }

    /**
     * Same five channel ids as the 85XX target; any other id gives CHANNEL_UNKNOWN.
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

    @Override
    public String getName() {
        return "88XX";
    }
}
