package com.branovia.mobile.ui;

/**
 * Turns the string values of mobile records into typed values and back; the application hands out
 * the formatter of its platform.
 */
public abstract class MobileMboDataFormatter {
}
