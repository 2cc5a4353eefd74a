/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): the OST header of a decoded
 * trace record (types 11 and 12).
 */
package com.st.trace.ostdecoder.data;

public class OSTHeader {
	public long comp_id;
	public long grp_id;
	public long trc_id;
	public long btr_ctx_id;
	public long btr_core_id;
	public long btr_parent_handle;
	public long btr_component_handle;
	public long btr_param_1;
	public long btr_param_2;
	public long btr_param_3;
	public long btr_param_4;
}
