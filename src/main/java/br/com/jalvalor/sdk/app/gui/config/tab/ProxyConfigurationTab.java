/*
 * Builds and runs a Swing tab for editing the proxy settings held by the shared
 * ConfigurationManager. The constructor calls getPanel. getPanel builds the widget tree once
 * through jbInit, then on every call copies the stored settings into the widgets through
 * reloadConfiguration. Two checkbox listeners enable or disable groups of widgets.
 * validateConfiguration reads the widgets back, checks host, port and the ';'-separated bypass
 * list, and writes them to the manager. It returns a Portuguese message on the first problem, or
 * null on success.
 */
package br.com.jalvalor.sdk.app.gui.config.tab;

import br.com.jalvalor.sdk.app.util.entity.ConfigurationManager;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Sets the inherited name and title fields to "proxy" and "Proxy".
 */
public class ProxyConfigurationTab extends AbstractConfigurationTab
{

    /**
     * A checkbox labelled "Usar Proxy". Its selected state decides whether the server and bypass
     * fields are enabled and whether validateConfiguration stores a proxy server.
     */
    private JCheckBox enableProxyRadioButton;
    private JLabel hostLabelField;
    private JTextField hostTextField;
    private JLabel portLabelField;
    private JTextField portTextField;
    /**
     * Labelled "Usuário anônimo". When selected, no credentials are stored and the user and
     * password fields stay disabled.
     */
    private JCheckBox enableProxyAuthCheckbox;
    private JLabel userLabelField;
    private JTextField userTextField;
    private JLabel pswdLabelField;
    private JPasswordField pswdTextField;
    private JPanel mainPanel;
    /**
     * Obtained from ConfigurationManager.getInstance(). Every read in reloadConfiguration and
     * every write in validateConfiguration goes through it.
     */
    private ConfigurationManager confManager;
    private Parameters parameters;
    /**
     * Holds the anonymous checkbox, the user row and the password row in a three-row grid.
     */
    private JPanel authProxyPanel;
    private JLabel nonProxyTextUp;
    private JLabel nonProxyTextDown;
    /**
     * Free text of ';'-separated hosts that bypass the proxy, checked by validateNonProxyEntry.
     */
    private JTextArea nonProxyTextList;

    /**
     * Widgets are built only on the first call, detected by mainPanel still being null. Every
     * call, including the one from the constructor, then refreshes them from the stored
     * configuration, so edits that were never validated are overwritten.
     */
    public JPanel getPanel()
    {
        AppResourceBundle.getInstance(this.parameters);

        if (this.mainPanel == null)
        {
            this.title = "Proxy";
            jbInit();
        }

        reloadConfiguration();

        return this.mainPanel;
    }

    /**
     * Returns null when the settings were accepted and stored, else a message for the user.
     * setUseProxy runs before any check, so the on/off state is stored even when a message is
     * returned. Host, port and bypass list are stored only after all three pass.
     */
    public String validateConfiguration()
    {
        AppResourceBundle.getInstance(this.parameters);

        this.confManager.setUseProxy(enableProxyRadioButton.isSelected());

        try
        {
            if (enableProxyRadioButton.isSelected())
            {

                String hostText = this.hostTextField.getText();
                if (hostText.equals(""))
                {
                    return "EndereÃ§o do servidor proxy nÃ£o foi informado";
                }

                String portText = this.portTextField.getText();
                if (portText.equals(""))
                {
                    return "Porta do servidor proxy nÃ£o foi informada";
                }

                int port = 0;
                try
                {
                    // Integer.valueOf rejects spaces and non-digits, so " 8080" or "80a" gives the
                    // numeric-port message.
                    port = Integer.valueOf(portText).intValue();
                }
                catch (NumberFormatException nfe)
                {
                    return "Porta do servidor deve ser numÃ©rico";
                }

                // Accepts 1 to 65535. The values "0", "-1" and "70000" all give the invalid-port
                // message.
                if (!(port <= 65535 && port > 0))
                {
                    return "Valor indicado como porta do servidor Ã© invÃ¡lido";
                }

                String nonProxyHosts = nonProxyTextList.getText();
                // Runs before either setter, so a bad entry thrown here goes to the catch below
                // and leaves the stored server and bypass list unchanged.
                validateNonProxyEntry(nonProxyHosts);

                this.confManager.setProxyServer(hostText, port);
                this.confManager.setNonProxyHosts(nonProxyHosts);

                // The checkbox means anonymous, so credentials are stored only when it is clear.
                // The password char array is turned into a String for the manager.
                if (!enableProxyAuthCheckbox.isSelected())
                {

                    String userText = this.userTextField.getText();

                    char[] pswdText = this.pswdTextField.getPassword();

                    this.confManager.setProxyAuthentication(userText, new String(pswdText));
                }
                else
                {
                    // reset user and password settings
                    this.confManager.setProxyAuthentication(null, null);
                }
            }
        }
        catch (Exception e)
        {
            // Carries the message thrown by validateNonProxyEntry, which names the first host that
            // failed to resolve.
            return e.getMessage();
        }

        return null;
    }

