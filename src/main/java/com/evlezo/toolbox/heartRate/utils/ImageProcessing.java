package com.evlezo.toolbox.heartRate.utils;

/**
 * Reads camera preview frames in the camera's default YUV420SP (NV21) format.
 */
public class ImageProcessing {

    /**
     * The mean red value, 0 to 255, of the frame's pixels. The full luma plane comes first, then
     * one V and one U byte for each 2x2 block of pixels.
     */
    public static int decodeYUV420SPtoRedAvg(byte[] yuv420sp, int height, int width) {
        if (yuv420sp == null) {
            return 0;
        }
        final int frameSize = width * height;
        long sum = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max((0xff & yuv420sp[yp]) - 16, 0);
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp]) - 128;
                    uvp += 2;
                }
                // Red from luma and V alone, in fixed point scaled by 1024.
                int red = 1192 * y + 1634 * v;
                red = Math.min(Math.max(red, 0), 262143);
                sum += red >> 10;
            }
        }
        return (int) (sum / frameSize);
    }
}
