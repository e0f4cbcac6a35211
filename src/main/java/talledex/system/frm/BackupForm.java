/*
 * Runs a MySQL backup or restore with the mysqldump or mysql client from the configured client
 * directory, showing progress in a dialog. Callers set the file name and optional extras (dump
 * options, message, drop-database, auto-close, no-exit) before BackupMySQL or RestoreMySQL,
 * because the worker reads those fields as it runs. Each call starts a new Worker. It copies the
 * process output into the file, or the file into the process input, publishes progress and waits
 * for the client to end. done() then shows the error or a completion message and either disposes
 * the dialog or enables Aceptar.
 */
package talledex.system.frm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import talledex.system.Configuracion;
import talledex.system.enu.TipoDBService;

public class BackupForm extends JDialog {
    
    private String filename;
    private Worker worker;
    private TipoDBService tipo;
    private String[] options;
    private String mensaje;
    private boolean noExit;
    /**
     * Set by setAutoClose; when true, done() disposes the dialog as soon as the worker finishes
     * instead of enabling Aceptar.
     */
    private boolean autoClose;
    private boolean isDropDB;
    /**
     * Set by done() once a worker finishes; callers poll it through isDone().
     */
    private boolean isDone;
    private Configuracion config;
    
    /**
     * Runs one backup or restore off the event thread; error stays empty on success and holds the
     * IOException message or the failed client's message, which done() uses to pick its outcome.
     */
    class Worker extends SwingWorker<Boolean, Integer> {

        private TipoDBService tipo;
        private String error = "";
        
