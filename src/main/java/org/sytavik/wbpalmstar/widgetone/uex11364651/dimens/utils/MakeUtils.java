package org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.constants.DimenTypes;

/**
 * Writes the dimension file of one screen width: dp_1 to dp_N of a design N px wide, scaled to the
 * width, so that a layout measured on the design fills every screen alike.
 */
public class MakeUtils {

    /**
     * @param designWidth the width of the design, in px
     * @param buildDir    where the values-swNdp folders go, under the working directory
     */
    public static void makeAll(int designWidth, DimenTypes type, String buildDir) {
        File dir = new File(System.getProperty("user.dir") + buildDir, "values-sw" + type.getSwWidthDp() + "dp");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot make " + dir);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "dimens.xml"), StandardCharsets.UTF_8.name())) {
            out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            out.println("<resources>");
            for (int px = 1; px <= designWidth; px++) {
                float dp = px * (float) type.getSwWidthDp() / designWidth;
                out.println(String.format(Locale.ROOT, "    <dimen name=\"dp_%d\">%.2fdp</dimen>", px, dp));
            }
            out.println("</resources>");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
