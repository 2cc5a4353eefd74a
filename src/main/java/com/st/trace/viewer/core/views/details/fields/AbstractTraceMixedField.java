package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.viewer.core.data.format.Formatters;

/**
 * Fields of OSTHeader, STPHeader and MTTHeader, with mixed number
 * display format.
 */
public abstract class AbstractTraceMixedField extends AbstractTraceField {

	/**
	 * When set, a value shows in hexadecimal followed by its decimal form in brackets. The default
	 * is decimal only.
	 */
	private boolean hexa = false;
	
	public AbstractTraceMixedField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

    /*
     * Returns the fields as long.
     * 
     * @param element Trace data from which the value will be read.
     * @return A long number or <CODE>null</CODE> if the element has
     * 			no such header.
     */
    public abstract Long getLong(Object element);
    
    /**
     * Rows without the header sort before every row that has one. Two missing values compare as
     * equal.
     */
    public int compare(Object arg0, Object arg1) {
    	Long l0 = getLong(arg0);
    	Long l1 = getLong(arg1);
    	if (l0 == null && l1 == null) return 0;
    	if (l0 == null && l1 != null) return -1;
    	if (l0 != null && l1 == null) return 1;
    	return l0.compareTo(l1);
    }
	
	/**
	 * A missing header shows as "-" whatever the hexa setting is.
	 */
	public String getValue(Object element) {
		Long l = getLong(element);
		if (l != null) {
			if (hexa) return Formatters.getHexaString(l) + " [" + Formatters.getNumberFormat().format(l) + "]";
			return Formatters.getNumberFormat().format(l);
		}
		else return "-";
	}
	
	public boolean isHexa() {
		return hexa;
	}
	
	public void setHexa(boolean hexa) {
		this.hexa = hexa;
	}

}
