/*
 * Generic variant that knows no masters but recognises the two KPT channel ids, 43 and 44, which
 * the 85XX and 88XX targets also use.
 */
package com.st.trace.viewer.core.targets;

public class DecTargetGenericMCG extends AbstractDecTarget {
    private static final DecTargetGenericMCG instance = new DecTargetGenericMCG ();
    public static DecTargetGenericMCG getInstance () { return instance; }

    private DecTargetGenericMCG () { }
    
    /**
     * Every master id is unknown here, so getMasterName always yields "Ma" plus the id.
     */
    public DecTargetMaster getMaster(int id) {
        return DecTargetMaster.CORE_UNKNOWN;
    }

    public DecTargetChannel getChannel(int id) {
        DecTargetChannel ret;
        switch (id) {
        case 43:  ret = DecTargetChannel.CHANNEL_KPT_KPT;      break;
        case 44:  ret = DecTargetChannel.CHANNEL_KPT_KPM;      break;
        default:
            ret = DecTargetChannel.CHANNEL_UNKNOWN;
            break;
        }
        return ret;
    }

    @Override
    public String getName() {
        return "MCG Generic";
    }
}
