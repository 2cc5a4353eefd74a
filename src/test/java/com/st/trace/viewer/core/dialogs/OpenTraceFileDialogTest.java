/*
 * Checks the option proposals of the open dialog: their long names, labels, and for --target its
 * type, enum values and default.
 */
package com.st.trace.viewer.core.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.List;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.junit.Test;

public class OpenTraceFileDialogTest {

	@Test
	public void optionsProposalsComeFromTheDecoderHelp() throws Exception {
		List<? extends IContentProposal> proposals = OpenTraceFileDialog.getOptionsProposals();
		assertEquals("[--dictionary, --help, --input, --list, --pipe, --port, --target, --traceserver, --ts-port]",
				proposals.stream().map(IContentProposal::getContent).toList().toString());
		// An option with no short form is indented by four spaces where "-t, " stands for
		// --target.
		assertEquals("    --port=PORT", proposals.get(5).getLabel());
		IContentProposal target = proposals.get(6);
		assertEquals("-t, --target=ENUM", target.getLabel());
		assertEquals("ENUM", call(target, "getType").toString());
		assertArrayEquals(new String[] { "85xx", "88xx", "generic", "generic_mcg" }, (String[]) call(target,
				"getEnumValues"));
		assertEquals("85xx", call(target, "getEnumDefault"));
	}

	private static Object call(Object proposal, String name) throws Exception {
		// These getters are not on IContentProposal, so they are found by name; setAccessible lets
		// invoke work when the proposal's class is not public.
		Method method = proposal.getClass().getMethod(name);
		method.setAccessible(true);
		return method.invoke(proposal);
	}
}
