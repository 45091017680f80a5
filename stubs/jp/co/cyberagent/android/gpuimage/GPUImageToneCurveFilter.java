// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. The tone curve maps each channel through a composite curve, then
// through its own curve, both read from a tone-curve (.acv) file.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

    // Composite, red, green and blue tables; identity until a curve file is loaded.
    private int[][] curves = new int[][]{identity(), identity(), identity(), identity()};

    public GPUImageToneCurveFilter() {
    }

    /**
     * Reads big-endian 16-bit values: version, curve count, then per curve a point count and that
     * many (output, input) pairs. Curves past the fourth are ignored, missing ones are identity.
     * The stream is closed; on a read error the stack trace is printed and the old curves stay.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream data = new DataInputStream(input);
            data.readUnsignedShort();
            int count = data.readUnsignedShort();
            int[][] loaded = new int[][]{identity(), identity(), identity(), identity()};
            for (int c = 0; c < count && c < 4; c++) {
                int n = data.readUnsignedShort();
                int[] outputs = new int[n];
                int[] inputs = new int[n];
                for (int p = 0; p < n; p++) {
                    outputs[p] = data.readUnsignedShort();
                    inputs[p] = data.readUnsignedShort();
                }
                if (n > 0) {
                    loaded[c] = table(inputs, outputs);
                }
            }
            curves = loaded;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        int[] composite = curves[0];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p),
                    curves[1][composite[Color.red(p)]],
                    curves[2][composite[Color.green(p)]],
                    curves[3][composite[Color.blue(p)]]);
        }
    }

    private static int[] identity() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        return table;
    }

    /** Joins the points, sorted by input, with straight lines; flat beyond the end points. */
    private static int[] table(int[] inputs, int[] outputs) {
        int n = inputs.length;
        // Insertion sort by input, moving the outputs along.
        for (int i = 1; i < n; i++) {
            for (int j = i; j > 0 && inputs[j - 1] > inputs[j]; j--) {
                int in = inputs[j];
                inputs[j] = inputs[j - 1];
                inputs[j - 1] = in;
                int out = outputs[j];
                outputs[j] = outputs[j - 1];
                outputs[j - 1] = out;
            }
        }
        int[] table = new int[256];
        int segment = 0;
        for (int i = 0; i < 256; i++) {
            float value;
            if (i <= inputs[0]) {
                value = outputs[0];
            } else if (i >= inputs[n - 1]) {
                value = outputs[n - 1];
            } else {
                while (inputs[segment + 1] < i) {
                    segment++;
                }
                int x0 = inputs[segment];
                int x1 = inputs[segment + 1];
                value = outputs[segment] + (outputs[segment + 1] - outputs[segment])
                        * (float) (i - x0) / (x1 - x0);
            }
            table[i] = Math.max(0, Math.min(255, Math.round(value)));
        }
        return table;
    }
}
