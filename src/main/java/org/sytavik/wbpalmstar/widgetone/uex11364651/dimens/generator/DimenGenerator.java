/*
 * Entry point for a generation pass that calls MakeUtils.makeAll once for each DimenTypes
 * constant, in declaration order, with the same design width and output path each time.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.generator;

import org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.constants.DimenTypes;
import org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.utils.MakeUtils;

public class DimenGenerator {

    /**
     * Passed unchanged to every makeAll call, so changing it affects the output for every
     * DimenTypes constant.
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 667;

    public static void main(String[] args) {
        DimenTypes[] dimenTypes = DimenTypes.values();
        for (DimenTypes dimenType : dimenTypes) {
            MakeUtils.makeAll(DESIGN_WIDTH, dimenType, "/androidui/adapter");
        }
    }
}
