package GUI;

public class loginForm extends javax.swing.JFrame {

    public static String personInitEntities = "";
    public static String LegalBodyInitEntities = "";
    public static String LocationInitEntities = "";
    public static String PhysicalObjectInitEntities = "";
    public static String DigitalDeviceInitEntities = "";
    public static String SoftwareInitEntities = "";
    public static String EventInitEntities = "";
    public static String PhysicalObjectTypes = "";
    public static String VocabularyTypeItems = "";
}
