/*
 * Stand-in for the maker's annotated C source editor (com.st.dataviewers), which stands on a C IDE
 * that is not to be had: a plain text editor with one ruler column per annotation column of its
 * input (annotation and tooltip per line) and the input's colour behind each line.
 */
package com.st.dataviewers.annotatedsourceeditor;

import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.editors.text.TextEditor;

public class STAnnotatedCSourceEditor extends TextEditor {

	@Override
	protected IVerticalRuler createVerticalRuler() {
		CompositeRuler ruler = new CompositeRuler();
		if (getEditorInput() instanceof AbstractSTAnnotatedSourceEditorInput) {
			int index = 0;
			for (ISTAnnotationColumn column : ((AbstractSTAnnotatedSourceEditorInput) getEditorInput()).getColumns())
				ruler.addDecorator(index++, new AnnotationRulerColumn(column));
		}
		return ruler;
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		if (getEditorInput() instanceof AbstractSTAnnotatedSourceEditorInput) {
			final AbstractSTAnnotatedSourceEditorInput input = (AbstractSTAnnotatedSourceEditorInput) getEditorInput();
			final StyledText text = getSourceViewer().getTextWidget();
			text.addLineBackgroundListener(event -> event.lineBackground = input
					.getColor(text.getLineAtOffset(event.lineOffset)));
		}
	}

	/** A ruler column showing a column's annotation of each line, with its tooltip. */
	private static class AnnotationRulerColumn extends LineNumberRulerColumn {

		private final ISTAnnotationColumn column;

		AnnotationRulerColumn(ISTAnnotationColumn column) {
			this.column = column;
		}

		@Override
		protected String createDisplayString(int line) {
			String annotation = column.getAnnotation(line);
			return annotation == null ? "" : annotation;
		}

		@Override
		protected int computeNumberOfDigits() {
			return Math.max(column.getTitle().length(), 6);
		}

		@Override
		public Control createControl(CompositeRuler parentRuler, Composite parentControl) {
			final Control control = super.createControl(parentRuler, parentControl);
			control.setToolTipText(column.getHeaderTooltip());
			control.addMouseMoveListener(e -> control.setToolTipText(
					column.getTooltip(parentRuler.toDocumentLineNumber(e.y))));
			return control;
		}
	}
}