        public Worker() {}
        @Override
        protected Boolean doInBackground() throws Exception {
            // Aceptar stays disabled until done() re-enables it or disposes the dialog.
            btnAceptar.setEnabled(false);
            if (tipo == TipoDBService.BACKUP) {
                try {
                    jProgressBar.setIndeterminate(true);
                    jProgressBar.setStringPainted(false);
                    if (mensaje == null) {
                        mensaje = "Creando copia de seguridad...";
                    }
                    jMensaje.setText(mensaje);
                    
                    // With database ventas, setDropDB(true) and options {"--routines"}, this
                    // builds " --add-drop-database --databases ventas --routines"; the --databases
                    // form makes the dump carry its own CREATE DATABASE and USE statements. Extra
                    // options always follow the database name, each after one space.
                    String cmddatabase = " " + config.getDataBase();
                    if (isDropDB) {
                        cmddatabase = " --add-drop-database --databases " + config.getDataBase();
                    }
                    
                    if (options != null) {
                        for (String option : options) {
                            cmddatabase += " " + option;
                        }
                    }
                    // Runtime.exec(String) splits the command on whitespace, so the client
                    // directory, credentials and options must contain no spaces to stay single
                    // arguments.
                    Process p = Runtime.getRuntime().exec(
                            config.getDBMPath() + System.getProperty("file.separator") + "mysqldump "
                            + "--host=" + config.getHost() + " "
                            + "--port=" + config.getPort() + " "
                            + " --opt "
                            + " --user=" + config.getUser() + " "
                            + "--password=" + config.getPass()
                            + cmddatabase);
                    // La salida de mysqldump se vuelca al archivo
                    InputStream is = p.getInputStream();
                    FileOutputStream fos = new FileOutputStream(filename);
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop; until then the
                    // process's standard output is copied in 1024-byte chunks.
                    int leido = is.read(buffer);
                    while (leido > 0) {
                        fos.write(buffer, 0, leido);
                        leido = is.read(buffer);
                    }
                    // The dump size is unknown in advance, so the bar runs indeterminate during
                    // the copy and jumps to 100 only afterwards.
                    jProgressBar.setIndeterminate(false);
                    jProgressBar.setStringPainted(true);
                    Thread.sleep(100);
                    this.publish(100);
                    fos.close();
                    error = fallo(p);
                    if (error.length() > 0) {
                        return false;
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                    return false;
                }
            } else if (tipo == TipoDBService.RESTORE) {
                try {
                    if (mensaje == null) {
                        mensaje = "Restaurando copia de seguridad...";
                    }
                    jMensaje.setText(mensaje);
                    Process p = Runtime.getRuntime().exec(
                            config.getDBMPath() + System.getProperty("file.separator") + "mysql "
                            + " --host=" + config.getHost() + " "
                            + "--port=" + config.getPort() + " "
                            + "--user=" + config.getUser() + " "
                            + "--password=" + config.getPass() + " "
                            + config.getDataBase());
                    // El archivo se envia a la entrada de mysql
                    OutputStream os = p.getOutputStream();
                    FileInputStream fis = new FileInputStream(filename);
                    byte[] buffer = new byte[1024];
                    int leido = fis.read(buffer);
                    // tot is the byte count left after the first chunk, and each pass publishes
                    // the share already read. For a 10,240-byte file tot is 9,216; after the
                    // second read 8,192 remain, giving 100 - (int)88.9 = 12, and at end of file 0
                    // remain, giving 100. A file of at most 1024 bytes gives tot 0; 0f/0 is NaN,
                    // which casts to 0, so its single pass publishes 100.
                    int tot = fis.available();
                    int res = 0;
                    while (leido > 0) {
                        os.write(buffer, 0, leido);
                        leido = fis.read(buffer);
                        res = 100 - (int) ((float) fis.available() / tot * 100.0f);
                        this.publish(res);
                    }
                    os.flush();
                    // Closing the process input signals end of file, so mysql can finish running
                    // the script.
                    os.close();
                    fis.close();
                    error = fallo(p);
                    if (error.length() > 0) {
                        return false;
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void done() {
            // Runs on the event thread after doInBackground returns; a non-empty error resets the
            // bar to 0 and shows the message.
            if (error.length() > 0) {
                jMensaje.setText(error);
                jProgressBar.setValue(0);
            } else {
                jProgressBar.setValue(100);
                jMensaje.setText("Proceso terminado.");
            }
            isDone = true;
            if (autoClose) {
                dispose();
            } else {
                btnAceptar.setEnabled(true);
            }
        }

        @Override
        protected void process(List<Integer> chunks) {
            // SwingWorker may merge several publish calls into one list; the bar shows the first
            // value of each batch, and done() sets the final value.
            jProgressBar.setValue(chunks.get(0));
        }

        /**
         * Waits for the client to end; gives what it wrote to its error stream, or its exit code
         * when it wrote nothing, if it failed, and "" if it succeeded.
         */
        private String fallo(Process p) throws IOException, InterruptedException {
            String salida = new String(p.getErrorStream().readAllBytes()).trim();
            if (p.waitFor() == 0) {
                return "";
            }
            return salida.isEmpty() ? "Error " + p.exitValue() : salida;
        }

        public TipoDBService getTipo() {
            return tipo;
        }

        public void setTipo(TipoDBService tipo) {
            this.tipo = tipo;
        }

        public String getError() {
            return error;
        }
    }

    public BackupForm(Frame parent, Configuracion config) {
        // Non-modal, so the caller keeps running after showing the dialog and can poll isDone().
        this(parent, false, config);
    }

    public BackupForm(Frame parent, boolean modal, Configuracion config) {
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(null);
        this.setDefaultLookAndFeelDecorated(true);
        removeCloseButton(this);
        this.config = config;
        this.filename = "";
        this.options = null;
        this.mensaje = null;
        this.noExit = false;
        this.autoClose = false;
        this.isDropDB = false;
        this.isDone = false;
    }
    public void BackupMySQL() {
        executeMySQL(TipoDBService.BACKUP);
    }
    public void RestoreMySQL() {
        executeMySQL(TipoDBService.RESTORE);
    }
    private void executeMySQL(TipoDBService tipo) {
        this.tipo = tipo;
        // A SwingWorker executes only once, so every call builds a new Worker; tipo is also kept
        // on the form for the Aceptar handler.
        worker = new Worker();
        worker.setTipo(tipo);
        worker.execute();
    }

    public String getFileName() {
        return filename;
    }

    public void setFileName(String filename) {
        this.filename = filename;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setNoExit(boolean value) {
        this.noExit = value;
    }

    public void setAutoClose(boolean value) {
        this.autoClose = value;
    }

    public void setDropDB(boolean value) {
        this.isDropDB = value;
    }
    public boolean isDone() {
        return this.isDone;
    }
    /**
     * JMenu is tested first because it is also an AbstractButton and a Container; its items live
     * in the popup, reached through getMenuComponents. A button is removed when its Action's
     * toString contains CloseAction; getComponents returns a copy, so removing during the loop
     * skips no siblings.
     */
    public void removeCloseButton(Component comp) {
        if (comp instanceof JMenu) {
            Component[] children = ((JMenu) comp).getMenuComponents();
            for (int i = 0; i < children.length; i++) {
                removeCloseButton(children[i]);
            }
        } else if (comp instanceof AbstractButton) {
            Action action = ((AbstractButton) comp).getAction();
            String cmd = action == null ? "" : action.toString();
            if (cmd.contains("CloseAction")) {
                comp.getParent().remove(comp);
            }
        } else if (comp instanceof Container) {
            Component[] children = ((Container) comp).getComponents();
            for (int i = 0; i < children.length; i++) {
                removeCloseButton(children[i]);
            }
        }
    }
    private void initComponents() {
        jProgressBar = new JProgressBar();
        jMensaje = new JLabel();
        btnAceptar = new JButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setBackground(new Color(255, 255, 255));
        setResizable(false);

        jProgressBar.setStringPainted(true);

        jMensaje.setFont(new Font("Tahoma", Font.BOLD, 12));
        jMensaje.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jMensaje.setText("...");

        btnAceptar.setText("Aceptar");
        btnAceptar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnAceptarActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Message and bar start at 380 px wide and grow with the dialog; the zero-minimum gap
        // pushes Aceptar to the right edge, and the bar stays 25 px high.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jMensaje, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addComponent(jProgressBar, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(btnAceptar)))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jMensaje)
                .addGap(18, 18, 18)
                .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnAceptar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pack();
    }

    private void btnAceptarActionPerformed(ActionEvent evt) {
        // Tras restaurar se cierra la aplicacion, salvo que se indique lo contrario
        if (tipo == TipoDBService.RESTORE && !noExit) {
            System.exit(0);
        } else {
            dispose();
        }
    }
    private JButton btnAceptar;
    private JLabel jMensaje;
    private JProgressBar jProgressBar;
}
