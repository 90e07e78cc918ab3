package GUI;

import SolnoDor.SimpleIngestionHandler;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Login window, the application's main frame at start. It reads tool.properties, shows the user
 * name and password found there, and on Login connects to the repository through a new
 * SimpleIngestionHandler kept in selectEvent.ehand. A refused connection is reported and the window
 * stays; an accepted one closes it and opens the initial window.
 */
public class loginForm extends javax.swing.JFrame {

    /**
     * Substrings the initial combo lists are searched with; the empty string lists all entries,
     * capped by retrieveRIEntities.limitresults.
     */
    public static String personInitEntities = "";
    public static String LegalBodyInitEntities = "";
    public static String LocationInitEntities = "";
    public static String PhysicalObjectInitEntities = "";
    public static String DigitalDeviceInitEntities = "";
    public static String SoftwareInitEntities = "";
    public static String EventInitEntities = "";
    public static String PhysicalObjectTypes = "";
    public static String VocabularyTypeItems = "";

    private JButton LoginButton;
    private JPasswordField PasswordField;
    private JTextField UserNameField;
    private JLabel jLabel1;
    private JLabel jLabel2;

    /**
     * Settings read from tool.properties; url, deletefiles, querylog and sync go to the handler as
     * they are written there.
     */
    private Properties properties = new Properties();

    public loginForm() {
        try (FileInputStream in = new FileInputStream(SimpleIngestionHandler.propertiesfile)) {
            properties.load(in);
        } catch (IOException ex) {
            System.out.println("loginForm: cannot read " + SimpleIngestionHandler.propertiesfile + ": " + ex.getMessage());
        }
        initComponents();
        setLocationRelativeTo(null);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        UserNameField = new JTextField();
        jLabel2 = new JLabel();
        PasswordField = new JPasswordField();
        LoginButton = new JButton();

        setTitle("Reposit login");
        setName("loginForm"); // NOI18N
        jLabel1.setText("User name:");
        jLabel1.setName("jLabel1"); // NOI18N
        UserNameField.setText(properties.getProperty("username", ""));
        UserNameField.setName("UserNameField"); // NOI18N
        jLabel2.setText("Password:");
        jLabel2.setName("jLabel2"); // NOI18N
        PasswordField.setText(properties.getProperty("password", ""));
        PasswordField.setName("PasswordField"); // NOI18N
        LoginButton.setText("Login");
        LoginButton.setName("LoginButton"); // NOI18N
        LoginButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                LoginButtonActionPerformed(evt);
            }
        });
        getRootPane().setDefaultButton(LoginButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(UserNameField, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                            .addComponent(PasswordField, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(LoginButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(UserNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(PasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(LoginButton)
                .addContainerGap())
        );
        pack();
    }

    /**
     * Connects with the user name and password shown; a non-empty failure message from the handler
     * is shown and the window stays for another try.
     */
    private void LoginButtonActionPerformed(ActionEvent evt) {
        selectEvent.ehand = new SimpleIngestionHandler(UserNameField.getText(), new String(PasswordField.getPassword()),
                properties.getProperty("url"), properties.getProperty("deletefiles"), properties.getProperty("querylog"),
                properties.getProperty("sync"));
        String failure = selectEvent.ehand.getConnectionfailureMsg();
        if (!failure.equals("")) {
            JOptionPane.showMessageDialog(this, failure, "Login failed", JOptionPane.ERROR_MESSAGE);
            return;
        }
        this.dispose();
        Reposit.getApplication().show(new selectEvent());
    }
}
