/*
 * Shows a trace dictionary model as a tree with one label column, built on the shared tree viewer
 * base. Tree content comes from OSTDictionaryContentProvider, while a single lazily built field
 * supplies each node's text, sort order, color and icon by checking the node's model type. File
 * and instance nodes are drawn blue, and they are the only nodes whose double-click opens source
 * code through TraceLink2SourceSupport, so the color marks what can be opened. Column and sort
 * settings are kept in a dialog settings section named after the viewer class.
 */
package com.st.trace.viewer.core.views.dictionary;

import com.st.dataviewers.abstractviewers.AbstractSTDataViewersField;
import com.st.dataviewers.abstractviewers.AbstractSTTreeViewer;
import com.st.dataviewers.abstractviewers.ISTDataViewersField;
import com.st.dataviewers.abstractviewers.STDataViewersHideShowManager;
import com.st.trace.ost.dictionary.model.DicoComponent;
import com.st.trace.ost.dictionary.model.DicoData;
import com.st.trace.ost.dictionary.model.DicoDef;
import com.st.trace.ost.dictionary.model.DicoExternalDef;
import com.st.trace.ost.dictionary.model.DicoFile;
import com.st.trace.ost.dictionary.model.DicoGroup;
import com.st.trace.ost.dictionary.model.DicoInstance;
import com.st.trace.ost.dictionary.model.DicoLocations;
import com.st.trace.ost.dictionary.model.DicoMetadata;
import com.st.trace.ost.dictionary.model.DicoObject;
import com.st.trace.ost.dictionary.model.DicoOptions;
import com.st.trace.ost.dictionary.model.DicoPath;
import com.st.trace.ost.dictionary.model.DicoTrace;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ost.dictionary.model.DicoTypeDefs;
import com.st.trace.ost.dictionary.model.DictionaryObjectImpl;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.ImageRegistry;
import com.st.trace.viewer.core.fixes.FixedSTDataViewersHideShowManager;
import com.st.trace.viewer.core.link2source.TraceLink2SourceSupport;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

public class OSTDictionaryViewer extends AbstractSTTreeViewer {

	public OSTDictionaryViewer(Composite parent) {
		super(parent);
	}

	/**
	 * Takes the viewer built by the base class and adds the double-click handler to it; the cast
	 * assumes the base builds a TreeViewer for this tree-based class.
	 */
	protected TreeViewer createViewer(Composite parent, int style) {
		TreeViewer viewer = (TreeViewer) super.createViewer(parent, style);
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection s = event.getSelection();
				if(s instanceof IStructuredSelection){
					IStructuredSelection selection= (IStructuredSelection) event.getSelection();
					Object element = selection.getFirstElement();
					// Only the first selected element decides whether source is opened, but the
					// whole selection is passed on, so a multi-selection that starts with a file
					// or instance node hands all of its elements to the link-to-source support.
					if(element instanceof DicoFile || element instanceof DicoInstance){
						TraceLink2SourceSupport.openSourceFile(selection);
					}
				}
			}
		});
		return viewer;
	}

	protected IContentProvider createContentProvider() {
		return new OSTDictionaryContentProvider();
	}

	protected STDataViewersHideShowManager buildHideShowManager() {
		return new FixedSTDataViewersHideShowManager(this);
	}

	/**
	 * Built on the first getAllFields call and cached, so every later call returns the same array
	 * holding one field object.
	 */
	private ISTDataViewersField[] fields;

	public ISTDataViewersField[] getAllFields() {
		if (fields == null) {
			fields = new ISTDataViewersField[] { new AbstractSTDataViewersField() {
				@Override
				public String getValue(Object element) {
					// A null element would throw here.
					return element.toString();
				}

				@Override
				public String getColumnHeaderText() {
					return "Label";
				}

				@Override
				public int compare(Object first, Object second) {
					// Elements of the same class are ordered by their toString labels with
					// case-sensitive String.compareTo, so "Zeta" sorts before "alpha" because 'Z'
					// (90) is less than 'a' (97); elements of different classes compare as equal.
					if (first.getClass().equals(second.getClass())) {
						return getValue(first).compareTo(getValue(second));
					}
					return 0;
				}

				@Override
				public int getPreferredWidth() {
					return 400;
				}
				
				@Override
				public Color getForeground(Object element) {
					// Returning null leaves the default foreground color.
					if(element instanceof DicoFile || element instanceof DicoInstance){
						return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE);
					}
					return null;
				}

				@Override
				public Image getImage(Object obj) {
					// The first matching instanceof branch picks the icon, so if one model type
					// extends another listed type, whichever is tested earlier decides; types
					// matching no branch get no icon.
					if (obj instanceof DicoTraceDictionary) {
						return ImageRegistry
								.getImage("icons/dictionary/dictionary.gif");
					} else if (obj instanceof DicoMetadata) {
						return ImageRegistry
								.getImage("icons/dictionary/metadata.gif");
					} else if (obj instanceof DictionaryObjectImpl) {
						return ImageRegistry
								.getImage("icons/dictionary/object_impl.gif");
					} else if (obj instanceof DicoTypeDefs) {
						return ImageRegistry
								.getImage("icons/dictionary/type_defs.gif");
					} else if (obj instanceof DicoObject) {
						return ImageRegistry
								.getImage("icons/dictionary/object.gif");
					} else if (obj instanceof DicoExternalDef) {
						return ImageRegistry
								.getImage("icons/dictionary/external_def.gif");
					} else if (obj instanceof DicoData) {
						return ImageRegistry
								.getImage("icons/dictionary/data.gif");
					} else if (obj instanceof DicoDef) {
						return ImageRegistry
								.getImage("icons/dictionary/def.gif");
					} else if (obj instanceof DicoLocations) {
						return ImageRegistry
								.getImage("icons/dictionary/locations.gif");
					} else if (obj instanceof DicoPath) {
						return ImageRegistry
								.getImage("icons/dictionary/path.gif");
					} else if (obj instanceof DicoFile) {
						return ImageRegistry
								.getImage("icons/dictionary/file.gif");
					} else if (obj instanceof DicoComponent) {
						return ImageRegistry
								.getImage("icons/dictionary/component.gif");
					} else if (obj instanceof DicoOptions) {
						return ImageRegistry
								.getImage("icons/dictionary/options.gif");
					} else if (obj instanceof DicoGroup) {
						return ImageRegistry
								.getImage("icons/dictionary/group.gif");
					} else if (obj instanceof DicoTrace) {
						return ImageRegistry
								.getImage("icons/dictionary/trace.gif");
					} else if (obj instanceof DicoInstance) {
						return ImageRegistry
								.getImage("icons/dictionary/instance.gif");
					}
					return null;
				}
			} };
		}
		return fields;

	}
	
	public IDialogSettings getDialogSettings() {
		// The section is keyed by the runtime class's canonical name and is created on first use,
		// so later calls return the same section and a subclass gets a section of its own.
		IDialogSettings settings = Activator.getDefault().getDialogSettings().getSection(getClass().getCanonicalName());
		if (settings == null) {
			settings = Activator.getDefault().getDialogSettings().addNewSection(getClass().getCanonicalName());
		}
		return settings;
	}
}
