/*
 * Error window that shows a word-wrapped message above an OK button, with a hidden, collapsible
 * details area below. Every constructor funnels into init, which builds the component tree in
 * jbInit, records the collapsed size, then packs and centres the frame. The details text comes
 * either from caller-supplied lines or from the exception's stack trace. The details button
 * toggles between the collapsed size and a taller expanded one, and Enter or Escape on either
 * button hides the window.
 */
package br.com.jalvalor.sdk.app.gui;

import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Classe que cria um JFrame utilizado para exibir mensagens de erro e
 * de alerta ao usuário.  
 */
public class ErrorDialog extends JFrame
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Caller-supplied detail text; when set, getDetails uses it instead of the exception, and
	 * jbInit adds the details button.
	 */
	private String[] detailLines;
	
	JPanel backgroundPanel = new JPanel();
	JPanel backDetailsPanel = new JPanel();
	JPanel centerPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel iconPanel = new JPanel();
	Border border1;
	JPanel messagePanel = new JPanel();
	JTextArea messageTextArea = new JTextArea();
	BorderLayout borderLayout3 = new BorderLayout();
	Border border2;
	JPanel backButtonsPanel = new JPanel();
	JPanel buttonsPanel = new JPanel();
	JButton detailsButton = new JButton();
	JButton okButton = new JButton();
	GridLayout gridLayout1 = new GridLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JScrollPane detailsScrollPane = new JScrollPane();
	JTextArea detailsTextArea = new JTextArea();
	BorderLayout borderLayout4 = new BorderLayout();
	Border border3;
	Border borderNotExpanded;
	Border border5;
	Border borderExpanded;
	JPanel detailPanel = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();


	/**
	 * Maximum characters per message line handed to splitMessage; 60 unless a constructor supplies
	 * another value.
	 */
	private int lineSize;
	private String message;
	private Exception e;
	/**
	 * True while the details area is shown; flipped at the end of doDetailsOption.
	 */
	private boolean expanded = false;
	Border border6;

	/**
	 * Collapsed size of backgroundPanel, captured in init after jbInit has packed, and restored as
	 * the preferred size when the details collapse.
	 */
	private Dimension oldDimension;
	/**
	 * Preferred size while expanded; init overwrites its width with the collapsed width, so
	 * expanding changes only the height, to 420.
	 */
	private Dimension expandedDimension = new Dimension(394, 420);

	/**
	 * Constructor.
	 *  
	 * @param owner  
	 * @param title
	 * @param message
	 * @param e
	 * @param lineSize
	 */
	public ErrorDialog( Frame owner, String title, String message, Exception e, int lineSize )
	{
		super(title);
		this.lineSize = lineSize;
		this.e = e;
		init(message);
	}


	/**
	 * Constructor.
	 * @param owner
	 * @param title
	 * @param message
	 * @param e
	 */
	public ErrorDialog( Frame owner, String title, String message, Exception e )
	{
		this(owner, title, message, e, 60);
	}

	/**
	 * Constructor.
	 * @param owner
	 * @param title
	 * @param message
	 * @param e
	 * @param lineSize
	 */
	public ErrorDialog( Dialog owner,
			String title,
			String message,
			Exception e,
			int lineSize )
	{
		super(title);
		this.lineSize = lineSize;
		this.e = e;
		init(message);
	}

	/**
	 * Constructor.
	 * @param owner
	 * @param title
	 * @param message
	 * @param e
	 */
	public ErrorDialog( Dialog owner, String title, String message, Exception e )
	{
		this(owner, title, message, e, 60);
	}
	
	public ErrorDialog( String title, String message, Exception e )
	{
		super();
		setTitle(title);
		lineSize = 60;
		this.e = e;
		init(message);
	}
	
	/**
	 * The only constructor that sets detailLines.
	 */
	public ErrorDialog( String title, String message, String[] detailLines )
	{
		super();
		setTitle(title);
		lineSize = 60;
		this.detailLines = detailLines;
		init(message);
	}
	
	/**
	 * message is stored before jbInit because jbInit reads it through splitMessage.
	 */
	private void init(String message) {
		this.message = message;

		jbInit();
		oldDimension = backgroundPanel.getSize();
		expandedDimension.width = (int)oldDimension.getWidth();
		this.pack();
		this.pack();
		Util.centerOnScreen(this);
	}
	
	private void jbInit()
	{
		AppResourceBundle bundle = AppResourceBundle.getInstance(new Parameters());
		border1 = BorderFactory.createEmptyBorder(12,0,0,0);
		border2 = BorderFactory.createEmptyBorder(0,20,20,20);
		border3 = BorderFactory.createEmptyBorder(0,20,20,20);
		borderNotExpanded = BorderFactory.createEmptyBorder(15,15,0,15);
		border5 = BorderFactory.createEmptyBorder(20,0,20,0);
		border6 = BorderFactory.createEmptyBorder(10,10,15,10);
		borderExpanded = BorderFactory.createEmptyBorder(15,15,15,15);
		backgroundPanel.setLayout(borderLayout1);
		centerPanel.setLayout(borderLayout2);
		iconPanel.setBorder(border1);
		messagePanel.setLayout(borderLayout3);
		messagePanel.setBorder(border2);
		detailsButton.setText(bundle.getString("DETAILS") + " >>");
		okButton.setText(bundle.getString("OK"));
		buttonsPanel.setLayout(gridLayout1);
		backButtonsPanel.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.CENTER);
		gridLayout1.setColumns(3);
		gridLayout1.setHgap(5);
		backDetailsPanel.setLayout(borderLayout4);
		backDetailsPanel.setBorder(border3);
		backgroundPanel.setBorder(borderNotExpanded);
		messageTextArea.setEditable(false);
		buttonsPanel.setBorder(border5);
		detailPanel.setLayout(borderLayout5);
		detailPanel.setBorder(border6);
		detailsTextArea.setTabSize(2);
		detailsTextArea.setFont(okButton.getFont());
		messageTextArea.setFont(okButton.getFont());
		detailsTextArea.setEditable(false);
		this.getContentPane().add(backgroundPanel);
		backgroundPanel.add(centerPanel, BorderLayout.NORTH);
		centerPanel.add(iconPanel, BorderLayout.WEST);
		centerPanel.add(messagePanel, BorderLayout.CENTER);
		messagePanel.add(messageTextArea, BorderLayout.CENTER);
		centerPanel.add(backButtonsPanel, BorderLayout.SOUTH);
		backButtonsPanel.add(buttonsPanel,  BorderLayout.CENTER);
		buttonsPanel.add(okButton,  BorderLayout.CENTER);
		// detailLines is still null here for every constructor except the String[] one, so only
		// that dialog offers a button to expand the details.
		if (detailLines != null) {
			buttonsPanel.add( detailsButton, null );
		}
		backgroundPanel.add(backDetailsPanel, BorderLayout.CENTER);
		backDetailsPanel.add(detailPanel, BorderLayout.CENTER);
		detailPanel.add( detailsScrollPane, BorderLayout.CENTER);
		detailsScrollPane.getViewport().add( detailsTextArea, null);

		messageTextArea.setOpaque(false);
		backDetailsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DETAILS")));
		// The details area starts hidden; doDetailsOption shows it.
		backDetailsPanel.setVisible(false);

		// The message is rewrapped to lineSize columns before display, because the text area keeps
		// its default of no line wrap.
		String newMessage = splitMessage(message, lineSize);
		messageTextArea.setText(newMessage);
		detailsTextArea.setText(getDetails() );
		detailsTextArea.setRows(12);
		detailsTextArea.setColumns(40);
		this.pack();
		this.pack();
		addListeners();
		okButton.requestFocus();
	}


	/**
	 * Greedy word wrap: characters accumulate into a token until a space, and the next character
	 * then either appends the token and a space to the current line or, if line plus token would
	 * exceed lineSize, flushes the line first. Null returns null and blank text returns an empty
	 * string. Each flushed line is preceded by a newline, so the output starts with one; "ab cd"
	 * with lineSize 3 gives "\nab \ncd".
	 */
	public static String splitMessage( String rawText, int lineSize )
	{
		// Divide uma mensagem para não ser muito grande (melhora a visualizão )
		if ( rawText == null )
		{
			return null;
		}
		else
		{
			char rawMessage[] = rawText.trim().toCharArray();
			String message = new String( "" );
			// Dividing by lineSize means a lineSize of zero throws ArithmeticException for any
			// non-null text.
			int lines = rawMessage.length/lineSize+1;
			if (lines>30)
			{
				lines = 30;
			}
			String line = new String();
			String token = new String();
			boolean nextLine=false;
			boolean nextToken=false;

			for ( int j = 0; j < rawMessage.length; j++ )
			{
				if ( nextLine )
				{
					message += "\n" + line;
					line = new String( token );
					token = new String();
					nextLine = false;
				}
				if ( nextToken )
				{
					if ( ( line.length() + token.length() ) > lineSize )
					{
						nextLine=true;
						// j-- steps back onto the space that set nextToken, so the next pass
						// flushes the line and carries the held token over as the start of the new
						// line.
						j--;
					}
					else
					{
						line += token + " ";
						token = new String( "" );
					}
					nextToken=false;
				}
				// An embedded newline flushes the current line and token at once, keeping the
				// caller's own breaks.
				if ( rawMessage[j] == '\n' )
				{
					message += "\n" + line + token;
					line = new String( "" );
					token = new String( "" );
				}
				else if ( rawMessage[j] == ' ' )
				{
					nextToken = true;
				}
				else
				{
					if ( !nextLine )
					{
						token += rawMessage[j];
					}
					// Because trim leaves a non-space last character, this branch always closes
					// the message, flushing the pending line and token and splitting them over two
					// lines when together they exceed lineSize.
					if(j == rawMessage.length - 1)
					{
						if((line.length() + token.length()) > lineSize)
						{
							message += "\n" + line + "\n" + token;
						}
						else
						{
							message += "\n" + line + token;
						}
					}
				}
			}
			return message;
		}
	}

	/**
	 * Both buttons share one key listener, so Enter or Escape hides the window whichever button
	 * has focus.
	 */
	private void addListeners() {
		okButton.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doOkOption();
					}
				});
		detailsButton.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doDetailsOption();
					}
				});

		KeyListener keyListener = new KeyListenerAction();

		okButton.addKeyListener(keyListener);
		detailsButton.addKeyListener(keyListener);
	}

	/**
	 * Hides rather than disposes, so the same dialog can be shown again with setVisible(true).
	 */
	private void doOkOption()
	{
		// Fecha o dialog
		this.setVisible(false);
	}

	private void doCancelOption()
	{
		// Fecha o dialog
		this.setVisible(false);
	}

	/**
	 * Shows or hides the details area, swaps the border and preferred size between the expanded
	 * and collapsed values, and repacks so the window grows or shrinks to match.
	 */
	private void doDetailsOption()
	{
		AppResourceBundle bundle = AppResourceBundle.getInstance(new Parameters());
		if( !expanded )
		{
			detailsButton.setText(bundle.getString("DETAILS") + "<<");
			backDetailsPanel.setVisible(true);
			backgroundPanel.setBorder(borderExpanded);
			backgroundPanel.setPreferredSize(expandedDimension);
		}
		else 
		{
			detailsButton.setText(bundle.getString("DETAILS") + ">>");
			backDetailsPanel.setVisible(false);
			backgroundPanel.setBorder(borderNotExpanded);
			backgroundPanel.setPreferredSize(oldDimension);
		}
		this.pack();
		this.pack();
		expanded = !expanded;
	}

	private class KeyListenerAction extends KeyAdapter
	{
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				doOkOption();

			}
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doCancelOption();
			}
		}
	}

	/**
	 * Detail lines are joined with a newline after each one, so {"a","b"} gives "a\nb\n".
	 * Otherwise the exception's stack trace is printed into an in-memory stream and returned as
	 * text.
	 */
	private String getDetails()
	{
		if (detailLines != null && detailLines.length > 0) {
			String details = "";
			for (int i = 0 ; i < detailLines.length; i++) {
				details += detailLines[i] + "\n";
			}
			return details;
		}
		else
		{
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(baos);
				// With neither detail lines nor an exception there are no details to show.
				if (e == null)
				{
					return "";
				}
				e.printStackTrace(ps);
				baos.flush();
				return baos.toString();
			}
			catch (IOException e)
			{
				return e.getMessage();
			}
		}

	}

}
