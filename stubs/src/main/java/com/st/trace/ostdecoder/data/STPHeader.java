/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): the STP header of a decoded
 * trace record.
 */
package com.st.trace.ostdecoder.data;

public class STPHeader {
	public long master_id;
	public long channel_id;
}
