/*
 * Starts map authentication. It hashes the app's package name and asks native code whether that
 * hash allows bypass. It then picks the endpoint for the current MapEnvironment phase and runs a
 * MapTask on a new single-thread executor. Setup failures are reported to the request's MapView
 * with code -2, unless bypass is on.
 */
package com.kakao.vectormap;

import android.content.Context;

import java.security.MessageDigest;
import java.util.concurrent.Executors;

import unnamed.MapEnvironment;
import unnamed.MapError;
import unnamed.MapRequest;
import unnamed.MapTask;
import unnamed.SharedState;

abstract class MapAuthenticator {
    public static void a(Context context, MapRequest mapRequest) {
        String packageName = context.getPackageName();

        String byPassValue = "";
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-256");
            byte[] nameBody = packageName.getBytes("UTF-8");

            byte[] digest = localMessageDigest.digest(nameBody);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hexString = Integer.toHexString(0xff & digest[i]);
                // Each byte becomes two lowercase hex digits, so the hash is a 64-character
                // string. For example, byte 0x0a gives "a" and is padded to "0a".
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            byPassValue = sb.toString();
        } catch (Exception e) {
            // A hashing failure is rethrown unchecked, so the bypass and phase steps never run.
            throw new RuntimeException(e);
        }

        boolean isByPass = isByPass(byPassValue);
        String phase = "";
        try {
            switch (MapEnvironment.current.phase) {
                case 1:
                    phase = "real";
                    break;
                case 2:
                    phase = "alpha";
                    break;
                case 3:
                    phase = "beta";
                    break;
                case 4:
                    phase = "sandbox";
                    break;
                default:
                    // An unknown phase throws here, so the catch below reports it like any other
                    // setup error.
                    throw new NullPointerException();
            }

            String url = getUrlByPhase(phase);
            final MapTask task = new MapTask(context, url, isByPass);
            task.request = mapRequest;
            // Every call creates its own executor for the task.
            Executors.newSingleThreadExecutor().execute(task);
        } catch (Exception e) {
            // In bypass mode setup errors are swallowed and the receiver is never called back.
            if (!isByPass) {
                MapError mapError = new MapError(e);
                mapError.code = -2;
                ((MapView)mapRequest.receiver).c((SharedState)mapRequest.argument, mapError);
            }
        }
    }

    public static native boolean isByPass(String packageHash);

    public static native String getUrlByPhase(String phase);
}
