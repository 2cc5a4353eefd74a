/*
 * Fallback target with no known ids: every master and channel maps to UNKNOWN, so names come out
 * as "Ma" or "Ch" plus the id.
 */
package com.st.trace.viewer.core.targets;

public class DecTargetGeneric extends AbstractDecTarget {
    private static final DecTargetGeneric instance = new DecTargetGeneric ();
    public static DecTargetGeneric getInstance () { return instance; }

    private DecTargetGeneric () { }
    
    public DecTargetMaster getMaster(int id) {
        return DecTargetMaster.CORE_UNKNOWN;
    }

    public DecTargetChannel getChannel(int id) {
        return DecTargetChannel.CHANNEL_UNKNOWN;
    }

    @Override
    public String getName() {
        return "Generic";
    }
}
