/*
 * Adds a status-line label that shows a text and an image. Releasing the mouse on it pops up a
 * context menu with the filter-on and filter-off actions. Both actions are created once, in the
 * constructor. The menu is refilled each time it is shown, so the enablement of the actions is
 * refreshed first. updateContent uses the parent and label stored by createControl, so
 * createControl must run before it.
 */
package com.st.trace.viewer.core.filter;

import com.st.trace.viewer.core.actions.FilterOffAction;
import com.st.trace.viewer.core.actions.FilterOnAction;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class FilterStatusLine extends ControlContribution {
	
	private Composite wParent;
	
	private CLabel wTextLabel;
	
	private FilterOnAction filterOnAction;
	private FilterOffAction filterOffAction;
	
	public FilterStatusLine(String id) {
		super(id);
		createActions();
	}
	
	private void createActions() {
		filterOnAction = new FilterOnAction();
		filterOffAction = new FilterOffAction();
	}
	
	private MenuManager initContextMenu() {
		MenuManager mgr = new MenuManager();
		// Because the menu is emptied before each showing, fillContextMenu can add the two actions
		// again without making duplicates.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});
		return mgr;
	}
	
	protected void fillContextMenu(IMenuManager mgr) {
		filterOnAction.updateEnablementState();
		filterOffAction.updateEnablementState();
		
		mgr.add(filterOnAction);
		mgr.add(filterOffAction);
	}

	@Override
	protected Control createControl(Composite parent) {
		
		wParent = parent;
		
		wTextLabel = new CLabel(parent, SWT.NONE);
		
		MenuManager mgr = initContextMenu();
		final Menu menu = mgr.createContextMenu(parent);
		
		wTextLabel.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				// The menu opens when the button is released; mouse-down and double-click do
				// nothing.
				menu.setVisible(true);
			}
			
			@Override
			public void mouseDown(MouseEvent e) {}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {}
		});
		
		return wTextLabel;
	}
	
	public void updateContent(String text, Image image){
		// Nothing is updated once the parent is disposed. Redraw is switched off while the image,
		// text and layout change, so no half-finished state is painted.
		if (!wParent.isDisposed()) {
			wParent.setRedraw(false);
			wTextLabel.setImage(image);
			wTextLabel.setText(text);
			wParent.layout();
			wParent.setRedraw(true);
		}
	}
}
