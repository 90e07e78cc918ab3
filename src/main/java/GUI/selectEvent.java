package GUI;

import SolnoDor.SimpleIngestionHandler;

public class selectEvent extends javax.swing.JFrame {

    public static SimpleIngestionHandler ehand = null;
}
