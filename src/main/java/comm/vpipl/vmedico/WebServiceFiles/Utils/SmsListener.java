/*
 * Callback through which an SMS receiver hands an extracted one-time code to its listener.
 */
package comm.vpipl.vmedico.WebServiceFiles.Utils;

public interface SmsListener {
    public void messageReceived(String messageText);
}
