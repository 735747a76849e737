/*
 * Read-only message panel: a transparent, borderless, non-editable text area in 12-point plain
 * Dialog font sits in a scroll pane that fills a BorderLayout panel. The panel is framed by a
 * black matte border one pixel wide on the top and left and two on the bottom and right.
 */
package br.com.jalvalor.sdk.app.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GUIInitial extends JPanel
{
	private static final long serialVersionUID = 1L;

    private JTextArea textArea;

    public GUIInitial()
    {
        super();
        jbInit();
    }

    /**
     * Replaces the whole displayed text.
     */
    public void setMessage( String texto )
    {
        textArea.setText( texto );
    }


    private void jbInit()
    {
        textArea = new JTextArea();
        textArea.setWrapStyleWord( true );
        // With line wrap off, long lines run sideways and the scroll pane adds a horizontal
        // scrollbar.
        textArea.setLineWrap( false );
        textArea.setEditable( false );
        textArea.setOpaque( false );
        textArea.setBorder( null );
        textArea.setFont( new Font( "Dialog",Font.PLAIN,12 ) );
        JScrollPane scrollPane = new JScrollPane( textArea );
        this.setLayout( new BorderLayout() );
        this.add( scrollPane,BorderLayout.CENTER );
        this.setBorder( BorderFactory.createMatteBorder( 1,1,2,2,Color.black ) );
    }

}