    /**
     * Checks a ';'-separated list and throws on the first entry that is neither an IP literal, a
     * resolvable name, a wildcard pattern nor a prefix ending in '.'. A blank or null list is
     * accepted. StringTokenizer skips empty pieces, so "a;;b" is checked as two hosts. Pieces are
     * trimmed, so " a" is looked up as "a".
     */
    private void validateNonProxyEntry(String nonProxyHosts) throws Exception
    {
        if (nonProxyHosts == null || nonProxyHosts.trim().isEmpty())
        {
            // no problem. it is not mandatory to set this config
            return;
        }

        StringTokenizer tokenizer = new StringTokenizer(nonProxyHosts, ";");
        while (tokenizer.hasMoreTokens())
        {
            String hostStr = tokenizer.nextToken().trim();
            // Wildcards such as "*.local" and prefixes such as "192.168." cannot be resolved, so
            // they pass without a lookup.
            if (hostStr.isEmpty() || hostStr.indexOf('*') >= 0 || hostStr.endsWith("."))
            {
                continue;
            }
            // IP literals pass without a lookup. Any other name must resolve through
            // InetAddress.getAllByName, which may query DNS, or the whole list is rejected with
            // the first failing name.
            if (!(InetAddressUtils.isIPv4Address(hostStr) || InetAddressUtils.isIPv6Address(hostStr)))
            {
                try
                {
                    InetAddress.getAllByName(hostStr);
                }
                catch (UnknownHostException e)
                {
                    throw new Exception("Host invÃ¡lido: " + hostStr);
                }
            }
        }

    }

