package com.st.trace.viewer.core.views.details.fields;

import com.st.dataviewers.abstractviewers.AbstractSTDataViewersField;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.swt.graphics.Color;

/**
 * Root class for all trace fields.
 */
public abstract class AbstractTraceField extends AbstractSTDataViewersField {

	/**
	 * Preferred width of the field.
	 */
	private final int width;
	
	/**
	 * Show this field in Viewer's columns ?
	 */
	private final boolean show;
	
	/**
	 * Creates a new field.
	 * 
	 * @param showing Field showing.
	 * @param preferredWidth Field preferred width.
	 */
	public AbstractTraceField(boolean showing, int preferredWidth) {
		this.width = preferredWidth;
		this.show = showing;
	}
	
	/**
	 * Is the field showing ?
	 * 
	 * @return boolean.
	 */
	public boolean isShowing() {
		return show;
	}
	
	/**
	 * Returns the field's preferred width.
	 * 
	 * @return int.
	 */
	public int getPreferredWidth() {
		return this.width;
	}

	/**
	 * Returns the table cell's foreground color.
	 */
	public Color getForeground(Object element) {
		SocketData d = (SocketData) element;
		TraceViewerPreferences pref = TraceViewerPreferences.getInstance();
		switch (d.type) {
    		case 0:
    			return pref.getStyleERROR().foreground;
    			
    		case 1:
                return pref.getStyleWARNING().foreground;
    			
    		case 5:
                return pref.getStyleNMF().foreground;
    		
    		case 6:
                return pref.getStyleASCII().foreground;
    			
    		case 7:
    			return pref.getStyleCBOX().foreground;
    			
    		case 8:
                return pref.getStylePRCMU().foreground;
    			
    		case 9:
                return pref.getStyleSBAG().foreground;
    			
    		case 10:
    			return pref.getStyleKPT().foreground;
    			
    		case 11:
    		case 12:
    		case 13:
                return pref.getStyleOST().foreground;
    			
    		case 14:
    		    // Type 14 requires mttHeader to be set. The (int) cast keeps the low 32 bits, so
    		    // 0x80000000 matches as that negative int.
    		    switch((int)d.mttHeader.getCommand()) {
    		    case 0x80000000:
                    return pref.getStyleMTTRaw().foreground;
    		    case 0:
    		        // Override some color depending on the component ID
    		        switch((int)d.mttHeader.getComponentIdMaster()) {
    		        case 0x80010000:
                        return pref.getStyleOS21().foreground;
    		        case 0x80040000:
    		            return pref.getStyleKPT().foreground;
    		        }
    		        
    		        // Default color
                    return pref.getStyleMTT().foreground;
    		    default:
                    return pref.getStyleMTT().foreground;
    		    }
   		    
    		case 15:
                return pref.getStyleCTDT().foreground;
                
			default:
                return pref.getStyleUNKNOWN().foreground;
		}
	}
	
}
