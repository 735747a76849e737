/*
 * Shows a non-resizable frame with an icon, the process name and status text, and, when the model
 * allows them, a progress bar and a cancel button. A listener registered in init refreshes the
 * text or the bar on model events and hides the frame once the process ends by any route.
 * Cancelling, whether from the button or the close box, only notifies ProcessProgressViewListener
 * instances; the view never calls cancelProcess itself. The constructor builds the frame, but
 * showing it is left to the caller.
 */
package br.com.jalvalor.sdk.app.iteration.processprogress;

import br.com.jalvalor.sdk.app.gui.images.LoadImages;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class ProcessProgressView extends JFrame
{
   private static final long serialVersionUID = 1L;
   
   JPanel progressBarPanel = new JPanel();

   JPanel buttonPanel = new JPanel();

   JProgressBar progressBar = new JProgressBar();

   JButton cancelButton = new JButton();

   Border border1;

   JPanel mainPanel = new JPanel();

   BorderLayout borderLayout1 = new BorderLayout();

   JPanel componentsPanel = new JPanel(new BorderLayout());

   JLabel processStatusLabel = new JLabel();

   JLabel processDescriptionLabel = new JLabel();

   FlowLayout flowLayout1 = new FlowLayout();

   JPanel messagePanel = new JPanel();

   JPanel imagePanel = new JPanel();

   JLabel imageLabel = new JLabel();

   BorderLayout borderLayout2 = new BorderLayout();

   BorderLayout borderLayout3 = new BorderLayout();

   Border border2;

   FlowLayout flowLayout2 = new FlowLayout();

   Border border3;
   
   public static final Icon ICON = LoadImages.getImage("watch.png");

   /**
    * Set in init before the layout is built, because jbInit and the update methods read its flags.
    */
   private ProcessProgressModel model;
   
   /**
    * Listeners registered through addProcessProgressViewListener; fire reaches each of them.
    */
   private List<ProcessProgressViewListener> listeners = new ArrayList<ProcessProgressViewListener>();
   
   public void addProcessProgressViewListener(ProcessProgressViewListener listener)
   {
      synchronized(this.listeners)
      {
         this.listeners.add(listener);
      }
   }
   
   public void removeProcessProgressViewListener(ProcessProgressViewListener listener)
   {
      synchronized(this.listeners)
      {
         this.listeners.remove(listener);
      }
   }
   
   public ProcessProgressView(String title, ProcessProgressModel model)
   {
      super(title);
      init(model);
   }
      
   protected void fireCancelOptionSelectedEvent()
   {
      fire(new CancelOptionSelectedEvent());
   }
   
   /**
    * The steps follow a fixed order: jbInit lays out panels from the model's flags, updateMessage
    * fills the labels, the optional panels are attached, and only then does pack size the frame
    * before it is centered.
    */
   private void init(ProcessProgressModel model)
   {
      this.model = model;
      
      jbInit();

      updateMessage();
      if (this.model.cancelProcessAllowed())
      {
         getContentPane().add(buttonPanel, "South");
         this.addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent e)
            {
               doCancelOption();
            }
         });
         cancelButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doCancelOption();
            }
         });
      }

      // The close box never closes the frame by itself; with cancelling allowed it only raises the
      // cancel event, and the frame is hidden only by the model listener when the process ends.
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      
      // This guard must stay, because updateProgressBarMode calls getProgressBarMode, which throws
      // when the model has no bar.
      if (this.model.hasProgressBar())
      {
         componentsPanel.add(progressBarPanel, BorderLayout.CENTER);
         updateProgressBarMode();
      }

      this.model.addProcessProgressModelListener(new ProcessProgressModelListener()
      {
         public void processStatusChanged()
         {
            updateMessage();
         }

         public void processFinishedOK()
         {
            setVisible(false);
         }

         public void processFinishedWithError()
         {
            setVisible(false);
         }

         public void processAborted()
         {
            setVisible(false);
         }

         public void progressBarModeChanged()
         {
            updateProgressBarMode();
         }
      });
      
      pack();
      Util.centerOnScreen(this);
   }

   private void jbInit()
   {
      AppResourceBundle bundle = AppResourceBundle.getInstance(
         new Parameters());
      // With cancelling allowed, the padding is 20 only on top and right, since the button row has
      // its own bottom gap. With neither a cancel button nor a bar, it is 20 on all sides because
      // no icon column is added. Otherwise it is 20 everywhere except the left, where the icon
      // column brings its own left padding.
      if(model.cancelProcessAllowed())
      {
         border2 = BorderFactory.createEmptyBorder(20,0,0,20);
      }
      else if(!model.cancelProcessAllowed() && !model.hasProgressBar())
      {
         border2 = BorderFactory.createEmptyBorder(20,20,20,20);
      }
      else 
      {
         border2 = BorderFactory.createEmptyBorder(20,0,20,20);
      }
      border3 = BorderFactory.createEmptyBorder(0,0,20,0);
    
      imageLabel.setIcon(ICON);
      border1 = BorderFactory.createEmptyBorder(20,20,0,0);
      progressBar.setPreferredSize(new Dimension(220, 16));
      cancelButton.setText(bundle.getString("CANCEL"));
      setResizable(false);
      getContentPane().setLayout(borderLayout3);
      mainPanel.setLayout(borderLayout1);
      flowLayout1.setAlignment(FlowLayout.LEFT);
      flowLayout1.setVgap(0);
      messagePanel.setLayout(flowLayout1);
      imagePanel.setLayout(borderLayout2);
      borderLayout3.setHgap(15);
      mainPanel.setBorder(border2);
      imagePanel.setBorder(border1);
      buttonPanel.setLayout(flowLayout2);
      flowLayout2.setHgap(0);
      flowLayout2.setVgap(0);
      buttonPanel.setBorder(border3);
      
      // The vertical gaps between the message and the bar, and between the main area and the
      // button row, are widened only when a bar is shown.
      if(model.hasProgressBar())
      {
        borderLayout1.setVgap(15);
      	borderLayout3.setVgap(15);
      }
      else
      {
         borderLayout3.setVgap(5);
      }
      
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      mainPanel.add(componentsPanel, BorderLayout.CENTER);
      mainPanel.add(messagePanel, BorderLayout.NORTH);
      messagePanel.add(processDescriptionLabel, null);
      messagePanel.add(processStatusLabel, null);
      // With neither a bar nor a cancel button, the frame holds just the centered text; the icon
      // is still put into imagePanel, which is then not shown.
      if((!model.hasProgressBar() && !model.cancelProcessAllowed()))
      {
      	flowLayout1.setAlignment(FlowLayout.CENTER);
      }
      else
      {
      	getContentPane().add(imagePanel, BorderLayout.WEST);
      }
      imagePanel.add(imageLabel, BorderLayout.NORTH);
      progressBarPanel.add(progressBar, null);
      buttonPanel.add(cancelButton, null);
      // The glass pane is made visible only to show the wait cursor over the whole frame.
      getGlassPane().setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      getGlassPane().setVisible(true);
   }
      
   private void doCancelOption()
   {
      this.fireCancelOptionSelectedEvent();
   }

   /**
    * Example: name "Export" and status "Saving" give "Export" and ": Saving". A null name gives an
    * empty first label and a plain "Saving". A null or empty status shows "..." with no separator.
    */
   private void updateMessage()
   {
      String processName = model.getProcessName() == null ? "" : model.getProcessName();
      processDescriptionLabel.setText(processName);
      String separator = processName.equals("") ? "" : ": ";
      processStatusLabel.setText((model.getStatusDescription() != null && !model.getStatusDescription().equals("")) ? (separator + model.getStatusDescription()) : "...");
   }

   /**
    * In determinate mode the bar uses the model's own BoundedRangeModel, so value changes there
    * move the bar directly; switching to indeterminate leaves the last range model attached.
    */
   private void updateProgressBarMode()
   {
      if (model.getProgressBarMode() == ProcessProgressModel.DETERMINATE_MODE)
      {
         progressBar.setIndeterminate(false);
         progressBar.setModel(model.getProgressBarModel());
      }
      else
      {
         progressBar.setIndeterminate(true);
      }
   }
   
   private static abstract class Event
   {
      public abstract void fire(ProcessProgressViewListener listener);
   }
   
   private static class CancelOptionSelectedEvent extends Event
   {
      private CancelOptionSelectedEvent()
      {
         super();
      }
      
      public void fire(ProcessProgressViewListener listener)
      {
         listener.cancelOptionSelected();
      }
   }

   /**
    * The loop runs over a copy made under the lock, so a listener may remove itself while being
    * notified. Listeners are called in registration order, and one added twice is called twice.
    */
   private void fire(Event event)
   {
      synchronized(this.listeners)
      {
         Iterator<ProcessProgressViewListener> i = new ArrayList<ProcessProgressViewListener>(this.listeners).iterator();
         while (i.hasNext())
         {
            event.fire(i.next());
         }
      }  
   }
}
