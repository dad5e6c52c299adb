/*
 * Writes a temp file of random bytes and returns its file URI as a string, or null when the file
 * cannot be created or written.
 */
package com.jalriro.page;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class NetworkDiagnosticsPage extends CheckingPage {
    public static String createFile() {
        File temp;
        try {
            temp = File.createTempFile("temp-", ".txt");
        } catch (IOException e) {
            Log.e("AboutPage", "could not create temp file", e);
            return null;
        }
        try (FileOutputStream fos = new FileOutputStream(temp)) {
            // 1280 blocks of 8 KiB make 10,485,760 bytes, or 10 MiB, of freshly generated random
            // data.
            for (int i = 0; i < 1280; i++) {
                byte[] data = new byte[8 * 1024];
                new Random().nextBytes(data);
                fos.write(data);
            }
            // The URI is built only after every block is written, and the stream is closed on
            // leaving the try block.
            return Uri.fromFile(temp).toString();
        } catch (IOException e) {
            Log.e("AboutPage", "Couldn't open FOS");
            return null;
        }
    }
}
