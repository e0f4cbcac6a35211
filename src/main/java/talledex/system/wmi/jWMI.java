/*
 * Runs a WMI query through Windows' own PowerShell and returns, one per line, the values of the
 * given comma separated fields of each object found. Where PowerShell is missing the start of the
 * process fails and the caller's error handling takes over.
 */
package talledex.system.wmi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class jWMI {

    public static String getWMIValue(String query, String fields) throws IOException, InterruptedException {
        String script = "Get-CimInstance -Query \"" + query + "\" | ForEach-Object { $o = $_; '"
                + fields + "'.Split(',') | ForEach-Object { $o.$_ } }";
        Process process = new ProcessBuilder("powershell", "-NoProfile", "-Command", script)
                .redirectErrorStream(true).start();
        StringBuilder value = new StringBuilder();
        String nl = System.getProperty("line.separator");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty())
                    value.append(line).append(nl);
            }
        }
        if (process.waitFor() != 0)
            throw new IOException("WMI query failed: " + value);
        return value.toString().trim();
    }
}
