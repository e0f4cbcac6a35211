/*
 * Shows a banner image with a version line and three text lines, placed by absolute coordinates on
 * a null layout. After creating it, callers use setImage to size the dialog to the image, tint the
 * four labels and centre the window on screen. setText fills the labels, and setTextLocation can
 * move the text block as one unit. main builds one on the event thread, using Nimbus when it is
 * installed, and ends the JVM when the dialog is closed.
 */
package talledex.system.frm;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AboutForm extends JDialog {

    private JLabel lblImage;
    private JLabel lblText1;
    private JLabel lblText2;
    private JLabel lblText3;
    private JLabel lblVersion;
    
    public AboutForm(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    /**
     * The label is moved to 0,0 and given the icon's pixel size; centring comes last so it uses
     * the size set just below.
     */
    public void setImage(Image image, Color color) {
        lblImage.setIcon(new ImageIcon(image));
        lblImage.setLocation(0,0);
        lblImage.setSize(lblImage.getIcon().getIconWidth(), lblImage.getIcon().getIconHeight());
        // El dialogo toma el tamaño de la imagen
        setSize(lblImage.getIcon().getIconWidth(), lblImage.getIcon().getIconHeight());   

        lblText1.setForeground(color);
        lblText2.setForeground(color);
        lblText3.setForeground(color);
        lblVersion.setForeground(color);

        setLocationRelativeTo(null);
    }
    public void setText(String version, String line1, String line2, String line3) {
        lblVersion.setText(version);
        lblText1.setText(line1);
        lblText2.setText(line2);
        lblText3.setText(line3);
    }
    /**
     * Rows are 25 px apart from the given point, so (10,140) puts the version at 140 and the three
     * lines at 165, 190 and 215; widths and heights stay as initComponents set them.
     */
    public void setTextLocation(int x, int y) {
        lblVersion.setLocation(x,y);
        lblText1.setLocation(x,(y+25));
        lblText2.setLocation(x,(y+50));
        lblText3.setLocation(x,(y+75));
    }
    /**
     * With a null layout only setBounds places each label. The text labels are added before the
     * image, so they get lower z-order indexes and Swing paints them over the image once setImage
     * moves it beneath them.
     */
    private void initComponents() {

        lblVersion = new JLabel();
        lblText1 = new JLabel();
        lblText2 = new JLabel();
        lblText3 = new JLabel();
        lblImage = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Acerca de...");
        setResizable(false);
        getContentPane().setLayout(null);

        lblVersion.setFont(new Font("Tahoma", Font.BOLD, 14));
        lblVersion.setHorizontalAlignment(SwingConstants.LEFT);
        lblVersion.setText("Versión");
        getContentPane().add(lblVersion);
        lblVersion.setBounds(10, 140, 530, 17);

        lblText1.setFont(new Font("Tahoma", Font.PLAIN, 14));
        lblText1.setHorizontalAlignment(SwingConstants.LEFT);
        lblText1.setText("Info...");
        lblText1.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(lblText1);
        lblText1.setBounds(10, 160, 530, 20);

        lblText2.setFont(new Font("Tahoma", Font.PLAIN, 14));
        lblText2.setHorizontalAlignment(SwingConstants.LEFT);
        lblText2.setText("Info...");
        lblText2.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(lblText2);
        lblText2.setBounds(10, 180, 530, 20);

        lblText3.setFont(new Font("Tahoma", Font.PLAIN, 14));
        lblText3.setHorizontalAlignment(SwingConstants.LEFT);
        lblText3.setText("Info...");
        lblText3.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(lblText3);
        lblText3.setBounds(10, 200, 530, 20);

        lblImage.setBorder(BorderFactory.createEtchedBorder());
        lblImage.setOpaque(true);
        getContentPane().add(lblImage);
        lblImage.setBounds(10, 10, 535, 111);

        // A null layout gives pack no size of its own, so the content is sized to hold the labels.
        getContentPane().setPreferredSize(new java.awt.Dimension(555, 230));
        pack();
    }

    /**
     * Look-and-feel failures are logged and the default look stays; the dialog is then built on
     * the event dispatch thread through invokeLater.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(AboutForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(AboutForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AboutForm.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AboutForm.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                AboutForm dialog = new AboutForm(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
