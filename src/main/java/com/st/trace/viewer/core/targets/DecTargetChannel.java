/*
 * Channel kinds that a target can map a numeric trace channel id to.
 */
package com.st.trace.viewer.core.targets;

public enum DecTargetChannel {
    CHANNEL_UNKNOWN,
    CHANNEL_NMF_MPC_EE,
    CHANNEL_NMF_CM,
    CHANNEL_NMF_HOST_EE,
    CHANNEL_KPT_KPT,
    CHANNEL_KPT_KPM
}
