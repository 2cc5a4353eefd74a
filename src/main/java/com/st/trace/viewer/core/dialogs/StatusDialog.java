package com.st.trace.viewer.core.dialogs;

import com.st.trace.viewer.core.Constants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Non-modal dialog that shows a job's progress, then its OK or error status, a message and an
 * optional collapsible details pane. OK stays disabled and Cancel stays enabled until setStatus
 * runs.
 */
public class StatusDialog extends Dialog
{
   public interface IDetailsProvider
   {
      /**
       * Get the details text.
       *
       * @param details
       *            Object passed to {@link StatusDialog#setStatus(boolean, String, Object)}
       * @return the details text
       */
      public String getDetails(Object details);
   }

   /**
    * The details object can't be <code>null</code>, so set it to NULL_DETAILS as default value.
    */
   public static Object NULL_DETAILS = new Object();

   private final String aTitle;

   private final String aWaitMessage;

   private IDetailsProvider aDetailsProvider;

   private ProgressCanvas wProgressCanvas;

   private StyledText wText;

   private Button wDetailsButton;

   private StyledText wDetailsText;

   /**
    * Create the StatusDialog to show the status of a job operation at the end. The dialog will contain a progress canvas
    * with a title related to a job. When the job is terminated, the dialog contains the relative status (OK or ERROR),
    * the status message and a more detailed information text for a post mortem analysis.
    *
    * @param shell
    *           the parent's shell
    * @param title
    *           the dialog title
    * @param waitMessage
    *           the status message to show before the job's end
    */
   public StatusDialog(Shell shell, String title, String waitMessage)
   {
      super(shell);
      aTitle = title;
      aWaitMessage = waitMessage;
      aDetailsProvider = null;
      // open() returns at once, so the caller can go on running the job and call setStatus later.
      setBlockOnOpen(false); // non modal dialog :-)
      // Assigned rather than OR-ed, so this replaces the inherited style and leaves a resizable
      // shell with no modality bit.
      setShellStyle(SWT.SHELL_TRIM);
   }

   @Override
   protected void configureShell(Shell newShell)
   {
      super.configureShell(newShell);
      newShell.setText(aTitle);
      newShell.setToolTipText(aWaitMessage);
      // 480x270 is a 16:9 size, and collapsing the details pane shrinks the height back to 270.
      newShell.setMinimumSize(480, 270); // minimum 16:9 size
   }

   @Override
   protected Control createDialogArea(Composite parent)
   {
      Composite composite = (Composite) super.createDialogArea(parent);
      // The cast relies on the dialog area created by JFace using a GridLayout.
      GridLayout layout = (GridLayout) composite.getLayout(); // default layout type from JFace

      layout.numColumns = 2;
      layout.makeColumnsEqualWidth = false;

      // add progress canvas to layout
      wProgressCanvas = new ProgressCanvas(composite, SWT.NONE);
      // The canvas and the message each span two rows, which puts the details button alone at the
      // start of the next row and the details text across both columns below it.
      GridData layoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2);
      wProgressCanvas.setLayoutData(layoutData);

      // add label to layout
      wText = new StyledText(composite, SWT.WRAP);
      wText.setText(aWaitMessage);
      // Matches the parent background so the message reads like a label.
      wText.setBackground(parent.getBackground());
      layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 2);
      wText.setLayoutData(layoutData);

      // add details button to layout
      wDetailsButton = new Button(composite, SWT.TOGGLE);
      wDetailsButton.setText("Details > ");
      wDetailsButton.setEnabled(false);
      layoutData = new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1);
      wDetailsButton.setLayoutData(layoutData);

      // add details text to layout
      wDetailsText = new StyledText(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      // The pane is only hidden: without GridData.exclude the layout still reserves its cell.
      wDetailsText.setVisible(false);
      // set monospaced font
      if (Constants.MONOSPACED_FONT != null)
      {
         wDetailsText.setFont(Constants.MONOSPACED_FONT);
      }
      layoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1);
      wDetailsText.setLayoutData(layoutData);

      addListeners();
      return composite;
   }

   private void addListeners()
   {
      wDetailsButton.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            if (wDetailsButton.getSelection())
            {
               wDetailsText.setVisible(true);
               wDetailsButton.setText("Details v ");
               // Resize the dialog and fit content
               Point prefSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
               // Keeps the user's width and changes only the height to the preferred size computed
               // with the pane visible.
               getShell().setSize(getShell().getSize().x, prefSize.y);
            }
            else
            {
               wDetailsText.setVisible(false);
               wDetailsButton.setText("Details > ");
               // Resize the dialog and restore minimum size
               getShell().setSize(getShell().getSize().x, getShell().getMinimumSize().y);
            }
         }
      });
   }

   @Override
   public void create()
   {
      super.create();
      // The buttons only exist after super.create(). OK stays off until a successful setStatus,
      // and Cancel stays usable while the job waits.
      getButton(IDialogConstants.OK_ID).setEnabled(false);
      getButton(IDialogConstants.CANCEL_ID).setEnabled(true);
      wProgressCanvas.setWaiting();
   }

   public void setStatus(boolean statusOK, String message)
   {
      // NULL_DETAILS is passed because the details object must not be null; the provider receives
      // it like any other value.
      setStatus(statusOK, message, NULL_DETAILS);
   }

   /**
    * Runs on the display thread and is ignored while the contents are null or disposed, so a
    * status set before open() or after closing is lost. Success enables OK and disables Cancel;
    * failure does the reverse.
    */
   public void setStatus(final boolean statusOK, final String message, final Object details)
   {
      Display display = PlatformUI.getWorkbench().getDisplay();
      if (display != null && !display.isDisposed())
      {
         display.asyncExec(new Runnable()
         {
            @Override
            public void run()
            {
               if (getContents() != null && !getContents().isDisposed())
               {
                  getButton(IDialogConstants.OK_ID).setEnabled(statusOK);
                  getButton(IDialogConstants.CANCEL_ID).setEnabled(!statusOK);
                  if (statusOK)
                  {
                     wProgressCanvas.setOK();
                  }
                  else
                  {
                     wProgressCanvas.setError();
                  }
                  wText.setText(message);

                  // The details button is enabled only for a non-empty string. Nothing is cleared
                  // here, so a later call with empty details keeps the earlier text and button
                  // state.
                  if (aDetailsProvider != null)
                  {
                     String detailsStr = aDetailsProvider.getDetails(details);
                     if (detailsStr != null && !detailsStr.isEmpty())
                     {
                        wDetailsText.setText(detailsStr);
                        wDetailsButton.setEnabled(true);
                     }
                  }
               }
            }
         });
      }
   }

   /**
    * Read inside setStatus's runnable, so it only has to be set before that runnable runs.
    */
   public void setDetailsProvider(IDetailsProvider detailsProvider)
   {
      aDetailsProvider = detailsProvider;
   }
}
