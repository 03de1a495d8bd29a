/*
 * Handles incoming-SMS broadcasts by reading only the first message. When that sender address
 * contains a different fixed tag, it forwards the first six characters of the body, trimmed, to a
 * statically bound listener. Here failures are printed as stack traces instead of being dropped
 * silently.
 */
package comm.vpipl.vmedico.WebServiceFiles.Utils;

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

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") )
        {
            if (data != null) {
                try {
                    // The outer try also covers this cast and the loop. A wrong value type, or a
                    // null array when no "pdus" entry exists, is caught below.
                    final Object[] pdus = (Object[]) data.get("pdus");

                    // Only the first PDU is inspected for the OTP
                    for (int i = 0; i < 1; i++)
                    {
                        try
                        {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            String sender = smsMessage.getDisplayOriginatingAddress();
                            String messageBody = smsMessage.getMessageBody();

                            if (sender.contains("HMRAAZ")) {
                                // Example: "905172 is your OTP" gives "905172". A shorter body or
                                // an unbound listener throws, and the exception is printed below.
                                String otp = messageBody.substring(0, 6).trim();
                                mListener.messageReceived(otp);
                            }
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
