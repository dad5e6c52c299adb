/*
 * Classifies picture bytes as Good, BadFormat or Broken by combining a magic-number check on the
 * first and last bytes with a bounds-only BitmapFactory decode. Both public status methods feed
 * statusForImage: one passes a whole byte array twice, the other reads up to eight bytes from each
 * end of a file. scrambleSomeBytes separately overwrites random bytes of an array in place.
 */
package com.jalriro.page.camera;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Random;

public class PictureHelp {
    public enum PictureFormat {Png, Jpeg, Jfif, Exif, Bmp, Gif, Unknown}
    public enum PictureStatus {Good, BadFormat, Corrupt, Broken }

    private static final int HEADER_FOOTER_VALIDATION_LENGTH = 8;

    //Checks whether the data starts with the given header bytes
    private static boolean checkHeader(byte[] data, byte[] header) {
        //Data is shorter than the header.. not a good image
        if (data.length < header.length) {
            return false;
        }

        //Check every byte in the header to be sure it matches
        for (int i = 0; i < header.length; i++) {
            if (data[i] != header[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats are tested in a fixed order and the first match wins; data matching none stays
     * Unknown, which statusForImage turns into BadFormat.
     */
    private static PictureFormat formatForImageMagicNumbersWithData(byte[] data) {
        PictureFormat image_format = PictureFormat.Unknown;

        //Some of the known headers
        byte[] jpeg_magic_number = new byte[] {(byte)0xff, (byte)0xd8, (byte)0xff, (byte)0xd9};
        byte[] jfif_magic_number = new byte[] {(byte)0xff, (byte)0xd8, (byte)0xff, (byte)0xe0};
        byte[] exif_magic_number = new byte[] {(byte)0xff, (byte)0xd8, (byte)0xff, (byte)0xe1};
        byte[] gif_magic_number = new byte[] {(byte)0x47, (byte)0x49, (byte)0x46, (byte)0x38};
        byte[] bmp_magic_number = new byte[] {(byte)0x42, (byte)0x4d};
        byte[] png_magic_number = new byte[] {(byte)0x89, (byte)0x50, (byte)0x4e, (byte)0x47, (byte)0x0d, (byte)0x0a, (byte)0x1a, (byte)0x0a};

        //JPEG is recognised by its start marker at the beginning and its end marker at the end of the data
        if (checkHeader(data, png_magic_number)) {
            image_format = PictureFormat.Png;
        } else if (data.length >= 4 && data[0] == jpeg_magic_number[0] && data[1] == jpeg_magic_number[1] && data[data.length - 2] == jpeg_magic_number[2] && data[data.length - 1] == jpeg_magic_number[3]) {
            image_format = PictureFormat.Jpeg;
        } else if (checkHeader(data, jfif_magic_number)) {
            image_format = PictureFormat.Jfif;
        } else if (checkHeader(data, exif_magic_number)) {
            image_format = PictureFormat.Exif;
        }  else if (checkHeader(data, gif_magic_number)) {
            image_format = PictureFormat.Gif;
        } else if (checkHeader(data, bmp_magic_number)) {
            image_format = PictureFormat.Bmp;
        }

        return image_format;
    }

    /**
     * inJustDecodeBounds makes BitmapFactory fill outWidth, outHeight and outMimeType without
     * allocating pixel memory.
     */
    public static PictureStatus statusForImageWithData(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // The same array serves as header and footer, so statusForImage checks it without copying.
        return statusForImage(data, data, options);
    }

    public static PictureStatus statusForImageWithFile(File file) {
        // Example: a 3 000 000 byte file reads 8 bytes from each end; a 5 byte file reads all 5
        // bytes twice, so header and footer overlap.
        int amount_to_read = (int) Math.min(file.length(), (long) HEADER_FOOTER_VALIDATION_LENGTH);
        byte[] header_bytes = new byte[amount_to_read];
        byte[] footer_bytes = new byte[amount_to_read];

        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.read(header_bytes, 0, amount_to_read);
            // Seeking to length minus the amount read lines the footer's last byte up with the
            // file's last byte, which the Jpeg end check relies on.
            raf.seek(file.length() - amount_to_read);
            raf.read(footer_bytes);
            raf.close();
        } catch (IOException e) {
            // The file could not be read
            return PictureStatus.Broken;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return statusForImage(header_bytes, footer_bytes, options);
    }

    private static PictureStatus statusForImage(byte[] header, byte[] footer, BitmapFactory.Options options) {
        PictureStatus status = PictureStatus.Good;

        byte[] data = header;
        // Reference comparison: distinct arrays are joined header then footer, e.g. 8 + 8 = 16
        // bytes, so the combined array starts like the file and ends like it.
        if (header != footer) {
            data = Arrays.copyOf(header, header.length + footer.length);
            System.arraycopy(footer, 0, data, header.length, footer.length);
        }

        if (formatForImageMagicNumbersWithData(data) == PictureFormat.Unknown) {
            status = PictureStatus.BadFormat;
        }

        // Checked after the format test, so a failed decode reports Broken even when the format
        // was also Unknown.
        if (options.outWidth <= 0 || options.outHeight <= 0 || options.outMimeType == null) {
            status = PictureStatus.Broken;
        }

        return status;
    }

    /**
     * Changes the given array in place and returns that same array.
     */
    public static byte[] scrambleSomeBytes(byte[] data) {
        Random random = new Random();

        // The first length / 20 bytes are left untouched (50 of 1000), and each later byte is
        // replaced with a chance of 1 in 500; nextInt(0xff) gives values 0 to 254.
        for (int i = data.length / 20; i < data.length; i++) {
            int r = random.nextInt(500);
            if (r == 0) {
                byte sb = (byte) random.nextInt(0xff);
                data[i] = sb;
            }
        }

        // Half the time the last two bytes are replaced, which can defeat the Jpeg end-marker
        // check.
        int coin_flip = random.nextInt(2);
        if (coin_flip == 0) {
            byte sb = (byte) random.nextInt(0xff);
            data[data.length - 1] = sb;
            sb = (byte) random.nextInt(0xff);
            data[data.length - 2] = sb;
        }

        // One time in five, and only with at least four bytes, the first four bytes are replaced,
        // which can defeat the header checks.
        coin_flip = random.nextInt(5);
        if (coin_flip == 0 && data.length >= 4) {
            byte sb = (byte) random.nextInt(0xff);
            data[0] = sb;
            sb = (byte) random.nextInt(0xff);
            data[1] = sb;
            sb = (byte) random.nextInt(0xff);
            data[2] = sb;
            sb = (byte) random.nextInt(0xff);
            data[3] = sb;
        }

        return data;
    }
}
