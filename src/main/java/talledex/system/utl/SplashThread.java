/*
 * Drives a splash screen from a background thread: every 400 ms it advances a progress bar by 5
 * and shows a status text chosen from the new value, until setEnd(true) is called.
 */
package talledex.system.utl;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class SplashThread extends Thread {
	private int num = 0;
	private final JProgressBar progressBar;
	private final JLabel lblMessage;
	private volatile boolean end;

	public SplashThread(JProgressBar progressBar, JLabel lblMessage) {
		this.progressBar = progressBar;
		this.lblMessage = lblMessage;
		this.end = false;
	}

	private void fillBar() {
		if (this.progressBar.getValue() < 100) {
			// For example, the fourth tick makes num 20, which fails num < 20 and shows the
			// database message.
			this.num = this.num + 5;
			this.progressBar.setValue(this.num);
			if (this.num < 10) {
				this.lblMessage.setText("Iniciando sistema...");
			} else if (this.num < 20) {
				this.lblMessage.setText("Cargando recursos...");
			} else if (this.num < 30) {
				this.lblMessage.setText("Conectado a Base de Datos...");
			} else if (this.num < 50) {
				this.lblMessage.setText("Instanciando Objetos...");
			} else {
				this.lblMessage.setText("Cargando Datos...");
			}
		} else {
			// A full bar starts again from 0.
			this.num = 0;
			this.progressBar.setValue(0);
		}

	}

	public void setEnd(boolean value) {
		this.end = value;
	}

	@Override
	public void run() {
		// An interrupt only ends one sleep early, and the loop runs on until end is set.
		while (!this.end) {
			try {
				Thread.sleep(400L);
				fillBar();
			} catch (InterruptedException e) {
			}
		}
	}

}
