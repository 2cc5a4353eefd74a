/*
 * Turns decoded socket records into single styled text lines for the trace view. getText joins a
 * formatted timestamp, a target name, a prefix chosen by record type, the payload and, for type 14
 * records, an optional hint; getSimpleStyle picks the line style from the same type codes.
 * getTextStyles relies on getText putting the hint at the very end of the line so it can color it
 * separately. Preferences are fetched on every call, so format and style changes apply to the next
 * rendered line.
 */
package com.st.trace.viewer.core.views.ost;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.ostdecoder.data.SocketError;
import com.st.trace.text.SimpleStyleTextLabelProvider;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Label provider that builds and styles labels for socket data.
 * 
 */
public class TraceLabelProvider extends SimpleStyleTextLabelProvider {
	@Override
	public String getText(Object obj) {
		if (obj instanceof SocketData) {
			SocketData data = (SocketData) obj;
			TraceViewerPreferences prefs = TraceViewerPreferences.getInstance();
			String timeStr = prefs.getTimeFormat().format(data.timestamp);
			String infoString = "";
			String hintString = null;
			String targetString = null;
			
			// The target part depends on the type: type 14 takes the target name from the MTT
			// header, type 4 joins the master and channel names as "master/channel", and every
			// other type shows the master name alone.
			switch(data.type){
			case 14:
				targetString = data.mttHeader.getTargetName();
				break;
			case 4:
				targetString = prefs.getTarget().getMasterName((int) data.stpHeader.master_id)
				+ "/" + prefs.getTarget().getChannelName((int) data.stpHeader.channel_id);
				break;
			default:
				targetString = prefs.getTarget().getMasterName((int) data.stpHeader.master_id);
				break;
			}
			
			switch(data.type) {
			case 0:
				infoString = "ERROR: ";
				break;
			case 1:
				infoString = "WARNING: ";
				break;
			case 11:
			case 12:
				// Types 11 and 12 let the component formatter build the whole prefix from the
				// record.
				infoString = prefs.getCompFormat().format(data);
				break;
			case 14:
				infoString = "MTT/";
				// Command 0 labels the line with the component name and any other command with the
				// command name, both followed by ": ".
				switch((int)data.mttHeader.getCommand()){
				case 0: 
					infoString += data.mttHeader.getComponentName();
					break;
				default:
					infoString += data.mttHeader.getCommandName();
					break;
				}
				infoString += ": ";
				hintString = data.mttHeader.hint;
				break;
			case 15:
				infoString = "CTDT: ";
				break;
			case 5:
				infoString = "NMF: ";
				break;
			case 6:
				infoString = "ASCII: ";
				break;
			case 7:
				infoString = "CBOX: ";
				break;
			case 8:
				infoString = "PRCMU: ";
				break;
			case 9:
				infoString = "SBAG: ";
				break;
			case 10:
				infoString = "KPT: ";
				break;
			case 13:
				infoString = "OST/ASCII: ";
				break;
			default:
				infoString = "UNKNOWN: ";
				break;
			}
			StringBuilder strb = new StringBuilder();
			// With time "t", target "A", type 5 and payload "p" this builds "t   A: NMF: p"; a
			// non-empty hint adds one space and the hint at the end.
			strb.append(timeStr)
			.append("   ")
			.append(targetString)
			.append(": ")
			.append(infoString)
			.append(data.payload);
			if(hintString != null && !hintString.isEmpty()){
				strb.append(" ").append(hintString);
			}
			return(strb.toString());
		} else if(obj instanceof SocketError) {
			return (((SocketError) obj).message);
		} else {
			return obj.toString();
		}
	}
	
	@Override
	public TextStyle getSimpleStyle(Object obj) {
		TraceViewerPreferences prefs = TraceViewerPreferences.getInstance(); 
		if(obj instanceof SocketData) {
			SocketData data = (SocketData)obj;
			switch(data.type) {
			case 0:
				return(prefs.getStyleERROR());
			case 1:
				return(prefs.getStyleWARNING());
			case 11:
			case 12:
			case 13:
				return(prefs.getStyleOST());
			case 5:
				return(prefs.getStyleNMF());
			case 6:
				return(prefs.getStyleASCII());
			case 7:
				return(prefs.getStyleCBOX());
			case 8:
				return(prefs.getStylePRCMU());
			case 9:
				return(prefs.getStyleSBAG());
			case 10:
				return(prefs.getStyleKPT());
			case 14:
				// The command is compared as an int, so the 0x80000000 label matches a command
				// whose low 32 bits equal it. Command 0 with a component master matching neither
				// listed value falls through into the default branch and gets the plain MTT style.
				switch((int)data.mttHeader.getCommand()){
				case 0x80000000:
					return prefs.getStyleMTTRaw();
				case 0: 
					switch((int)data.mttHeader.getComponentIdMaster()){
					case 0x80010000:
						return prefs.getStyleOS21();
					case 0x80040000:
						return prefs.getStyleKPT();
					}
				default:
					return prefs.getStyleMTT();
				}
			case 15:
				return(prefs.getStyleCTDT());
			default:
				return(prefs.getStyleUNKNOWN());
			}
		}
		if(obj instanceof SocketError) {
			return(prefs.getStyleERROR());
		}
		return(prefs.getStyleUNKNOWN());
	}
	
	@Override
	public StyleRange[] getTextStyles(LineStyleEvent event, Object element) {
		TraceViewerPreferences prefs = TraceViewerPreferences.getInstance(); 
		if(element instanceof SocketData){
			SocketData data = (SocketData)element;
			
			if(data.type == 14){
				// Detect if there is a hint to colorize too.
				String hint = data.mttHeader.hint;
				if(hint != null && !hint.isEmpty()){
					TextStyle style = getSimpleStyle(element);
					if (style != null) {
						// The first range covers the line from its start up to the hint, including
						// the separating space, and the second covers the hint; for a 40 character
						// line with a 6 character hint they span 34 and 6 characters.
						StyleRange [] ranges = new StyleRange[2];
						ranges[0] = new StyleRange(style);
						ranges[0].start = event.lineOffset;
						ranges[0].length = event.lineText.length() - hint.length();
						ranges[1] = new StyleRange(prefs.getStyleHint());
						ranges[1].start = ranges[0].start + ranges[0].length;
						ranges[1].length = hint.length();
						return ranges;
					}
				}
			}
		}
		// Else use standard assignations
		return super.getTextStyles(event, element);
	}

	@Override
	public String getTooltipText(Object element) {
		return "Tooltip: " +  getText(element);
	}
}
