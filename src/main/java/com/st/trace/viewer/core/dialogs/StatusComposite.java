/*
 * Shows a status row made of a progress indicator, a message label and a "Show logs..." button,
 * and opens a resizable logs dialog with the details text when the button is pressed. Callers
 * report state through setStatus and then, if there are logs, through setDetails. Both methods
 * store their state at once on the calling thread and queue the widget updates with asyncExec on
 * the workbench display. Because setStatus clears any earlier details, details must be set after
 * the status they belong to. The button is enabled only while details are present, and the dialog
 * reads the shared details field when it builds its text area.
 */
package com.st.trace.viewer.core.dialogs;

import com.st.trace.viewer.core.Activator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class StatusComposite extends Composite
{
   /**
    * Each value selects one ProgressCanvas state in setStatus: NONE sets idle, WAITING sets
    * waiting, OK sets OK and ERROR sets error.
    */
   public enum Mode
   {
      NONE, WAITING, OK, ERROR;
   }

   /**
    * getText is called each time the logs dialog builds its area, so the dialog shows the text as
    * it is when opened.
    */
   public interface IStatusCompositeDetails
   {
      public String getText();
   }

   /**
    * Declared as an inner class so that createDialogArea can read the enclosing aDetails; adding
    * SHELL_TRIM makes the dialog resizable.
    */
   private final class MyTitleAreaDialog extends TitleAreaDialog
   {
      public MyTitleAreaDialog(Shell parentShell)
      {
         super(parentShell);
         setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
      }

      /**
       * Returns a section under a fixed id in the plug-in's dialog settings, creating it on first
       * use, so JFace can store and restore this dialog's bounds between openings.
       */
      @Override
      @SuppressWarnings("hiding")
      protected IDialogSettings getDialogBoundsSettings()
      {
         final String sectionId = "com.st.trace.viewer.core.dialogs.StatusComposite.TitleAreaDialog";

         IDialogSettings parentSettings = Activator.getDefault().getDialogSettings();
         IDialogSettings ret = parentSettings.getSection(sectionId);
         if (ret == null)
         {
            ret = parentSettings.addNewSection(sectionId);
         }
         return ret;
      }

      /**
       * Creates only an OK button, in place of the default OK and Cancel pair.
       */
      @Override
      protected void createButtonsForButtonBar(Composite parent)
      {
         createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
      }

      @Override
      protected void configureShell(Shell newShell)
      {
         super.configureShell(newShell);
         newShell.setText("Logs");
      }

      @Override
      protected Control createDialogArea(Composite parent)
      {
         setTitle("Logs");
         setMessage("Decoder and TraceServer logs are shown below.");

         Composite composite = (Composite) super.createDialogArea(parent);
         GridLayout layout = new GridLayout(1, false);
         composite.setLayout(layout);

         Text logText = new Text(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
         // aDetails is read when the area is built; the button handler opens the dialog only when
         // it is non-null.
         logText.setText(aDetails.getText());
         GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
         // The hints give a preferred 450 by 250 text area, while FILL with both grab flags lets
         // the area grow when the shell is resized.
         layoutData.heightHint = 250;
         layoutData.widthHint = 450;
         logText.setLayoutData(layoutData);

         return composite;
      }
   }

   private ProgressCanvas wProgressCanvas;

   private Label wLabel;

   private Button wDetailsButton;

   /**
    * Written on the caller's thread, so getStatus reports the last requested mode even before the
    * queued display update has run.
    */
   private Mode aStatus = Mode.NONE;

   /**
    * null means there are no logs to show, and the details button is kept disabled.
    */
   private IStatusCompositeDetails aDetails = null;

   public StatusComposite(Composite parent, int style)
   {
      super(parent, style);

      // set layout
      GridLayout layout = new GridLayout(3, false);
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      setLayout(layout);

      wProgressCanvas = new ProgressCanvas(this, SWT.NONE);
      GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
      wProgressCanvas.setLayoutData(layoutData);

      wLabel = new Label(this, SWT.NONE);
      layoutData = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
      wLabel.setLayoutData(layoutData);

      wDetailsButton = new Button(this, SWT.PUSH);
      wDetailsButton.setText("Show logs...");
      // Stays disabled until a queued update runs while aDetails is non-null.
      wDetailsButton.setEnabled(false);
      layoutData = new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1);
      wDetailsButton.setLayoutData(layoutData);

      addListeners();
   }

   private void addListeners()
   {
      wDetailsButton.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            // Show logs dialog, unless setStatus dropped the details before the button was updated
            if (aDetails != null)
            {
               MyTitleAreaDialog dlg = new MyTitleAreaDialog(getShell());
               dlg.open();
            }
         }
      });
   }

   public void setStatus(final Mode mode, final String message)
   {
      aStatus = mode;
      // A status report that is not followed by setDetails therefore leaves the logs button
      // disabled.
      aDetails = null;

      // If there is no display, or it is disposed, only the fields change and no widget is
      // touched.
      Display display = PlatformUI.getWorkbench().getDisplay();
      if (display != null && !display.isDisposed())
      {
         display.asyncExec(new Runnable()
         {
            @Override
            public void run()
            {
               // The queued runnable can run after this composite has been disposed, so widgets
               // are touched only while it is alive.
               if (!isDisposed())
               {
                  switch (mode)
                  {
                     case NONE:
                        wProgressCanvas.setIdle();
                        break;
                     case WAITING:
                        wProgressCanvas.setWaiting();
                        break;
                     case OK:
                        wProgressCanvas.setOK();
                        break;
                     case ERROR:
                        wProgressCanvas.setError();
                        break;
                  }
                  wLabel.setText(message);
                  // aDetails is read when the runnable runs, not when it was queued;
                  // setStatus(ERROR, "x") followed at once by setDetails(d) therefore ends with
                  // the button enabled.
                  wDetailsButton.setEnabled(aDetails != null);
               }
            }
         });
      }
   }

   public void setDetails(final IStatusCompositeDetails details)
   {
      // Stored immediately; a null argument disables the button again once the queued update runs.
      aDetails = details;

      Display display = PlatformUI.getWorkbench().getDisplay();
      if (display != null && !display.isDisposed())
      {
         display.asyncExec(new Runnable()
         {
            @Override
            public void run()
            {
               if (!isDisposed())
               {
                  wDetailsButton.setEnabled(aDetails != null);
               }
            }
         });
      }
   }

   public Mode getStatus()
   {
      return aStatus;
   }

   /**
    * Returns the details object typed as Object, or null when none is set.
    */
   public Object getDetails()
   {
      return aDetails;
   }
}
