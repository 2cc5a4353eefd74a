/*
 * Chooses the shared target instance for a configuration name, falling back first to the
 * registry's default name and then to the generic target.
 */
package com.st.trace.viewer.core.targets;

import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;

/**
 * Uses the TraceViewerExtensionRegistry to implement the factory.
 */
public class DecTargetFactory {

    /**
     * Keys are matched case-sensitively, so "85XX" ends in the generic target. A null name
     * recurses once with a non-null registry default, so the recursion stops; an unknown default
     * also yields generic.
     */
    public static AbstractDecTarget createTarget(String targetName) {
        if (targetName == null) {
            String defaultTarget = TraceViewerExtensionRegistry.getInstance()
                    .getDefaultTargetName();
            if (defaultTarget != null) {
                return createTarget(defaultTarget);
            }
        } else if ("85xx".equals(targetName)) {
            return DecTarget85XX.getInstance();
        } else if ("88xx".equals(targetName)) {
            return DecTarget88XX.getInstance();
        } else if ("generic_mcg".equals(targetName)) {
            return DecTargetGenericMCG.getInstance();
        } else if ("generic".equals(targetName)) {
            return DecTargetGeneric.getInstance();
        }

        return DecTargetGeneric.getInstance(); // defaults to generic as a last
        // resort
    }
}