    public boolean isIpv4Address(String hostname)
    {
        String[] ipSections = hostname.split("\\.");
        if (!(ipSections.length == 4))
        {
            return false;
        }

        for (String ipSection : ipSections)
        {
            try
            {
                int num = Integer.parseInt(ipSection);
                if (num < 0 || num > 255)
                {
                    return false;
                }
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the stored settings into the widgets. The enabled branch first calls
     * enableProxyAuthPanel(true), which selects the anonymous box and disables the credential
     * fields. It then overrides both from the stored user and password.
     */
    public void reloadConfiguration()
    {
        enableProxyRadioButton.setEnabled(true);
        if (this.confManager.isProxyEnabled())
        {
            enableProxyServer(true);
            enableProxyAuthPanel(true);
            enableProxyRadioButton.setSelected(true);

            this.hostTextField.setText(this.confManager.getProxyHost());
            this.hostTextField.setEditable(true);
            this.portTextField.setText(this.confManager.getProxyPort() + "");
            this.portTextField.setEditable(true);

            boolean authParams = false;
            // Counts as anonymous when the user is null or empty, or the password is null. An
            // empty password with a non-empty user still counts as credentials.
            if (this.confManager.getProxyUser() == null || this.confManager.getProxyUser().isEmpty()
                    || this.confManager.getProxyPswd() == null)
            {
                // no user and password configured. check the anonymous option
                enableProxyAuthCheckbox.setSelected(true);
            }
            else
            {
                enableProxyAuthCheckbox.setSelected(false);
                this.userTextField.setText(confManager.getProxyUser());
                this.pswdTextField.setText(confManager.getProxyPswd());
                authParams = true;
            }

            nonProxyTextList.setText(this.confManager.getNonProxyHosts());
            nonProxyTextList.setEditable(true);

            // Must run last, after the anonymous checkbox state is settled, so the credential
            // fields match it.
            enableProxyAuthParams(authParams);
        }
        else
        {
            // Text already in the fields is left as is. The fields are only disabled.
            enableProxyRadioButton.setSelected(false);
            enableProxyAuthCheckbox.setSelected(false);
            enableProxyServer(false);
            enableProxyAuthPanel(false);
        }

    }

    /**
     * Sets enabled and editable together for the user and password labels and fields. Used by the
     * reload path, the auth panel toggle and the anonymous checkbox listener.
     */
    private void enableProxyAuthParams(boolean authParams)
    {
        this.userLabelField.setEnabled(authParams);
        this.userTextField.setEnabled(authParams);
        this.userTextField.setEditable(authParams);
        this.pswdLabelField.setEnabled(authParams);
        this.pswdTextField.setEnabled(authParams);
        this.pswdTextField.setEditable(authParams);
    }

    /**
     * Turning the proxy on resets the auth panel to anonymous with the credential fields disabled,
     * because enableProxyAuthPanel also selects the box.
     */
    private void enableProxyRadioButton_actionPerformed(ActionEvent e)
    {
        enableProxyServer(enableProxyRadioButton.isSelected());

        enableProxyAuthPanel(enableProxyRadioButton.isSelected());
    }

    /**
     * Also sets the checkbox selection to match the argument, and always disables the credential
     * fields. A caller that needs the credentials shown must call enableProxyAuthParams
     * afterwards.
     */
    private void enableProxyAuthPanel(boolean selected)
    {
        authProxyPanel.setEnabled(selected);
        enableProxyAuthCheckbox.setEnabled(selected);
        enableProxyAuthCheckbox.setSelected(selected);
        enableProxyAuthParams(false);
    }

    private void enableProxyServer(boolean selected)
    {
        hostLabelField.setEnabled(selected);
        hostTextField.setEnabled(selected);
        hostTextField.setEditable(selected);
        portLabelField.setEnabled(selected);
        portTextField.setEnabled(selected);
        portTextField.setEditable(selected);
        nonProxyTextDown.setEnabled(selected);
        nonProxyTextUp.setEnabled(selected);
        nonProxyTextList.setEnabled(selected);
        nonProxyTextList.setEditable(selected);
    }

    private void enableProxyAuthCheckbox_actionPerformed(ActionEvent e)
    {

        // Credential fields are enabled only while the anonymous box is clear.
        boolean enableFields = !enableProxyAuthCheckbox.isSelected();
        enableProxyAuthParams(enableFields);
    }

    /**
     * mainPanel holds subMainPanel. Its north is the three-row server grid (proxy checkbox, host,
     * port), its center is the bypass list area and its south is the auth panel. Every input
     * starts disabled, and reloadConfiguration enables inputs from the stored settings.
     */
    private void jbInit()
    {
        AppResourceBundle.getInstance(this.parameters);

        mainPanel = new JPanel();
        enableProxyRadioButton = new JCheckBox();
        hostLabelField = new JLabel();
        hostTextField = new JTextField();
        portLabelField = new JLabel();
        portTextField = new JTextField();
        userLabelField = new JLabel();
        userTextField = new JTextField();
        pswdLabelField = new JLabel();
        pswdTextField = new JPasswordField();
        enableProxyAuthCheckbox = new JCheckBox();


        JPanel subPanelEnableAuth = new JPanel();

        JPanel subPanelEnableProxy = new JPanel();

        JPanel subPanelProxyHost = new JPanel();

        JPanel subPanelNonProxyHosts = new JPanel();
        subPanelNonProxyHosts.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        subPanelProxyHost.setLayout(new FlowLayout(FlowLayout.LEFT));

        JPanel subPanelProxyPort = new JPanel();
        subPanelProxyPort.setLayout(new FlowLayout(FlowLayout.LEFT));

        JPanel subPanelProxyUser = new JPanel();
        subPanelProxyUser.setLayout(new FlowLayout(FlowLayout.LEFT));

        JPanel subPanelProxyPswd = new JPanel();
        subPanelProxyPswd.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanelNonProxyHosts.setLayout(new BorderLayout());

        authProxyPanel = new JPanel();
        // Etched border with a white highlight and a grey shadow. The same style is built again
        // for the outer titled group.
        Border authProxyEtchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder authProxyBorder = new TitledBorder(authProxyEtchedBorder, "Autenticação");
        authProxyPanel.setBorder(authProxyBorder);
        authProxyPanel.setLayout(new GridLayout(3, 1));
        authProxyPanel.setEnabled(false);

        JPanel proxyServerPanel = new JPanel();

        JPanel subMainPanel = new JPanel();
        subMainPanel.setLayout(new BorderLayout());

        mainPanel.setLayout(new BorderLayout());
        Border mainPanelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        mainPanel.setBorder(mainPanelBorder);

        Border subMainEtchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder subMainBorder = new TitledBorder(subMainEtchedBorder, "Configurações de Proxy");
        subMainPanel.setBorder(subMainBorder);
        subMainPanel.add(proxyServerPanel, BorderLayout.NORTH);
        proxyServerPanel.setLayout(new GridLayout(3, 1));
        mainPanel.add(subMainPanel, BorderLayout.CENTER);
        subPanelEnableAuth.add(enableProxyAuthCheckbox, null);
        authProxyPanel.add(subPanelEnableAuth, null);
        authProxyPanel.add(subPanelProxyUser, null);
        authProxyPanel.add(subPanelProxyPswd, null);
        proxyServerPanel.add(subPanelEnableProxy, null);
        proxyServerPanel.add(subPanelProxyHost, null);
        proxyServerPanel.add(subPanelProxyPort, null);
        subMainPanel.add(subPanelNonProxyHosts, BorderLayout.CENTER);
        subMainPanel.add(authProxyPanel, BorderLayout.SOUTH);

        JLabel spacerLabel = new JLabel();
        // A label of spaces that adds width to the preferred size of the first row in the server
        // grid.
        spacerLabel.setText("                                                                  ");
        subPanelEnableProxy.add(enableProxyRadioButton, null);
        subPanelEnableProxy.add(spacerLabel, null);
        subPanelProxyHost.add(hostLabelField, null);
        subPanelProxyHost.add(hostTextField, null);
        subPanelProxyPort.add(portLabelField, null);
        subPanelProxyPort.add(portTextField, null);

        nonProxyTextUp = new JLabel();
        nonProxyTextUp.setText("Não usar proxy em endereços que comecem com");
        nonProxyTextUp.setEnabled(false);

        nonProxyTextDown = new JLabel();
        nonProxyTextDown.setText("Usar ponto e vírgula (;) para separar entradas");
        nonProxyTextDown.setEnabled(false);

        subPanelNonProxyHosts.add(nonProxyTextUp, BorderLayout.NORTH);

        // Two visible rows and ten columns. The scroll pane lets longer lists scroll.
        nonProxyTextList = new JTextArea(2, 10);
        nonProxyTextList.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(nonProxyTextList);
        subPanelNonProxyHosts.add(scrollPane, BorderLayout.CENTER);
        subPanelNonProxyHosts.add(nonProxyTextDown, BorderLayout.SOUTH);

        this.enableProxyRadioButton.setText("Usar Proxy");
        this.enableProxyRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableProxyRadioButton_actionPerformed(e);
            }
        });

        subPanelEnableAuth.setLayout(new FlowLayout(FlowLayout.LEFT));

        this.enableProxyAuthCheckbox.setText("Usuário anônimo");
        this.enableProxyAuthCheckbox.setEnabled(false);
        this.enableProxyAuthCheckbox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableProxyAuthCheckbox_actionPerformed(e);
            }
        });

        // Both labels get leading spaces, and the second gets trailing spaces sized by
        // getLabelPKCS12.
        String[] finalGap = this.getLabelPKCS12("Endereço", "Porta");
        this.hostLabelField.setText(finalGap[0]);
        this.hostLabelField.setEnabled(false);
        this.portLabelField.setText(finalGap[1]);
        this.portLabelField.setEnabled(false);

        subPanelEnableProxy.setLayout(new FlowLayout(FlowLayout.LEFT));
        hostTextField.setEnabled(false);
        hostTextField.setEditable(false);
        hostTextField.setColumns(20);

        portTextField.setEnabled(false);
        portTextField.setEditable(false);
        portTextField.setColumns(20);
        subPanelProxyUser.add(userLabelField, null);
        subPanelProxyUser.add(userTextField, null);

        finalGap = this.getLabelPKCS12("Usuário", "Senha");
        userLabelField.setText(finalGap[0]);
        userLabelField.setEnabled(false);
        pswdLabelField.setText(finalGap[1]);
        pswdLabelField.setEnabled(false);

        userTextField.setEnabled(false);
        userTextField.setEditable(false);
        userTextField.setColumns(20);

        pswdTextField.setEnabled(false);
        pswdTextField.setEditable(false);
        pswdTextField.setColumns(20);

        subPanelProxyPswd.add(pswdLabelField, null);
        subPanelProxyPswd.add(pswdTextField, null);

    }

    /**
     * Sets the inherited name and keeps parameters for AppResourceBundle. It then builds the panel
     * at once through getPanel, so the widgets exist and hold the stored settings right after
     * construction.
     */
    public ProxyConfigurationTab(Parameters parameters)
    {
        this.name = "proxy";
        this.parameters = parameters;
        this.confManager = ConfigurationManager.getInstance();
        this.getPanel();
    }

    /**
     * Prefixes both trimmed labels with eleven spaces and adds trailing spaces to the second:
     * three when the first is exactly two characters longer, nine otherwise.
     */
    private String[] getLabelPKCS12(String labelSignValue, String labelEncryptValue)
    {
        int len;
        String finalGapEncrypt = "";

        // "Usuário" (7) and "Senha" (5) differ by 2, giving three trailing spaces. "Endereço" (8)
        // and "Porta" (5) differ by 3, giving nine.
        len = labelSignValue.trim().length() - labelEncryptValue.trim().length();
        if (len == 2)
        {
            finalGapEncrypt = finalGapEncrypt + "   ";
        }
        else
        {
            finalGapEncrypt = finalGapEncrypt + "         ";
        }
        String[] finalGap = new String[2];
        finalGap[0] = "           " + labelSignValue.trim();
        finalGap[1] = "           " + labelEncryptValue.trim() + finalGapEncrypt;

        return finalGap;
    }

}
