/*
 * Handles incoming-SMS broadcasts by reading only the first message. If that message's sender
 * address contains a fixed tag, it passes the first six characters of the body, trimmed, to a
 * listener. The listener lives in a static field, so bindListener must run before a matching SMS
 * arrives, and it then serves every receiver instance. Any failure while reading or parsing that
 * message is swallowed silently.
 */
package comm.vpipl.vmedico.WebServiceFiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver
{

    private static SmsListener mListener;
    final SmsManager sms = SmsManager.getDefault();

    public static void bindListener(SmsListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle data  = intent.getExtras();

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
        {
            if (data != null) {
                final Object[] pdus;
                try {
                    // A "pdus" value of the wrong type makes the cast throw, and the method
                    // returns without reading any message.
                    pdus = (Object[]) data.get("pdus");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    return;
                }
                // Only the first PDU is inspected for the OTP
                for (int i = 0; i < 1; i++) {
                    try {
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String sender = smsMessage.getDisplayOriginatingAddress();
                        String messageBody = smsMessage.getMessageBody();
                        if (sender.contains("WELFLY"))
                        {
                            // Example: a body of "482913 is your code" yields "482913". A body
                            // shorter than six characters makes substring throw, and an unbound
                            // listener makes the call throw. The catch below swallows both.
                            String otp = messageBody.substring(0,6).trim();
                            mListener.messageReceived(otp);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Malformed or unexpected messages are ignored
                    }
                }
            }
        }
    }
}
