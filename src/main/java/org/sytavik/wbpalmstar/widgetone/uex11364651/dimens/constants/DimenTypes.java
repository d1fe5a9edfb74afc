package org.sytavik.wbpalmstar.widgetone.uex11364651.dimens.constants;

/**
 * The screen widths (smallest width, in dp) that dimension files are made for.
 */
public enum DimenTypes {
    DP_sw__320(320),
    DP_sw__360(360),
    DP_sw__384(384),
    DP_sw__400(400),
    DP_sw__411(411),
    DP_sw__480(480),
    DP_sw__600(600),
    DP_sw__720(720);

    private final int swWidthDp;

    DimenTypes(int swWidthDp) {
        this.swWidthDp = swWidthDp;
    }

    public int getSwWidthDp() {
        return swWidthDp;
    }
}
