/*
 * Stand-in for the JD Kepler SDK (see KeplerApiManager): extra parameters of a JD page.
 */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
